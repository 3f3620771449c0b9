package com.fz.yizhen.server;

import com.fz.yizhen.server.CartServices.Sku;
import com.fz.yizhen.server.StandInServer.Call;
import com.fz.yizhen.server.StandInServer.Fail;
import com.fz.yizhen.server.StandInServer.Service;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static com.fz.yizhen.server.ShopFrontServices.money;
import static com.fz.yizhen.server.ShopFrontServices.now;

/**
 * Stand-in for the app's remote server: Buy.BuyStep1/2 and Buy.AtonceBuyStep1/2 (order preview and creation, with a
 * payment row per order), the member's Order.* services and the groups that group-buy orders open or join
 * ("groups": group_token, goods_id, group_num, add_time, end_time, finish_time, members[member_id, member_head,
 * order_id]); orders follow their payments (see sync). Seed rows of orders and groups may give
 * add_ago / end_in (seconds before / after the first call after a reset) instead of add_time / end_time.
 */
public class OrderServices {
    /** Seconds an order awaits payment (its count_down). */
    static final long PAY_WINDOW = 1800;
    private static final String[] GROUP_TXT = {"未成团", "待付款", "待成团", "已成团"};

    public static void addTo(Map<String, Service> s) {
        s.put("Buy.BuyStep1", c -> preview(c, true).toSubmit());
        s.put("Buy.AtonceBuyStep1", c -> preview(c, false).toSubmit());
        s.put("Buy.BuyStep2", c -> create(c, true));
        s.put("Buy.AtonceBuyStep2", c -> create(c, false));
        s.put("Order.MemberOrderList", OrderServices::memberOrderList);
        s.put("Order.CancelOrder", OrderServices::cancel);
        s.put("Order.RemindDelivery", OrderServices::remind);
        s.put("Order.ConfirmOrder", OrderServices::confirm);
        s.put("Order.DeleteOrder", OrderServices::delete);
        s.put("Order.OrderDetails", OrderServices::details);
        s.put("Order.GroupOrderList", OrderServices::groupOrderList);
        s.put("Order.GroupDetails", OrderServices::groupDetails);
        Service notify = s.get("Alipay.Notify");
        if (notify != null) { // its orders move on as soon as a payment is paid
            s.put("Alipay.Notify", c -> {
                Object out = notify.answer(c);
                sync(c.state);
                return out;
            });
        }
        // for tests: the seller ships a paid order (OrderID, ShippingCode)
        s.put("Test.Ship", c -> {
            JsonObject o = order(c, c.state.find("orders", "order_id", c.param("OrderID")), 20, "该订单不能发货");
            o.addProperty("order_state", 30);
            o.addProperty("shipping_code", c.param("ShippingCode"));
            return "";
        });
    }

    /** Gives seed rows their times: add_ago / end_in become add_time / end_time, counted from now. */
    static void stamp(State s) {
        for (String list : new String[]{"orders", "groups"}) {
            for (JsonElement e : s.list(list)) {
                JsonObject r = e.getAsJsonObject();
                if (r.has("add_ago")) {
                    r.addProperty("add_time", now() - r.remove("add_ago").getAsLong());
                }
                if (r.has("end_in")) {
                    r.addProperty("end_time", now() + r.remove("end_in").getAsLong());
                }
            }
        }
    }

    /** The order's goods, address, express, coupon and sums as Step1 shows them and Step2 stores them. */
    static class Preview {
        List<JsonObject> rows = new ArrayList<>(); // cart rows, or the one row of a buy-now
        List<Sku> skus = new ArrayList<>();
        List<BigDecimal> prices = new ArrayList<>();
        JsonArray goods = new JsonArray();
        JsonObject address;
        JsonObject express;
        JsonObject coupon;
        JsonArray usable = new JsonArray();
        BigDecimal goodsTotal = BigDecimal.ZERO;
        BigDecimal freight = BigDecimal.ZERO;
        int count;

        BigDecimal total() {
            BigDecimal off = coupon == null ? BigDecimal.ZERO : new BigDecimal(coupon.get("coupon_money").getAsString());
            return goodsTotal.add(freight).subtract(off).max(BigDecimal.ZERO);
        }

