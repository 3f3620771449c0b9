/*
 * Registers the after-sale and evaluation handlers in the service map by name; each handler reads
 * its parameters from the Call, resolves the calling member, and reads or changes the JSON lists
 * held in the shared State (orders, after_sales, evaluations, express). A request's state lives
 * both on its after_sales row and on its goods row in the order, and state() writes both, setting
 * refund_state to 0 only for state 0. Refusals are thrown as Fail with code 410 and a message, and
 * successes set c.msg. Lists are built newest first and passed to ShopFrontServices.page. Goods of
 * orders in state 40 that have no evaluation yet make up pending(), which both evaluate() and the
 * member info counts use.
 */
package com.fz.yizhen.server;

import com.fz.yizhen.server.StandInServer.Call;
import com.fz.yizhen.server.StandInServer.Fail;
import com.fz.yizhen.server.StandInServer.Service;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's remote server: after-sale requests on the goods of shipped or finished orders (AfterSale.*),
 * and evaluations of the goods of finished orders (Evaluate.*). A request's goods row in its order carries
 * refund_state (1 while a request is open) and apply_state (the request's state).
 */
public class AfterSaleServices {
    private static final long DAY = 24 * 3600;

    public static void addTo(Map<String, Service> s) {
        s.put("AfterSale.ReasonList", c -> c.state.list("after_sale_reasons"));
        s.put("AfterSale.ReturnAddress", c -> c.state.db.get("return_address"));
        s.put("AfterSale.AddAfterSale", AfterSaleServices::add);
        s.put("AfterSale.AfterSaleList", c -> afterSales(c, false));
        s.put("AfterSale.ShopAfterSaleList", c -> afterSales(c, true));
        s.put("AfterSale.AfterSaleDetails", AfterSaleServices::details);
        s.put("AfterSale.CancelAfterSale", AfterSaleServices::cancel);
        s.put("AfterSale.AfterSaleExpress", AfterSaleServices::express);
        s.put("Evaluate.EvaluateList", AfterSaleServices::toEvaluate);
        s.put("Evaluate.GoodsEvaluate", AfterSaleServices::evaluate);
        s.put("Evaluate.HasEvaluateList", AfterSaleServices::evaluated);
        s.put("Evaluate.EvaluateInfo", AfterSaleServices::evaluateInfo);
        s.put("Evaluate.GoodsEvaluateList", AfterSaleServices::goodsEvaluations);
    }

    /** The rows of a list whose field equals the value, newest (last added) first. */
    static List<JsonObject> rows(State s, String list, String field, JsonElement value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list(list)) {
            if (e.getAsJsonObject().get(field).getAsString().equals(value.getAsString())) {
                out.add(0, e.getAsJsonObject());
            }
        }
        return out;
    }

    /** The goods row og_id of an order. */
    static JsonObject goods(JsonObject order, String ogId) {
        for (JsonElement g : order.getAsJsonArray("order_goods")) {
            if (g.getAsJsonObject().get("og_id").getAsString().equals(ogId)) {
                return g.getAsJsonObject();
            }
        }
        return null;
    }

    /** The member's order holding goods row og_id, or null. */
    static JsonObject orderOf(Call c, JsonObject member, String ogId) {
        for (JsonObject o : rows(c.state, "orders", "member_id", member.get("member_id"))) {
            if (goods(o, ogId) != null) {
                return o;
            }
        }
        return null;
    }

    static void log(JsonObject r, String title, String content) {
        JsonObject l = new JsonObject();
        l.addProperty("log_title", title);
        l.addProperty("log_content", content);
        l.addProperty("log_time", ShopFrontServices.now());
        r.getAsJsonArray("refund_log").add(l);
    }

    /** Sets the request's state, and its goods row's refund_state / apply_state. */
    static void state(Call c, JsonObject r, int state) {
        r.addProperty("apply_state", state);
        JsonObject g = goods(c.state.find("orders", "order_id", r.get("order_id").getAsString()), r.get("og_id").getAsString());
        g.addProperty("refund_state", state == 0 ? 0 : 1);
        g.addProperty("apply_state", state);
    }

    /** OgID, ApplyType 1/2, DelayType 1/2, Reason, Money (at most what was paid for the goods row), Remark. */
    static Object add(Call c) throws Fail {
        JsonObject m = c.member();
        JsonObject o = orderOf(c, m, c.param("OgID"));
        if (o == null || o.get("order_state").getAsInt() < 30) {
            throw new Fail(410, "该商品不能申请售后");
        }
        JsonObject g = goods(o, c.param("OgID"));
        for (JsonObject r : rows(c.state, "after_sales", "og_id", g.get("og_id"))) {
            if (r.get("apply_state").getAsInt() == 1 || r.get("apply_state").getAsInt() == 2) {
                throw new Fail(410, "该商品的售后申请正在处理中");
            }
        }
        if (c.param("Reason").isEmpty()) {
            throw new Fail(410, "请选择退款原因");
        }
        BigDecimal paid = g.get("goods_payprice").getAsBigDecimal().multiply(g.get("goods_num").getAsBigDecimal());
        BigDecimal money;
        try {
            money = new BigDecimal(c.param("Money"));
        } catch (NumberFormatException e) {
            throw new Fail(410, "退款金额输入有误");
        }
        if (money.signum() <= 0 || money.compareTo(paid) > 0) {
            throw new Fail(410, "退款金额不能大于" + paid);
        }
        JsonObject r = new JsonObject();
        r.addProperty("return_id", c.state.nextId("after_sales", "return_id"));
        r.add("member_id", m.get("member_id"));
        r.add("order_id", o.get("order_id"));
        r.add("og_id", g.get("og_id"));
        r.addProperty("apply_type", c.param("ApplyType").equals("2") ? 2 : 1);
        r.addProperty("delay_type", c.param("DelayType").equals("2") ? 2 : 1);
        r.addProperty("delay_state", 0);
        r.addProperty("reason", c.param("Reason"));
        r.addProperty("money", money.setScale(2).toPlainString());
        r.addProperty("remark", c.param("Remark"));
        r.addProperty("express_id", "");
        r.addProperty("express_name", "");
        r.addProperty("shipping_code", "");
        r.addProperty("add_time", ShopFrontServices.now());
        r.add("refund_log", new JsonArray());
        log(r, r.get("apply_type").getAsInt() == 1 ? "买家申请退款" : "买家申请退货退款",
                "退款原因：" + c.param("Reason") + "\\n退款金额：" + r.get("money").getAsString());
        c.state.list("after_sales").add(r);
        state(c, r, 1);
        c.msg = "申请成功";
        return "";
    }

    /** The list row of a request: its goods and order. */
    static JsonObject row(Call c, JsonObject r) {
        JsonObject o = c.state.find("orders", "order_id", r.get("order_id").getAsString());
        JsonObject g = goods(o, r.get("og_id").getAsString());
        JsonObject out = new JsonObject();
        out.add("return_id", r.get("return_id"));
        out.add("order_code", o.get("order_code"));
        for (String f : new String[]{"goods_image", "goods_name", "goods_spec", "goods_num"}) {
            out.add(f, g.get(f));
        }
        out.add("goods_price", g.get("goods_payprice"));
        out.add("goods_total", r.get("money"));
        out.add("apply_type", r.get("apply_type"));
        out.add("apply_state", r.get("apply_state"));
        return out;
    }

    /** The member's own requests, or (shop) those on the orders of the member's shop. */
    static Object afterSales(Call c, boolean shop) throws Fail {
        JsonObject m = c.member();
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : c.state.list("after_sales")) {
            JsonObject r = e.getAsJsonObject();
            JsonElement owner = shop ? c.state.find("orders", "order_id", r.get("order_id").getAsString()).get("shop_id")
                    : r.get("member_id");
            JsonElement mine = shop ? m.get("shop_id") : m.get("member_id");
            if (owner.getAsString().equals(mine.getAsString()) && mine.getAsInt() != 0) {
                out.add(0, row(c, r));
            }
        }
        return ShopFrontServices.page(c, out);
    }

    /** ReturnID: a request of the member, or one against the member's shop when (shop) is allowed. */
    static JsonObject request(Call c, boolean shop) throws Fail {
        JsonObject m = c.member();
        JsonObject r = c.state.find("after_sales", "return_id", c.param("ReturnID"));
        if (r != null && r.get("member_id").equals(m.get("member_id"))) {
            return r;
        }
        if (r != null && shop && m.get("shop_id").getAsInt() != 0 && m.get("shop_id").getAsString().equals(
                c.state.find("orders", "order_id", r.get("order_id").getAsString()).get("shop_id").getAsString())) {
            return r;
        }
        throw new Fail(410, "售后记录不存在");
    }

    /** The request with its goods row; count_down: seconds left to the shop (3 days) or the buyer (7 days) to act. */
    static Object details(Call c) throws Fail {
        JsonObject r = request(c, true);
        JsonObject g = goods(c.state.find("orders", "order_id", r.get("order_id").getAsString()), r.get("og_id").getAsString());
        JsonObject out = r.deepCopy();
        out.add("goods_num", g.get("goods_num"));
        out.add("goods_price", g.get("goods_payprice"));
        JsonArray log = r.getAsJsonArray("refund_log");
        long since = log.get(log.size() - 1).getAsJsonObject().get("log_time").getAsLong();
        int state = r.get("apply_state").getAsInt();
        long left = state == 1 ? since + 3 * DAY - ShopFrontServices.now() : state == 2 ? since + 7 * DAY - ShopFrontServices.now() : 0;
        out.addProperty("count_down", Math.max(0, left));
        return out;
    }

    /** ReturnID: cancels an open or refused request (state 0). */
    static Object cancel(Call c) throws Fail {
        JsonObject r = request(c, false);
        int state = r.get("apply_state").getAsInt();
        if (state == 0 || state == 4) {
            throw new Fail(410, "该申请不能取消");
        }
        state(c, r, 0);
        log(r, "买家取消申请", "买家主动取消了售后申请");
        c.msg = "取消成功";
        return "";
    }

    /** ReturnID, ShippingCode and ExpressID or ExpressName: the return shipment of an accepted return, or its change. */
    static Object express(Call c) throws Fail {
        JsonObject r = request(c, false);
        if (r.get("apply_type").getAsInt() != 2 || r.get("apply_state").getAsInt() != 2) {
            throw new Fail(410, "当前状态不能填写退货物流");
        }
        JsonObject e = c.param("ExpressID").isEmpty() ? c.state.find("express", "express_name", c.param("ExpressName"))
                : c.state.find("express", "express_id", c.param("ExpressID"));
        if (e == null) {
            throw new Fail(410, "暂不支持该快递公司");
        }
        if (c.param("ShippingCode").trim().isEmpty()) {
            throw new Fail(410, "输入快递单号");
        }
        boolean change = !r.get("express_id").getAsString().isEmpty();
        r.add("express_id", e.get("express_id"));
        r.add("express_name", e.get("express_name"));
        r.addProperty("shipping_code", c.param("ShippingCode").trim());
        log(r, change ? "买家修改退货物流" : "买家已退货", "物流公司：" + e.get("express_name").getAsString()
                + "\\n物流单号：" + c.param("ShippingCode").trim());
        c.msg = "提交成功";
        return "";
    }

    /** The goods rows of the member's finished orders not yet evaluated. */
    static List<JsonObject> pending(State s, JsonObject m) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows(s, "orders", "member_id", m.get("member_id"))) {
            if (o.get("order_state").getAsInt() == 40) {
                for (JsonElement g : o.getAsJsonArray("order_goods")) {
                    if (s.find("evaluations", "og_id", g.getAsJsonObject().get("og_id").getAsString()) == null) {
                        out.add(g.getAsJsonObject());
                    }
                }
            }
        }
        return out;
    }

    static Object toEvaluate(Call c) throws Fail {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : pending(c.state, c.member())) {
            JsonObject row = new JsonObject();
            for (String f : new String[]{"og_id", "goods_name", "goods_image"}) {
                row.add(f, g.get(f));
            }
            out.add(row);
        }
        return ShopFrontServices.page(c, out);
    }

    /** OgID, EvaScores, EvaContent, IsAnonymous, File0..n: evaluates a pending goods row (text or images needed). */
    static Object evaluate(Call c) throws Fail {
        JsonObject g = null;
        for (JsonObject p : pending(c.state, c.member())) {
            g = p.get("og_id").getAsString().equals(c.param("OgID")) ? p : g;
        }
        if (g == null) {
            throw new Fail(410, "该商品不能评价");
        }
        if (c.param("EvaContent").trim().isEmpty() && c.files.isEmpty()) {
            throw new Fail(410, "请先填写评价内容");
        }
        JsonObject m = c.member();
        int id = c.state.nextId("evaluations", "evaluate_id");
        List<String> images = new ArrayList<>();
        for (int i = 0; c.files.containsKey("File" + i); i++) {
            images.add("http://upload.shop.example/evaluate/" + id + "_" + i + ".jpg");
        }
        JsonObject e = new JsonObject();
        e.addProperty("evaluate_id", id);
        e.add("member_id", m.get("member_id"));
        for (String f : new String[]{"og_id", "goods_id", "goods_name", "goods_image", "goods_num"}) {
            e.add(f, g.get(f));
        }
        e.addProperty("eva_scores", c.param("EvaScores").isEmpty() ? 5 : Integer.parseInt(c.param("EvaScores")));
        e.addProperty("eva_content", c.param("EvaContent").trim());
        e.addProperty("eva_image", String.join(",", images));
        e.addProperty("is_anonymous", c.param("IsAnonymous").equals("1") ? 1 : 0);
        e.add("eva_memberid", m.get("member_id"));
        e.add("eva_membername", m.get("member_name"));
        e.add("member_head", m.get("member_head"));
        e.addProperty("add_time", ShopFrontServices.now());
        c.state.list("evaluations").add(e);
        c.msg = "发布成功";
        return "";
    }

    static Object evaluated(Call c) throws Fail {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : rows(c.state, "evaluations", "member_id", c.member().get("member_id"))) {
            JsonObject row = new JsonObject();
            for (String f : new String[]{"evaluate_id", "og_id", "goods_name", "goods_image"}) {
                row.add(f, e.get(f));
            }
            out.add(row);
        }
        return ShopFrontServices.page(c, out);
    }

    /** EvaluateID: one of the member's evaluations. */
    static Object evaluateInfo(Call c) throws Fail {
        JsonObject e = c.state.find("evaluations", "evaluate_id", c.param("EvaluateID"));
        if (e == null || !e.get("member_id").equals(c.member().get("member_id"))) {
            throw new Fail(410, "评价不存在");
        }
        return e;
    }

    /** GoodsID: the goods' evaluations, newest first, paged. */
    static Object goodsEvaluations(Call c) {
        return ShopFrontServices.page(c, rows(c.state, "evaluations", "goods_id", new JsonPrimitive(c.param("GoodsID").split("\\|")[0])));
    }
}
