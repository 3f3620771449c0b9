package com.fz.yizhen.server;

import com.fz.yizhen.server.StandInServer.Call;
import com.fz.yizhen.server.StandInServer.Fail;
import com.fz.yizhen.server.StandInServer.Service;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's remote server: the profile area. Member.EditMemberInfo, Member.EditPhone, Member.DelBind,
 * Shop.AddShopAuth, Shop.AuthInfo, Member.MessageHome and Member.MessageList, answered from the members, the
 * shop_auths and the messages of the State (seed-profile.json). Other areas write messages with addMessage.
 */
public class ProfileServices {
    /** ThirdType "1" QQ, "2" WeChat, "3" Weibo. */
    private static final String[] BIND = {"", "is_bindqq", "is_bindwx", "is_bindsina"};
    /** EditMemberInfo param -> member field. */
    private static final String[][] EDIT = {{"MemberName", "member_name"}, {"MemberBirthday", "member_birthday"},
            {"MemberSex", "member_sex"}, {"ProvinceID", "province_id"}, {"CityID", "city_id"}, {"AreaID", "area_id"},
            {"AreaInfo", "area_info"}};

    public static void addTo(Map<String, Service> s) {
        s.put("Member.EditMemberInfo", ProfileServices::editInfo);
        s.put("Member.EditPhone", ProfileServices::editPhone);
        s.put("Member.DelBind", ProfileServices::delBind);
        s.put("Shop.AddShopAuth", ProfileServices::addAuth);
        s.put("Shop.AuthInfo", ProfileServices::authInfo);
        s.put("Member.MessageHome", ProfileServices::messageHome);
        s.put("Member.MessageList", ProfileServices::messageList);
    }

    /** Writes a message for a member (0 = every member); type 1 platform, 2 order, 3 reminder. */
    public static void addMessage(State s, int memberId, int type, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("message_id", s.nextId("messages", "message_id"));
        m.addProperty("member_id", memberId);
        m.addProperty("message_type", type);
        m.addProperty("message_content", content);
        m.addProperty("add_time", System.currentTimeMillis() / 1000);
        s.list("messages").add(m);
    }

    /** One field group per call: MemberHead (file) or the text params; each given one is stored. */
    static Object editInfo(Call c) throws Fail {
        JsonObject m = c.member();
        boolean any = false;
        if (c.files.containsKey("MemberHead")) {
            // The uploaded file is never read or kept. Only a URL built from the member id and the
            // nanosecond clock is stored, so no image exists at that address, unlike a real
            // upload, which keeps the picture.
            m.addProperty("member_head", "http://upload.shop.example/member/" + m.get("member_id").getAsString()
                    + "-" + System.nanoTime() + ".png");
            any = true;
        }
        for (String[] e : EDIT) {
            if (c.params.containsKey(e[0])) {
                m.addProperty(e[1], c.param(e[0]));
                any = true;
            }
        }
        if (!any) {
            throw new Fail(410, "请选择要修改的信息");
        }
        c.msg = "修改成功";
        return "";
    }

    /** VerifyCode, MemberPhone: the code last sent to the new phone moves the member to it. */
    static Object editPhone(Call c) throws Fail {
        JsonObject m = c.member();
        String phone = c.param("MemberPhone");
        JsonObject codes = c.state.db.getAsJsonObject("verify_codes");
        JsonObject other = c.state.find("members", "member_mobile", phone);
        if (other != null) {
            throw new Fail(410, other == m ? "新手机号不能与原手机号相同" : "该手机号已注册");
        }
        if (!codes.has(phone) || !codes.get(phone).getAsString().equals(c.param("VerifyCode"))) {
            throw new Fail(410, "验证码错误");
        }
        codes.remove(phone);
        m.addProperty("member_mobile", phone);
        c.msg = "手机号修改成功";
        return "";
    }