        /** OrderSubmit. */
        JsonObject toSubmit() {
            JsonObject o = new JsonObject();
            o.addProperty("freight", money(freight));
            o.addProperty("coupon_money", coupon == null ? "0" : coupon.get("coupon_money").getAsString());
            o.add("address_info", address);
            o.add("coupon_list", usable);
            o.add("cart_list", goods);
            o.addProperty("order_total", total().doubleValue());
            o.addProperty("goods_total", money(goodsTotal));
            o.addProperty("cart_count", String.valueOf(count));
            o.add("express_info", express);
            return o;
        }
    }

    /**
     * Cart: CartID (comma list of the member's rows); buy now: GoodsID, GoodsNum. Both: AddressID (else the default
     * address, else the first), ExpressID (else the common express), CouponID (none unless given; 410 if not usable).
     * Freight is the highest goods_freight of the goods (one parcel).
     */
    static Preview preview(Call c, boolean fromCart) throws Fail {
        JsonObject member = c.member();
        int memberId = member.get("member_id").getAsInt();
        Preview p = new Preview();
        if (fromCart) {
            p.rows = CartServices.named(c);
        } else {
            JsonObject row = new JsonObject();
            row.addProperty("goods_id", c.param("GoodsID"));
            row.addProperty("goods_num", Math.max(1, parseInt(c.param("GoodsNum"))));
            p.rows.add(row);
        }
        for (JsonObject r : p.rows) {
            Sku k = CartServices.sku(c.state, r.get("goods_id").getAsString());
            int num = r.get("goods_num").getAsInt();
            BigDecimal price = fromCart ? k.price : k.buyNow();
            p.skus.add(k);
            p.prices.add(price);
            p.goods.add(CartServices.cartGoods(r, k, price));
            p.goodsTotal = p.goodsTotal.add(price.multiply(new BigDecimal(num)));
            p.freight = p.freight.max(k.freight());
            p.count += num;
        }
        for (JsonElement e : c.state.list("addresses")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("member_id").getAsInt() == memberId && (c.param("AddressID").isEmpty()
                    ? p.address == null || a.get("is_default").getAsInt() == 1
                    : a.get("address_id").getAsString().equals(c.param("AddressID")))) {
                p.address = a.deepCopy();
                p.address.remove("member_id");
            }
        }
        if (p.address == null && !c.param("AddressID").isEmpty()) {
            throw new Fail(410, "收货地址不存在");
        }
        for (JsonElement e : c.state.list("express")) {
            JsonObject x = e.getAsJsonObject();
            if (c.param("ExpressID").isEmpty() ? p.express == null || x.get("is_common").getAsInt() == 1
                    : x.get("express_id").getAsString().equals(c.param("ExpressID"))) {
                p.express = x;
            }
        }
        if (p.express == null && !c.param("ExpressID").isEmpty()) {
            throw new Fail(410, "快递公司不存在");
        }
        for (JsonElement e : c.state.list("coupons")) {
            JsonObject k = e.getAsJsonObject();
            if (k.get("member_id").getAsInt() == memberId && k.get("coupon_state").getAsInt() == 1
                    && k.get("start_time").getAsLong() <= now() && k.get("end_time").getAsLong() > now()
                    && new BigDecimal(k.get("coupon_limit").getAsString()).compareTo(p.goodsTotal) <= 0) {
                p.usable.add(k);
                if (k.get("coupon_id").getAsString().equals(c.param("CouponID"))) {
                    p.coupon = k;
                }
            }
        }
        if (p.coupon == null && !c.param("CouponID").isEmpty()) {
            throw new Fail(410, "该优惠券不可用");
        }
        return p;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Step2: the preview's order in state 10 with its payment row; GoodsPack {"goods_id":"1"} adds the goods'
     * pack_price, OrderMessage is the remark. The goods leave the stock (and the cart), the coupon is used (state 3).
     * A buy-now of goods in a running group task opens a group, or joins the one GroupToken names.
     */
    static Object create(Call c, boolean fromCart) throws Fail {
        sync(c.state);
        Preview p = preview(c, fromCart);
        if (c.param("AddressID").isEmpty() || p.address == null) {
            throw new Fail(410, "您还没有选择收货地址");
        }
        JsonObject pack = c.param("GoodsPack").isEmpty() ? new JsonObject()
                : JsonParser.parseString(c.param("GoodsPack")).getAsJsonObject();
        BigDecimal packing = BigDecimal.ZERO;
        JsonArray goods = new JsonArray();
        int ogId = 0;
        for (JsonElement e : c.state.list("orders")) {
            for (JsonElement g : e.getAsJsonObject().getAsJsonArray("order_goods")) {
                ogId = Math.max(ogId, g.getAsJsonObject().get("og_id").getAsInt());
            }
        }
        for (int i = 0; i < p.skus.size(); i++) {
            Sku k = p.skus.get(i);
            int num = p.rows.get(i).get("goods_num").getAsInt();
            if (k.state() != 1) {
                throw new Fail(410, k.text("goods_name") + "已下架");
            }
            if (k.storage() < num) {
                throw new Fail(410, k.text("goods_name") + "库存不足");
            }
            if (pack.has(k.id()) && pack.get(k.id()).getAsString().equals("1")) {
                packing = packing.add(k.packPrice());
            }
            JsonObject g = new JsonObject();
            g.addProperty("og_id", ++ogId);
            g.addProperty("goods_id", k.id());
            g.addProperty("goods_name", k.text("goods_name"));
            g.addProperty("goods_image", k.text("goods_image"));
            g.addProperty("goods_payprice", money(p.prices.get(i)));
            g.addProperty("goods_price", k.text("goods_price"));
            g.addProperty("goods_wholesale_price", money(k.wholesale));
            g.addProperty("discount_price", money(k.wholesale.subtract(p.prices.get(i)).max(BigDecimal.ZERO)));
            g.addProperty("goods_spec", k.spec());
            g.addProperty("goods_num", num);
            g.addProperty("refund_state", 0);
            g.addProperty("apply_state", 0);
            goods.add(g);
        }
        JsonObject group = null;
        if (!fromCart && p.skus.get(0).group != null) {
            group = group(c, p.skus.get(0));
        }
        JsonObject member = c.member();
        int id = c.state.nextId("orders", "order_id");
        JsonObject o = new JsonObject();
        o.addProperty("order_id", id);
        o.addProperty("order_code", String.format("%1$tY%1$tm%1$td%2$04d", new Date(), id));
        o.addProperty("pay_code", "P" + o.get("order_code").getAsString());
        o.addProperty("member_id", member.get("member_id").getAsInt());
        o.addProperty("shop_id", member.get("shop_id").getAsInt());
        o.addProperty("order_state", 10);
        o.addProperty("add_time", now());
        o.addProperty("goods_total", money(p.goodsTotal));
        o.addProperty("freight", money(p.freight));
        o.addProperty("packing", money(packing));
        o.addProperty("coupon_id", p.coupon == null ? "" : p.coupon.get("coupon_id").getAsString());
        o.addProperty("coupon_money", p.coupon == null ? "0.00" : p.coupon.get("coupon_money").getAsString());
        o.addProperty("order_total", money(p.total().add(packing)));
        o.addProperty("order_remark", c.param("OrderMessage"));
        o.addProperty("full_name", p.address.get("full_name").getAsString());
        o.addProperty("user_phone", p.address.get("mobphone").getAsString());
        o.addProperty("user_area", p.address.get("area_info").getAsString());
        o.addProperty("user_address", p.address.get("address").getAsString());
        o.addProperty("express_id", p.express == null ? "" : p.express.get("express_id").getAsString());
        o.addProperty("express_name", p.express == null ? "" : p.express.get("express_name").getAsString());
        o.addProperty("shipping_code", "");
        if (group != null) {
            o.addProperty("group_token", group.get("group_token").getAsString());
        }
        o.add("order_goods", goods);
        c.state.list("orders").add(o);
        JsonObject pay = MoneyServices.newPayment(c, o.get("pay_code").getAsString(), o.get("order_total").getAsString(), member);
        for (int i = 0; i < p.skus.size(); i++) {
            JsonObject sku = p.skus.get(i).goods;
            sku.addProperty("goods_storage", sku.get("goods_storage").getAsInt() - p.rows.get(i).get("goods_num").getAsInt());
            c.state.list("carts").remove(p.rows.get(i));
        }
        if (p.coupon != null) {
            p.coupon.addProperty("coupon_state", 3);
        }
        c.msg = "下单成功";
        return MoneyServices.orderResult(pay);
    }

