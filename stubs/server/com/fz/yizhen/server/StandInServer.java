package com.fz.yizhen.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's remote server, for every host and path the app names: http on 127.0.0.1:80 and https on
 * 127.0.0.1:443. API calls (https only; plain http answers 403 to all but images and share pages) dispatch on the
 * `service` parameter (query string, form or multipart body) and answer {"flag","msg","data"} from the State; it
 * also serves a placeholder image for any image path, the 0x3.me short links, the share and ad pages of the
 * wechat.* hosts and the Alipay order string of alipay.php. Services are added to the map by area (LoginServices, ...).
 */
public class StandInServer implements HttpHandler {
    private static final Gson GSON = new Gson();
    private static final Pattern IMAGE = Pattern.compile("(?i).*(\\.(png|jpe?g|gif)|/images?/.*)");
    private static final char[] PASS = "changeit".toCharArray();

    /** A service: returns the data of a call, or throws Fail for another flag. */
    public interface Service {
        Object answer(Call c) throws Fail;
    }

    public static class Fail extends Exception {
        final int flag;

        public Fail(int flag, String msg) {
            super(msg);
            this.flag = flag;
        }
    }

    /** One call: its params (query string and body), the file names of its file parts, and the state. */
    public static class Call {
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, String> files = new HashMap<>();
        public State state;
        public String msg = "操作成功";

        /** The param, or "" when missing. */
        public String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        /** The member the Key names, or null (an empty Key names nobody). */
        public JsonObject signedIn() {
            return param("Key").isEmpty() ? null : state.find("members", "key", param("Key"));
        }

        /** The member the Key names; 420 when none does. */
        public JsonObject member() throws Fail {
            JsonObject m = signedIn();
            if (m == null) {
                throw new Fail(420, "您的账号已在另一台设备登录，请重新登录");
            }
            return m;
        }
    }

    private final Map<String, Service> services = new HashMap<>();
    private final State state;
    private HttpServer http;
    private HttpsServer https;
    private byte[] png;

    public StandInServer() throws IOException {
        state = new State();
        LoginServices.addTo(services);
        PayServices.addTo(services);
        ShareServices.addTo(services);
        TeamServices.addTo(services);
        ShopFrontServices.addTo(services);
        ProfileServices.addTo(services);
        AddressServices.addTo(services);
        AfterSaleServices.addTo(services);
        MoneyServices.addTo(services);
        ShopOwnerServices.addTo(services);
        CartServices.addTo(services);
        OrderServices.addTo(services); // after MoneyServices: it adds the order payments to Alipay.Notify
        AccountServices.addTo(services);
        services.put("Master.GetToken", StandInServer::shortToken);
        // for tests, over HTTP (they run in another class loader)
        services.put("Test.Reset", c -> {
            c.state.reset();
            return null;
        });
        services.put("Test.LastCode", c -> c.state.db.getAsJsonObject("verify_codes").get(c.param("MemberPhone")));
        services.put("Test.State", c -> c.state.db);
    }