    /** ThirdType: clears the member's binding to that platform. */
    static Object delBind(Call c) throws Fail {
        JsonObject m = c.member();
        int type = c.param("ThirdType").matches("[123]") ? Integer.parseInt(c.param("ThirdType")) : 0;
        if (type == 0) {
            throw new Fail(410, "参数错误");
        }
        if (!m.has(BIND[type]) || m.get(BIND[type]).getAsInt() != 1) {
            throw new Fail(410, "尚未绑定该账号");
        }
        m.addProperty(BIND[type], 0);
        m.remove("third_token_" + type);
        c.msg = "解绑成功";
        return "";
    }

    /** FullName, Card, Opposite (file), Positive (file): stored as the member's record, pending review. */
    static Object addAuth(Call c) throws Fail {
        JsonObject m = c.member();
        if (m.get("is_auth").getAsInt() == 2) {
            throw new Fail(410, "您已通过实名认证");
        }
        if (c.param("FullName").isEmpty() || c.param("Card").isEmpty()
                || !c.files.containsKey("Opposite") || !c.files.containsKey("Positive")) {
            throw new Fail(410, "请将认证信息填写完整");
        }
        int id = m.get("member_id").getAsInt();
        JsonObject a = authOf(c.state, id);
        if (a == null) {
            a = new JsonObject();
            a.addProperty("member_id", id);
            c.state.list("shop_auths").add(a);
        }
        long now = System.nanoTime();
        a.addProperty("full_name", c.param("FullName"));
        a.addProperty("identity_card", c.param("Card"));
        a.addProperty("photo_opposite", "http://upload.shop.example/auth/" + id + "-opposite-" + now + ".jpg");
        a.addProperty("photo_positive", "http://upload.shop.example/auth/" + id + "-positive-" + now + ".jpg");
        a.addProperty("auth_state", 1);
        m.addProperty("is_auth", 1);
        c.msg = "提交成功";
        return "";
    }

    /** The member's auth record. */
    static Object authInfo(Call c) throws Fail {
        JsonObject a = authOf(c.state, c.member().get("member_id").getAsInt());
        if (a == null) {
            throw new Fail(410, "暂无认证信息");
        }
        return a;
    }

    /** The latest text of each type the member sees ("" when none). */
    static Object messageHome(Call c) throws Fail {
        List<JsonObject> mine = messagesOf(c.state, c.member().get("member_id").getAsInt(), 0);
        JsonObject home = new JsonObject();
        String[] keys = {"", "sys_msg", "order_msg", "remind_msg"};
        for (int type = 1; type <= 3; type++) {
            home.addProperty(keys[type], "");
            for (JsonObject msg : mine) {
                if (msg.get("message_type").getAsInt() == type) {
                    home.addProperty(keys[type], msg.get("message_content").getAsString());
                    break;
                }
            }
        }
        return home;
    }

    /** MessageType, PageIndex (from 1), PageSize: the member's messages of that type, newest first. */
    static Object messageList(Call c) throws Fail {
        List<JsonObject> mine = messagesOf(c.state, c.member().get("member_id").getAsInt(),
                c.param("MessageType").matches("[123]") ? Integer.parseInt(c.param("MessageType")) : -1);
        int size = c.param("PageSize").isEmpty() ? 10 : Integer.parseInt(c.param("PageSize"));
        int from = ((c.param("PageIndex").isEmpty() ? 1 : Integer.parseInt(c.param("PageIndex"))) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = Math.max(from, 0); i < mine.size() && i < from + size; i++) {
            page.add(mine.get(i));
        }
        if (page.size() == 0) {
            throw new Fail(410, "暂无消息");
        }
        return page;
    }

    /** The messages for this member (and for all), of a type (0 = any), newest first. */
    private static List<JsonObject> messagesOf(State s, int memberId, int type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("messages")) {
            JsonObject msg = e.getAsJsonObject();
            int to = msg.get("member_id").getAsInt();
            if ((to == 0 || to == memberId) && (type == 0 || msg.get("message_type").getAsInt() == type)) {
                out.add(msg);
            }
        }
        out.sort((a, b) -> Long.compare(b.get("add_time").getAsLong(), a.get("add_time").getAsLong()));
        return out;
    }

    private static JsonObject authOf(State s, int memberId) {
        return s.find("shop_auths", "member_id", String.valueOf(memberId));
    }
}