    /** The group GroupToken names (in progress, of these goods, the member not in it), or a new one the member opens. */
    private static JsonObject group(Call c, Sku k) throws Fail {
        if (!c.param("GroupToken").isEmpty()) {
            JsonObject g = c.state.find("groups", "group_token", c.param("GroupToken"));
            if (g == null || groupState(g) != 20 || !g.get("goods_id").getAsString().equals(k.id())) {
                throw new Fail(410, "该团已结束");
            }
            for (JsonElement m : g.getAsJsonArray("members")) {
                if (m.getAsJsonObject().get("member_id").getAsInt() == c.member().get("member_id").getAsInt()) {
                    throw new Fail(410, "您已参加该团");
                }
            }
            return g;
        }
        JsonObject g = new JsonObject();
        g.addProperty("group_token", State.newKey().substring(0, 16));
        g.addProperty("goods_id", k.id());
        g.addProperty("group_num", k.group.get("group_num").getAsInt());
        g.addProperty("add_time", now());
        g.addProperty("end_time", now() + 3600L * (k.group.has("end_hours") ? k.group.get("end_hours").getAsInt() : 24));
        g.addProperty("finish_time", 0);
        g.add("members", new JsonArray());
        c.state.list("groups").add(g);
        return g;
    }

    /** 30 when the paid members fill it, 0 when its time ran out before, else 20. */
    static int groupState(JsonObject g) {
        if (g.getAsJsonArray("members").size() >= g.get("group_num").getAsInt()) {
            return 30;
        }
        return g.get("end_time").getAsLong() <= now() ? 0 : 20;
    }

