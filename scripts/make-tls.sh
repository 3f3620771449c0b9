#!/usr/bin/env bash
# Self-signed certificate for the stand-in backend (every https host the app names), and a trust store holding it.
set -euo pipefail
D=${1:?dir}; mkdir -p "$D"
[ -f "$D/truststore.p12" ] && exit 0
SAN=$(awk '$2 != "localhost" {printf "%sdns:%s", (n++ ? "," : ""), $2}' "$(dirname "$0")/../stubs/hosts")
keytool -genkeypair -noprompt -alias api -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=api.shop.example" -ext "SAN=$SAN" \
  -keystore "$D/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -noprompt -alias api -keystore "$D/server.p12" -storetype PKCS12 -storepass changeit -file "$D/api.crt"
keytool -importcert -noprompt -alias api -file "$D/api.crt" -keystore "$D/truststore.p12" -storetype PKCS12 -storepass changeit
