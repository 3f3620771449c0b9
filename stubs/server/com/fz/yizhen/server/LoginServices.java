package com.fz.yizhen.server;

import com.fz.yizhen.server.StandInServer.Call;
import com.fz.yizhen.server.StandInServer.Fail;
import com.fz.yizhen.server.StandInServer.Service;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Random;

/** Stand-in for the app's remote server: the Login.* services (with Login.ThirdLogin) and Member.MemberInfo. */
public class LoginServices {
    private static final Random RANDOM = new Random();
    /** ThirdType "1" QQ, "2" WeChat, "3" Weibo (as Member.DelBind numbers them). */
    private static final String[] BIND = {"", "is_bindqq", "is_bindwx", "is_bindsina"};

    public static void addTo(Map<String, Service> s) {
        s.put("Login.Login", LoginServices::login);
        s.put("Login.GetVerifycode", LoginServices::verifyCode);
        s.put("Login.Register", LoginServices::register);
        s.put("Login.ThirdRegister", LoginServices::register);
        s.put("Login.ThirdLogin", LoginServices::thirdLogin);
        s.put("Member.MemberInfo", c -> info(c.state, c.member()));
    }

    /** MemberPhone, MemberPwd (MD5): the member with a fresh key; the old key no longer names it. */
    static Object login(Call c) throws Fail {
        JsonObject m = c.state.find("members", "member_mobile", c.param("MemberPhone"));
        if (m == null || !m.get("member_pwd").getAsString().equals(c.param("MemberPwd"))) {
            throw new Fail(410, "手机号或密码错误");
        }
        m.addProperty("key", State.newKey());
        c.msg = "登录成功";
        return info(c.state, m);
    }

    /**
     * ThirdToken, ThirdType: a signed-in member (Key) gets the platform account bound (binding screen); otherwise the
     * member it is bound to signs in with a fresh key; 410 when none is (not registered).
     */
    static Object thirdLogin(Call c) throws Fail {
        String field = "third_token_" + c.param("ThirdType");
        JsonObject m = c.signedIn();
        if (m != null) {
            m.addProperty(BIND[Integer.parseInt(c.param("ThirdType"))], 1);
            m.addProperty(field, c.param("ThirdToken"));
            c.msg = "绑定成功";
        } else {
            m = c.state.find("members", field, c.param("ThirdToken"));
            if (m == null) {
                throw new Fail(410, "该账号尚未注册，请先注册");
            }
            m.addProperty("key", State.newKey());
            c.msg = "登录成功";
        }
        return info(c.state, m);
    }

    /** MemberPhone: makes a code for the phone and keeps it (the last one counts). */
    static Object verifyCode(Call c) {
        c.state.db.getAsJsonObject("verify_codes").addProperty(c.param("MemberPhone"),
                String.format("%06d", RANDOM.nextInt(1000000)));
        c.msg = "验证码已发送";
        return "";
    }

    /** Login.Register and Login.ThirdRegister: the code last sent to the phone registers it. */
    static Object register(Call c) throws Fail {
        String phone = c.param("MemberPhone");
        JsonObject codes = c.state.db.getAsJsonObject("verify_codes");
        if (c.state.find("members", "member_mobile", phone) != null) {
            throw new Fail(410, "该手机号已注册");
        }
        if (!codes.has(phone) || !codes.get(phone).getAsString().equals(c.param("VerifyCode"))) {
            throw new Fail(410, "验证码错误");
        }
        codes.remove(phone);
        JsonObject m = c.state.db.getAsJsonObject("new_member").deepCopy();
        int id = c.state.nextId("members", "member_id");
        m.addProperty("member_id", id);
        m.addProperty("shop_id", Math.max(c.state.nextId("shops", "shop_id"), c.state.nextId("members", "shop_id")));
        m.addProperty("member_mobile", phone);
        m.addProperty("member_pwd", c.param("MemberPwd"));
        m.addProperty("member_name", c.param("MemberName"));
        m.addProperty("member_referrer", c.param("MemberReferrer"));
        m.addProperty("add_time", System.currentTimeMillis() / 1000);
        m.addProperty("key", State.newKey());
        if (c.files.containsKey("MemberHead")) {
            m.addProperty("member_head", "http://upload.shop.example/member/" + id + ".png");
        } else if (!c.param("MemberHead").isEmpty()) {
            m.addProperty("member_head", c.param("MemberHead"));
        }
        if (!c.param("ThirdType").isEmpty()) {
            m.addProperty(BIND[Integer.parseInt(c.param("ThirdType"))], 1);
            m.addProperty("third_token_" + c.param("ThirdType"), c.param("ThirdToken"));
        }
        c.state.list("members").add(m);
        c.msg = "注册成功";
        return info(c.state, m);
    }

    /** MemberInfo: the member without its password, with the counts of its orders awaiting payment, shipment, receipt
     * and of its goods awaiting evaluation. */
    public static JsonObject info(State s, JsonObject m) {
        OrderServices.sync(s);
        JsonObject info = m.deepCopy();
        info.remove("member_pwd");
        int[] counts = new int[4];
        for (JsonElement e : s.list("orders")) {
            JsonObject o = e.getAsJsonObject();
            int state = o.get("order_state").getAsInt();
            if (o.get("member_id").getAsInt() == m.get("member_id").getAsInt() && state >= 10 && state <= 30) {
                counts[state / 10]++;
            }
        }
        info.addProperty("order_new_count", counts[1]);
        info.addProperty("order_send_count", counts[2]);
        info.addProperty("order_receipt_count", counts[3]);
        info.addProperty("wait_evaluate_count", AfterSaleServices.pending(s, m).size());
        return info;
    }
}
