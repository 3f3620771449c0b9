#!/usr/bin/env bash
# Starts the app: builds it, then runs AppLauncher (src/test/java/com/fz/yizhen) in a plain JVM. Robolectric is the
# Android host: the manifest's Application and launcher activity start, the permissions the splash asks for are
# granted, and the start flow runs against the stand-in backend (127.0.0.1:80/443, hosts from stubs/hosts). It prints
# each screen reached and its visible texts. Extra arguments go to Maven (for example -o).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q "$@" -DskipTests test-compile dependency:build-classpath \
  -Dmdep.outputFile=target/test-cp.txt -Dmdep.includeScope=test
exec java -Drobolectric.usePreinstrumentedJars=false -Djdk.net.hosts.file=stubs/hosts \
  -Djavax.net.ssl.trustStore=target/tls/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit \
  -Djavax.net.ssl.trustStoreType=PKCS12 \
  -cp "target/test-classes:target/classes:target/aar-test-classes:$(cat target/test-cp.txt)" \
  com.fz.yizhen.AppLauncher
