package com.fz.yizhen.server;

import com.fz.yizhen.server.StandInServer.Call;
import com.fz.yizhen.server.StandInServer.Fail;
import com.fz.yizhen.server.StandInServer.Service;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's remote server, account area: the password reset (Login.ResetPassWord) and change
 * (Member.UpdatePassWord), the member levels (Master.GetMemberLevel), joining a level (Order.SelMemberLevel makes the
 * deposit's pay order), paying a pay order from the balance (Order.Pay) and the shop home (Shop.ShopInfo).
 */
public class AccountServices {

    public static void addTo(Map<String, Service> s) {
        s.put("Login.ResetPassWord", AccountServices::resetPassword);
        s.put("Member.UpdatePassWord", AccountServices::updatePassword);
        s.put("Master.GetMemberLevel", c -> c.state.list("member_levels"));
        s.put("Order.SelMemberLevel", AccountServices::selectLevel);
        s.put("Order.Pay", AccountServices::pay);
        s.put("Shop.ShopInfo", AccountServices::shopInfo);
    }

    /** MemberPhone, VerifyCode (the code Login.GetVerifycode last sent to it), MemberPwd (MD5): the new password. */
    static Object resetPassword(Call c) throws Fail {
        String phone = c.param("MemberPhone");
        JsonObject m = c.state.find("members", "member_mobile", phone);
        if (m == null) {
            throw new Fail(410, "该手机号尚未注册");
        }
        JsonObject codes = c.state.db.getAsJsonObject("verify_codes");
        if (!codes.has(phone) || !codes.get(phone).getAsString().equals(c.param("VerifyCode"))) {
            throw new Fail(410, "验证码错误");
        }
        codes.remove(phone);
        m.addProperty("member_pwd", c.param("MemberPwd"));
        c.msg = "密码重置成功";
        return "";
    }

    /** oldPassWord, newPassWord (MD5): the old one must be the member's password. */
    static Object updatePassword(Call c) throws Fail {
        JsonObject m = c.member();
        if (!m.get("member_pwd").getAsString().equals(c.param("oldPassWord"))) {
            throw new Fail(410, "当前密码错误");
        }
        m.addProperty("member_pwd", c.param("newPassWord"));
        c.msg = "修改成功";
        return "";
    }

    /** MemberLevel (member_levelid): a pay order of the level's deposit for the member; 410 once it has a level. */
    static Object selectLevel(Call c) throws Fail {
        JsonObject m = c.member();
        JsonObject level = c.state.find("member_levels", "member_levelid", c.param("MemberLevel"));
        if (level == null) {
            throw new Fail(410, "请选择正确的级别");
        }
        if (!m.get("shop_level").getAsString().isEmpty()) {
            throw new Fail(410, "您已加入，无需重复缴纳");
        }
        JsonObject pay = MoneyServices.newPayment(c, "J" + System.currentTimeMillis() + c.state.list("payments").size(),
                level.get("member_levelmoney").getAsString(), m);
        pay.addProperty("member_levelid", level.get("member_levelid").getAsString());
        return MoneyServices.orderResult(pay);
    }

    /**
     * PayCode: pays the member's pay order from the available balance (a balance log line); its orders then follow it
     * (OrderServices.sync). A joining deposit gives the member the level, the deposit and, when it has none, a shop.
     * 410 when the order is unknown, paid or closed, or the balance is short.
     */
    static Object pay(Call c) throws Fail {
        JsonObject m = c.member();
        JsonObject pay = c.state.find("payments", "pay_code", c.param("PayCode"));
        if (pay == null || pay.get("member_id").getAsInt() != m.get("member_id").getAsInt()) {
            throw new Fail(410, "订单不存在");
        }
        if (!OrderServices.payable(c.state, pay)) {
            throw new Fail(410, OrderServices.paid(pay) ? "订单已支付" : "订单已关闭");
        }
        BigDecimal money = pay.get("pay_money").getAsBigDecimal();
        if (m.get("member_available_balance").getAsBigDecimal().compareTo(money) < 0) {
            throw new Fail(410, "余额不足");
        }
        MoneyServices.log(c.state, m, money.negate(), pay.has("member_levelid") ? "缴纳保证金" : "订单支付");
        pay.addProperty("paid", true);
        OrderServices.sync(c.state);
        if (pay.has("member_levelid")) {
            join(c.state, m, c.state.find("member_levels", "member_levelid", pay.get("member_levelid").getAsString()), money);
        }
        c.msg = "支付成功";
        return "";
    }

    /** The member takes the level and pays its deposit; a member with no shop opens the shop of its shop id at that level. */
    private static void join(State s, JsonObject m, JsonObject level, BigDecimal deposit) {
        m.addProperty("shop_level", level.get("member_levelid").getAsString());
        m.addProperty("member_levelname", level.get("member_levelname").getAsString());
        m.addProperty("deposit_moeny", m.get("deposit_moeny").getAsBigDecimal().add(deposit).setScale(2).toPlainString());
        if (s.find("shops", "shop_id", m.get("shop_id").getAsString()) != null) {
            return;
        }
        int id = m.get("shop_id").getAsInt() == 0 ? s.nextId("shops", "shop_id") : m.get("shop_id").getAsInt();
        JsonObject shop = new JsonObject();
        shop.addProperty("shop_id", id);
        shop.addProperty("member_id", m.get("member_id").getAsInt());
        shop.addProperty("shop_name", m.get("member_name").getAsString() + "的店");
        shop.addProperty("shop_desc", "");
        shop.addProperty("shop_logo", m.get("member_head").getAsString());
        shop.addProperty("shop_qrcode", "http://upload.shop.example/shop/qrcode/" + id + ".png");
        shop.addProperty("shop_exp", 0);
        shop.addProperty("shop_level", level.get("member_level").getAsString());
        shop.addProperty("shop_levelid", level.get("member_levelid").getAsInt());
        shop.addProperty("shop_levelname", level.get("member_levelname").getAsString());
        s.list("shops").add(shop);
        m.addProperty("shop_id", id);
    }

    /**
     * The member's shop with its levels, the members it invited per level (team), its distinct visitors, its orders
     * awaiting payment / shipment and finished, the paid orders and this month's sales (order_total of the paid orders).
     */
    static Object shopInfo(Call c) throws Fail {
        OrderServices.sync(c.state);
        JsonObject shop = ShareServices.shop(c).deepCopy();
        String id = shop.get("shop_id").getAsString();
        shop.add("level_list", c.state.list("member_levels"));
        shop.addProperty("is_auth", c.member().get("is_auth").getAsInt());
        for (int v = 1; v <= 3; v++) {
            int n = 0;
            for (JsonObject t : TeamServices.team(c)) {
                n += t.has("member_level") && t.get("member_level").getAsString().equals("V" + v) ? 1 : 0;
            }
            shop.addProperty("shop_exp_v" + v, n);
        }
        Set<String> visitors = new HashSet<>();
        for (JsonElement e : c.state.list("visits")) {
            if (e.getAsJsonObject().get("shop_id").getAsString().equals(id)) {
                visitors.add(e.getAsJsonObject().get("visitor").getAsString());
            }
        }
        shop.addProperty("visitor_count", String.valueOf(visitors.size()));
        int[] states = new int[5];
        int paid = 0;
        BigDecimal month = BigDecimal.ZERO;
        Calendar start = Calendar.getInstance();
        start.set(start.get(Calendar.YEAR), start.get(Calendar.MONTH), 1, 0, 0, 0);
        for (JsonElement e : c.state.list("orders")) {
            JsonObject o = e.getAsJsonObject();
            int state = o.get("order_state").getAsInt();
            if (!o.get("shop_id").getAsString().equals(id)) {
                continue;
            }
            states[Math.min(state / 10, 4)]++;
            if (state >= 20) {
                paid++;
                if (o.get("add_time").getAsLong() * 1000 >= start.getTimeInMillis()) {
                    month = month.add(o.get("order_total").getAsBigDecimal());
                }
            }
        }
        shop.addProperty("pay_order", states[1]);
        shop.addProperty("deliver_order", states[2]);
        shop.addProperty("finish_order", states[4]);
        shop.addProperty("order_count", String.valueOf(paid));
        shop.addProperty("order_total", month.setScale(2).toPlainString());
        return shop;
    }
}