    /** Of a group order: 0 closed or failed, 10 awaiting payment, else the group's state. */
    static int groupState(JsonObject o, JsonObject g) {
        int state = o.get("order_state").getAsInt();
        int gs = groupState(g);
        return state == 0 || gs == 0 ? 0 : state == 10 ? 10 : gs;
    }

    private static String groupText(JsonObject g, int state) {
        return state == 20 ? "待成团，还差" + (g.get("group_num").getAsInt() - g.getAsJsonArray("members").size()) + "人"
                : GROUP_TXT[state / 10];
    }

    /**
     * Orders follow their payments: an order in state 10 whose payment is paid (Alipay.Notify, Order.Pay) moves to 20;
     * a group order's member then joins its group, which succeeds when full. Also gives seed rows their times.
     */
    static void sync(State s) {
        stamp(s);
        for (JsonElement e : s.list("orders")) {
            JsonObject o = e.getAsJsonObject();
            JsonObject pay = o.get("order_state").getAsInt() == 10
                    ? s.find("payments", "pay_code", o.get("pay_code").getAsString()) : null;
            if (pay != null && paid(pay)) {
                o.addProperty("order_state", 20);
                o.addProperty("payment_time", now());
                JsonObject g = o.has("group_token") ? s.find("groups", "group_token", o.get("group_token").getAsString()) : null;
                if (g != null && groupState(g) == 20) {
                    JsonObject m = s.find("members", "member_id", o.get("member_id").getAsString());
                    JsonObject crew = new JsonObject();
                    crew.addProperty("member_id", o.get("member_id").getAsInt());
                    crew.addProperty("member_head", m == null ? "" : m.get("member_head").getAsString());
                    crew.addProperty("order_id", o.get("order_id").getAsInt());
                    g.getAsJsonArray("members").add(crew);
                    if (groupState(g) == 30) {
                        g.addProperty("finish_time", now());
                    }
                }
            }
        }
    }

    static boolean paid(JsonObject pay) {
        return pay.has("paid") && pay.get("paid").getAsBoolean();
    }

