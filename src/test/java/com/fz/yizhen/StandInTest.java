package com.fz.yizhen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.fz.yizhen.server.StandIn;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The stand-in backend answers the app's login and register calls over http and https, from its seed and state. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StandInTest {
    private static final String PWD = "e10adc3949ba59abbe56e057f20f883e"; // MD5("123456")

    @Before
    public void reset() throws IOException {
        StandIn.reset();
    }

    /** Posts a form, or a multipart body with a MemberHead file when the first name is "MemberHead". */
    private static JsonObject post(String url, String... nameValues) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        boolean file = nameValues[0].equals("MemberHead");
        for (int i = file ? 1 : 0; i < nameValues.length; i += 2) {
            form.add(nameValues[i], nameValues[i + 1]);
            multipart.addFormDataPart(nameValues[i], nameValues[i + 1]);
        }
        multipart.addFormDataPart("MemberHead", "head.jpg", RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{1, 2}));
        Request request = new Request.Builder().url(url).post(file ? multipart.build() : form.build()).build();
        return JsonParser.parseString(new OkHttpClient().newCall(request).execute().body().string()).getAsJsonObject();
    }

    @Test
    public void loginThenMemberInfoOverHttps() throws IOException {
        JsonObject login = post("http://api.shop.example/Public/yizhen/", "service", "Login.Login",
                "MemberPhone", "13800138000", "MemberPwd", PWD, "Client", "Android");
        assertEquals(200, login.get("flag").getAsInt());
        String key = login.getAsJsonObject("data").get("key").getAsString();
        JsonObject info = post("https://api.shop.example/Public/app/", "service", "Member.MemberInfo", "Key", key);
        assertEquals("小臻", info.getAsJsonObject("data").get("member_name").getAsString());
        assertEquals(410, post("http://api.shop.example/Public/yizhen/", "service", "Login.Login",
                "MemberPhone", "13800138000", "MemberPwd", "x").get("flag").getAsInt());
        assertEquals(420, post("https://api.shop.example/Public/app/", "service", "Member.MemberInfo", "Key", "x")
                .get("flag").getAsInt());
    }

    @Test
    public void verifyCodeRegistersThePhone() throws IOException {
        String url = "http://api.shop.example/Public/yizhen/";
        post(url, "service", "Login.GetVerifycode", "MemberPhone", "13900000001", "CodeType", "1");
        assertEquals("验证码错误", post(url, "service", "Login.Register", "MemberPhone", "13900000001",
                "VerifyCode", "x", "MemberPwd", PWD).get("msg").getAsString());
        JsonObject reg = post(url, "MemberHead", "service", "Login.Register", "MemberPhone", "13900000001", "MemberName", "新人",
                "VerifyCode", StandIn.lastCode("13900000001"), "MemberPwd", PWD);
        assertEquals(200, reg.get("flag").getAsInt());
        assertNotEquals("", reg.getAsJsonObject("data").get("key").getAsString());
        assertEquals("http://upload.shop.example/member/2.png", reg.getAsJsonObject("data").get("member_head").getAsString());
        assertEquals(200, post(url, "service", "Login.Login", "MemberPhone", "13900000001", "MemberPwd", PWD)
                .get("flag").getAsInt());
        assertEquals("该手机号已注册", post(url, "service", "Login.Register", "MemberPhone", "13900000001",
                "VerifyCode", "x", "MemberPwd", PWD).get("msg").getAsString());
    }
}
