package com.fz.yizhen.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

import java.io.File;
import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Test harness of the stand-in backend (stands in for the app's remote server). As a surefire run listener it starts
 * the server once per test JVM, outside Robolectric's sandbox, and stops it at the end. Tests run in the sandbox's
 * class loader, so they reach it over HTTP only: reset() before each test, lastCode(phone), state().
 */
public class StandIn extends RunListener {
    private static StandInServer server;

    @Override
    public void testRunStarted(Description description) throws Exception {
        // the server keystore lies beside the trust store that make-tls.sh made
        server = StandInServer.start(new File(new File(System.getProperty("javax.net.ssl.trustStore")).getParent(),
                "server.p12").getPath());
    }

    @Override
    public void testRunFinished(Result result) {
        server.stop();
    }

    /** Restores the seed. */
    public static void reset() throws IOException {
        call("Test.Reset");
    }

    /** The verify code last sent to the phone, or null. */
    public static String lastCode(String phone) throws IOException {
        JsonElement code = call("Test.LastCode", "MemberPhone", phone);
        return code == null ? null : code.getAsString();
    }

    /** The server's whole state (the seed.json tree as calls left it). */
    public static JsonObject state() throws IOException {
        return call("Test.State").getAsJsonObject();
    }

    private static JsonElement call(String service, String... nameValues) throws IOException {
        FormBody.Builder form = new FormBody.Builder().add("service", service);
        for (int i = 0; i < nameValues.length; i += 2) {
            form.add(nameValues[i], nameValues[i + 1]);
        }
        Request request = new Request.Builder().url("https://api.shop.example/").post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject().get("data");
        }
    }
}