    /** Not paid yet, and not of orders that were all closed. */
    static boolean payable(State s, JsonObject pay) {
        if (pay == null || paid(pay)) {
            return false;
        }
        boolean orders = false;
        for (JsonElement e : s.list("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("pay_code").getAsString().equals(pay.get("pay_code").getAsString())) {
                orders = true;
                if (o.get("order_state").getAsInt() == 10) {
                    return true;
                }
            }
        }
        return !orders;
    }

    /** The member's order the OrderID names, not deleted, in one of the states (none given: any); 410 otherwise. */
    private static JsonObject order(Call c, String failMsg, int... states) throws Fail {
        sync(c.state);
        int member = c.member().get("member_id").getAsInt();
        JsonObject o = c.state.find("orders", "order_id", c.param("OrderID"));
        if (o == null || o.get("member_id").getAsInt() != member || o.has("is_delete")) {
            throw new Fail(410, "订单不存在");
        }
        return order(c, o, states.length == 0 ? o.get("order_state").getAsInt() : states[0], failMsg, states);
    }

    private static JsonObject order(Call c, JsonObject o, int state, String failMsg, int... more) throws Fail {
        if (o == null) {
            throw new Fail(410, "订单不存在");
        }
        int now = o.get("order_state").getAsInt();
        boolean ok = now == state;
        for (int s : more) {
            ok |= now == s;
        }
        if (!ok) {
            throw new Fail(410, failMsg);
        }
        return o;
    }

    static long countDown(JsonObject o) {
        return o.get("order_state").getAsInt() != 10 || !o.has("add_time") ? 0
                : Math.max(0, o.get("add_time").getAsLong() + PAY_WINDOW - now());
    }