    /** Binds both ports; keystore: the PKCS12 file made by scripts/make-tls.sh. */
    public static StandInServer start(String keystore) throws Exception {
        StandInServer s = new StandInServer();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        s.http.createContext("/", s);
        s.http.start();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, PASS);
        }
        // SunJSSE explicitly: under Robolectric, Conscrypt may be the first provider
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, PASS);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        s.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        s.https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        s.https.createContext("/", s);
        s.https.start();
        return s;
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
            if (host.startsWith("0x3.me")) {
                shortLink(ex, path, read(ex));
            } else if (!(ex instanceof HttpsExchange) && !IMAGE.matcher(path).matches() && !host.startsWith("wechat.")) {
                send(ex, 403, "text/plain", "https only".getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/alipay.php")) {
                alipay(ex, read(ex));
            } else if (host.startsWith("wechat.")) {
                Call c = read(ex);
                String html = ShareServices.page(state, path, c.params);
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                        html == null ? new byte[0] : html.getBytes(StandardCharsets.UTF_8));
            } else if (IMAGE.matcher(path).matches()) {
                send(ex, 200, "image/png", png());
            } else {
                api(ex, read(ex));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, Call c) throws IOException {
        JsonObject out = new JsonObject();
        Service s = services.get(c.param("service"));
        try {
            if (s == null) {
                throw new Fail(400, "请求参数错误");
            }
            Object data = s.answer(c);
            out.addProperty("flag", 200);
            out.addProperty("msg", c.msg);
            out.add("data", GSON.toJsonTree(data));
        } catch (Fail f) {
            out.addProperty("flag", f.flag);
            out.addProperty("msg", f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            out.addProperty("flag", 500);
            out.addProperty("msg", e.toString());
        }
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    /** Master.GetToken: the access token of the short-link service. */
    private static Object shortToken(Call c) {
        if (c.state.db.get("short_token").getAsString().isEmpty()) {
            c.state.db.addProperty("short_token", UUID.randomUUID().toString());
        }
        return c.state.db.get("short_token");
    }

    /** 0x3.me: POST /apis/urls/add (longurl, access_token) makes a short link; GET /<id> redirects to its long URL. */
    private void shortLink(HttpExchange ex, String path, Call c) throws IOException {
        JsonObject links = state.db.getAsJsonObject("short_links");
        if (path.equals("/apis/urls/add")) {
            JsonObject out = new JsonObject();
            String token = state.db.get("short_token").getAsString();
            if (token.isEmpty() || !token.equals(c.param("access_token"))) {
                out.addProperty("msg", "access_token无效");
            } else {
                String id = Integer.toString(1000 + links.size(), 36);
                links.addProperty(id, c.param("longurl"));
                JsonObject data = new JsonObject();
                data.addProperty("short_url", "https://0x3.me/" + id);
                out.add("data", data);
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        } else if (links.has(path.substring(1))) {
            ex.getResponseHeaders().set("Location", links.get(path.substring(1)).getAsString());
            send(ex, 302, null, new byte[0]);
        } else {
            send(ex, 404, null, new byte[0]);
        }
    }

    /**
     * alipay.php: the order string for a payment still to pay (pay_code = out_trade_no, its amount = total_amount).
     */
    private void alipay(HttpExchange ex, Call c) throws IOException {
        JsonObject pay = state.find("payments", "pay_code", c.param("out_trade_no"));
        if (!OrderServices.payable(state, pay) || c.param("total_amount").isEmpty()
                || pay.get("pay_money").getAsBigDecimal().compareTo(new java.math.BigDecimal(c.param("total_amount"))) != 0) {
            send(ex, 400, "text/plain; charset=utf-8", "订单不存在或金额不符".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject biz = new JsonObject();
        biz.addProperty("out_trade_no", c.param("out_trade_no"));
        biz.addProperty("total_amount", pay.get("pay_money").getAsString());
        biz.addProperty("subject", "订单支付");
        biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
        // Unlike an order string that Alipay accepts for alipay.trade.app.pay, this one has a
        // fixed app_id and carries no sign, sign_type or timestamp.
        String order = "app_id=stand-in&method=alipay.trade.app.pay&charset=utf-8&version=1.0&biz_content="
                + URLEncoder.encode(GSON.toJson(biz), "UTF-8");
        send(ex, 200, "text/plain; charset=utf-8", order.getBytes(StandardCharsets.UTF_8));
    }

    private Call read(HttpExchange ex) throws IOException {
        Call c = new Call();
        c.state = state;
        form(ex.getRequestURI().getRawQuery(), c.params);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) {
            b.write(buf, 0, n);
        }
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            multipart(new String(b.toByteArray(), StandardCharsets.ISO_8859_1),
                    type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), c);
        } else {
            form(new String(b.toByteArray(), StandardCharsets.UTF_8), c.params);
        }
        return c;
    }

    private static void form(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** body: the multipart body read as ISO-8859-1 (one char a byte); file parts keep only their file name. */
    private static void multipart(String body, String boundary, Call c) {
        Pattern name = Pattern.compile("; name=\"([^\"]*)\"");
        Pattern file = Pattern.compile("; filename=\"([^\"]*)\"");
        for (String part : body.split(Pattern.quote("--" + boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher n = name.matcher(head < 0 ? "" : part.substring(0, head));
            if (!n.find()) {
                continue;
            }
            Matcher f = file.matcher(part.substring(0, head));
            String value = part.substring(head + 4, part.length() - 2);
            if (f.find()) {
                c.files.put(n.group(1), f.group(1));
            } else {
                c.params.put(n.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private byte[] png() throws IOException {
        if (png == null) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 64 * 64; i++) {
                img.setRGB(i % 64, i / 64, 0xDDDDDD);
            }
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            ImageIO.write(img, "png", b);
            png = b.toByteArray();
        }
        return png;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }
}
