package com.fz.yizhen.server;

import com.fz.yizhen.server.StandInServer.Call;
import com.fz.yizhen.server.StandInServer.Fail;
import com.fz.yizhen.server.StandInServer.Service;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's remote server: the Cart.* services over the member's cart rows ("carts": cart_id,
 * member_id, goods_id, goods_num, is_select), and the goods look-ups the order services share (Sku: a spec variant
 * of the "goods" list with its basic goods and running promotion).
 */
public class CartServices {

    public static void addTo(Map<String, Service> s) {
        s.put("Cart.AddCart", CartServices::addCart);
        s.put("Cart.Cartlist", CartServices::cartList);
        s.put("Cart.SelCart", CartServices::selCart);
        s.put("Cart.EditCartquantity", CartServices::editQuantity);
        s.put("Cart.DelCart", CartServices::delCart);
    }

    /** A spec variant as bought: its goods row, basic goods, and the price a buyer pays now (promotion first). */
    static class Sku {
        JsonObject goods;
        JsonObject basic;
        JsonObject group; // the running group task (when no seckill or presell runs), or null
        BigDecimal price; // seckill or presell price, or the wholesale price
        BigDecimal wholesale;

        /** The price of a buy-now: the group price of a group task, else price. */
        BigDecimal buyNow() {
            return group == null ? price : new BigDecimal(group.get("group_price").getAsString());
        }

        String id() {
            return goods.get("goods_id").getAsString();
        }

        String text(String field) {
            JsonElement v = goods.has(field) ? goods.get(field) : basic.get(field);
            return v == null || v.isJsonNull() ? "" : v.getAsString();
        }

        int storage() {
            return goods.get("goods_storage").getAsInt();
        }

        /** 1 on sale; the basic goods' state (basic_state) or the variant's own goods_state. */
        int state() {
            JsonElement v = goods.has("goods_state") ? goods.get("goods_state") : basic.get("basic_state");
            return v == null ? 1 : v.getAsInt();
        }

        /** The chosen values of goods_spec ({valueId: label}) joined, or the text itself. */
        String spec() {
            JsonElement v = goods.get("goods_spec");
            if (v == null || v.isJsonNull()) {
                return "";
            }
            if (!v.isJsonObject()) {
                return v.getAsString();
            }
            StringBuilder b = new StringBuilder();
            for (Map.Entry<String, JsonElement> e : v.getAsJsonObject().entrySet()) {
                b.append(b.length() == 0 ? "" : " ").append(e.getValue().getAsString());
            }
            return b.toString();
        }

        BigDecimal freight() {
            String f = text("goods_freight");
            return f.isEmpty() ? BigDecimal.ZERO : new BigDecimal(f);
        }

        BigDecimal packPrice() {
            String p = text("pack_price");
            return p.isEmpty() ? BigDecimal.ZERO : new BigDecimal(p);
        }
    }

    /** GoodsID as the app sends it (a spec_list value "id|storage" counts by its leading id); 410 for unknown goods. */
    static Sku sku(State s, String goodsId) throws Fail {
        String id = goodsId.contains("|") ? goodsId.substring(0, goodsId.indexOf('|')) : goodsId;
        Sku k = new Sku();
        k.goods = s.find("goods", "goods_id", id.trim());
        if (k.goods == null) {
            throw new Fail(410, "商品不存在");
        }
        k.basic = k.goods.has("goods_basicid") && s.db.has("goods_basic")
                ? s.find("goods_basic", "goods_basicid", k.goods.get("goods_basicid").getAsString()) : null;
        if (k.basic == null) {
            k.basic = new JsonObject();
        }
        k.wholesale = new BigDecimal(k.goods.get("goods_wholesale_price").getAsString());
        k.price = k.wholesale;
        k.group = running(s, "group_tasks", k.id(), ShopFrontServices.now());
        for (String[] p : new String[][]{{"seckills", "seckill_price"}, {"presells", "presell_price"}}) {
            JsonObject promo = running(s, p[0], k.id(), ShopFrontServices.now()); // a seckill before a presell before a group
            if (promo != null) {
                k.price = new BigDecimal(promo.get(p[1]).getAsString());
                k.group = null;
                break;
            }
        }
        return k;
    }