    /** The member's orders, not deleted, newest first. */
    private static List<JsonObject> mine(Call c) throws Fail {
        sync(c.state);
        int member = c.member().get("member_id").getAsInt();
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : c.state.list("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("member_id").getAsInt() == member && !o.has("is_delete")) {
                out.add(0, o);
            }
        }
        out.sort((a, b) -> Long.compare(b.get("order_id").getAsLong(), a.get("order_id").getAsLong()));
        return out;
    }

    /** PageIndex (from 1), PageSize (10 when missing). */
    private static <T> List<T> page(Call c, List<T> all) {
        int size = parseInt(c.param("PageSize"));
        size = size > 0 ? size : 10;
        int from = Math.max(0, parseInt(c.param("PageIndex")) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    /** The common fields of ShopOrderItem and GroupOrder; order_goods is the first goods of the order. */
    private static JsonObject item(JsonObject o) {
        JsonObject i = new JsonObject();
        for (String f : new String[]{"order_id", "order_code", "order_state", "freight", "order_total", "add_time", "pay_code"}) {
            i.add(f, o.get(f));
        }
        i.add("order_goods", o.getAsJsonArray("order_goods").get(0));
        return i;
    }

    /** OrderState 99 all, or 10/20/30/40; paged; state-10 rows count down the payment time. */
    static Object memberOrderList(Call c) throws Fail {
        int state = parseInt(c.param("OrderState"));
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject o : mine(c)) {
            if (state == 99 || o.get("order_state").getAsInt() == state) {
                all.add(o);
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject o : page(c, all)) {
            JsonObject i = item(o);
            i.addProperty("count_down", countDown(o));
            out.add(i);
        }
        return out;
    }

    /** State 10 or 20 -> 0: the goods go back to the stock, the coupon back to usable. */
    static Object cancel(Call c) throws Fail {
        JsonObject o = order(c, "该订单不能取消", 10, 20);
        o.addProperty("order_state", 0);
        for (JsonElement e : o.getAsJsonArray("order_goods")) {
            JsonObject sku = c.state.find("goods", "goods_id", e.getAsJsonObject().get("goods_id").getAsString());
            if (sku != null) {
                sku.addProperty("goods_storage", sku.get("goods_storage").getAsInt() + e.getAsJsonObject().get("goods_num").getAsInt());
            }
        }
        JsonObject coupon = o.has("coupon_id") ? c.state.find("coupons", "coupon_id", o.get("coupon_id").getAsString()) : null;
        if (coupon != null) {
            coupon.addProperty("coupon_state", 1);
        }
        c.msg = "订单取消成功";
        return "";
    }

    /** State 20: the reminder is kept with the order (remind_time). */
    static Object remind(Call c) throws Fail {
        JsonObject o = order(c, "该订单不能提醒发货", 20);
        o.addProperty("remind_time", now());
        c.msg = "已提醒发货";
        return "";
    }

    /** State 30 -> 40. */
    static Object confirm(Call c) throws Fail {
        JsonObject o = order(c, "该订单不能确认收货", 30);
        o.addProperty("order_state", 40);
        o.addProperty("finish_time", now());
        c.msg = "已确认收货";
        return "";
    }

    /** Only a closed (0) or finished (40) order; it leaves the member's lists. */
    static Object delete(Call c) throws Fail {
        JsonObject o = order(c, "该订单不能删除", 0, 40);
        o.addProperty("is_delete", 1);
        c.msg = "订单删除成功";
        return "";
    }

    /** OrderDetail of an order of the member, or of one placed in the member's shop: order_state and add_time as numeric
     * strings. */
    static Object details(Call c) throws Fail {
        sync(c.state);
        JsonObject o = c.state.find("orders", "order_id", c.param("OrderID"));
        int shop = ShopFrontServices.shopId(c.member());
        if (o == null || shop == 0 || !o.has("shop_id") || o.get("shop_id").getAsInt() != shop) {
            o = order(c, "");
        }
        JsonObject d = new JsonObject();
        for (String f : new String[]{"order_id", "order_code", "order_state", "add_time", "pay_code", "full_name",
                "user_phone", "user_area", "user_address", "order_remark", "freight", "packing", "order_total",
                "express_name", "shipping_code"}) {
            d.addProperty(f, o.has(f) ? o.get(f).getAsString() : "");
        }
        d.addProperty("count_down", countDown(o));
        d.add("order_goods", o.get("order_goods"));
        return d;
    }

    /** GroupState 99 all, or 0/10/20/30 (the state of the member's part in the group); paged. */
    static Object groupOrderList(Call c) throws Fail {
        int state = parseInt(c.param("GroupState"));
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject o : mine(c)) {
            JsonObject g = o.has("group_token") ? c.state.find("groups", "group_token", o.get("group_token").getAsString()) : null;
            if (g != null && (state == 99 || groupState(o, g) == state)) {
                JsonObject i = item(o);
                int gs = groupState(o, g);
                i.addProperty("group_nums", g.get("group_num").getAsString());
                i.addProperty("group_state", gs);
                i.addProperty("group_token", g.get("group_token").getAsString());
                i.addProperty("group_state_txt", groupText(g, gs));
                all.add(i);
            }
        }
        JsonArray out = new JsonArray();
        page(c, all).forEach(out::add);
        return out;
    }

    /**
     * GroupDetails of the member's group order: the paid members (order_group), the group's start and end, and the
     * count-down: of the payment while unpaid, of the group while it waits for members.
     */
    static Object groupDetails(Call c) throws Fail {
        JsonObject o = order(c, "");
        JsonObject g = o.has("group_token") ? c.state.find("groups", "group_token", o.get("group_token").getAsString()) : null;
        if (g == null) {
            throw new Fail(410, "该订单不是拼团订单");
        }
        JsonObject d = item(o);
        int gs = groupState(o, g);
        d.addProperty("add_time", g.get("add_time").getAsString());
        d.addProperty("packing", o.has("packing") ? o.get("packing").getAsString() : "0.00");
        d.addProperty("group_nums", g.get("group_num").getAsInt());
        d.addProperty("group_state", String.valueOf(gs));
        d.addProperty("group_token", g.get("group_token").getAsString());
        d.addProperty("group_state_txt", groupText(g, gs));
        d.addProperty("finish_time", g.get("finish_time").getAsString());
        d.addProperty("end_time", g.get("end_time").getAsLong());
        d.addProperty("count_down", gs == 10 ? countDown(o) : gs == 20 ? g.get("end_time").getAsLong() - now() : 0);
        JsonArray crew = new JsonArray();
        for (JsonElement m : g.getAsJsonArray("members")) {
            JsonObject head = new JsonObject();
            head.add("member_head", m.getAsJsonObject().get("member_head"));
            crew.add(head);
        }
        d.add("order_group", crew);
        return d;
    }
}