    private static JsonObject running(State s, String list, String goodsId, long now) {
        if (!s.db.has(list)) {
            return null;
        }
        for (JsonElement e : s.list(list)) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("goods_id").getAsString().equals(goodsId)
                    && (!p.has("start_time") || p.get("start_time").getAsLong() <= now)
                    && (!p.has("end_time") || p.get("end_time").getAsLong() > now)) {
                return p;
            }
        }
        return null;
    }

    /** The member's cart rows, oldest first. */
    static List<JsonObject> rows(Call c) throws Fail {
        int member = c.member().get("member_id").getAsInt();
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : c.state.list("carts")) {
            if (e.getAsJsonObject().get("member_id").getAsInt() == member) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** The member's rows a CartID param names (one id or a comma list); 410 when one is not in the cart. */
    static List<JsonObject> named(Call c) throws Fail {
        List<JsonObject> mine = rows(c);
        List<JsonObject> out = new ArrayList<>();
        for (String id : Arrays.asList(c.param("CartID").split(","))) {
            JsonObject row = null;
            for (JsonObject r : mine) {
                if (r.get("cart_id").getAsString().equals(id.trim())) {
                    row = r;
                }
            }
            if (row == null) {
                throw new Fail(410, "购物车中没有该商品");
            }
            out.add(row);
        }
        return out;
    }

    /** A cart row as CartGoods reads it: the row joined with its goods, priced at the given price. */
    static JsonObject cartGoods(JsonObject row, Sku k, BigDecimal price) {
        JsonObject g = new JsonObject();
        g.addProperty("cart_id", row.has("cart_id") ? row.get("cart_id").getAsString() : "");
        g.addProperty("goods_id", k.id());
        g.addProperty("goods_basicid", k.text("goods_basicid"));
        g.addProperty("goods_name", k.text("goods_name"));
        g.addProperty("goods_image", k.text("goods_image"));
        g.addProperty("goods_price", k.text("goods_price"));
        g.addProperty("goods_wholesale_price", ShopFrontServices.money(price));
        g.addProperty("goods_spec", k.spec());
        g.addProperty("goods_num", row.get("goods_num").getAsInt());
        g.addProperty("pack_price", k.packPrice().doubleValue());
        g.addProperty("goods_state", k.state());
        g.addProperty("goods_storage", k.storage());
        g.addProperty("is_select", row.has("is_select") ? row.get("is_select").getAsInt() : 1);
        return g;
    }

    /** GoodsID, GoodsNum: adds to the row of the same goods, or a new selected row. */
    static Object addCart(Call c) throws Fail {
        int member = c.member().get("member_id").getAsInt();
        Sku k = sku(c.state, c.param("GoodsID"));
        int num = num(c);
        if (k.state() != 1) {
            throw new Fail(410, "商品已下架");
        }
        for (JsonObject r : rows(c)) {
            if (r.get("goods_id").getAsString().equals(k.id())) {
                r.addProperty("goods_num", r.get("goods_num").getAsInt() + num);
                c.msg = "加入购物车成功";
                return new JsonObject();
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("cart_id", c.state.nextId("carts", "cart_id"));
        row.addProperty("member_id", member);
        row.addProperty("goods_id", k.id());
        row.addProperty("goods_num", num);
        row.addProperty("is_select", 1);
        c.state.list("carts").add(row);
        c.msg = "加入购物车成功";
        return new JsonObject();
    }

    private static int num(Call c) throws Fail {
        try {
            int n = Integer.parseInt(c.param("GoodsNum"));
            if (n >= 1) {
                return n;
            }
        } catch (NumberFormatException e) {
            // below
        }
        throw new Fail(410, "商品数量不能小于1");
    }

    /** The cart, newest row first, with total_price: the selected rows at their price (wholesale, or promotion). */
    static Object cartList(Call c) throws Fail {
        JsonArray list = new JsonArray();
        BigDecimal total = BigDecimal.ZERO;
        List<JsonObject> rows = rows(c);
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonObject r = rows.get(i);
            Sku k = sku(c.state, r.get("goods_id").getAsString());
            JsonObject g = cartGoods(r, k, k.price);
            if (g.get("is_select").getAsInt() == 1) {
                total = total.add(k.price.multiply(new BigDecimal(g.get("goods_num").getAsInt())));
            }
            list.add(g);
        }
        JsonObject out = new JsonObject();
        out.add("cart_list", list);
        out.addProperty("total_price", ShopFrontServices.money(total));
        return out;
    }

    /** CartID (one id or a comma list), IsSelect 0/1. */
    static Object selCart(Call c) throws Fail {
        String sel = c.param("IsSelect");
        if (!sel.equals("0") && !sel.equals("1")) {
            throw new Fail(400, "请求参数错误");
        }
        for (JsonObject r : named(c)) {
            r.addProperty("is_select", Integer.parseInt(sel));
        }
        return "";
    }

    /** CartID, GoodsNum (at least 1). */
    static Object editQuantity(Call c) throws Fail {
        int num = num(c);
        for (JsonObject r : named(c)) {
            r.addProperty("goods_num", num);
        }
        return "";
    }

    /** CartID (one id or a comma list). */
    static Object delCart(Call c) throws Fail {
        for (JsonObject r : named(c)) {
            c.state.list("carts").remove(r);
        }
        c.msg = "删除成功";
        return "";
    }
}
