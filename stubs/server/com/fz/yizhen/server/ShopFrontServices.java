package com.fz.yizhen.server;

import com.fz.yizhen.server.StandInServer.Call;
import com.fz.yizhen.server.StandInServer.Fail;
import com.fz.yizhen.server.StandInServer.Service;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the app's remote server: the shop-front services (Selection.*, Activity.* but AdvList, Discovery.*)
 * over the goods area of the state (seed-goods.json): classes, basic goods (goods_basic) and their spec variants
 * (goods, keyed by goods_id), the promotions running now (seckills, presells, group_tasks), materials, discovery
 * items, and the goods a member's shop sells (shop_goods per goods_basicid, shop_prices per goods_id).
 */
public class ShopFrontServices {
    static final com.google.gson.Gson GSON = new com.google.gson.Gson();

    public static void addTo(Map<String, Service> s) {
        s.put("Selection.GoodsDetails", ShopFrontServices::goodsDetails);
        s.put("Selection.SharePrice", ShopFrontServices::sharePrice);
        s.put("Selection.DelMaterial", ShopFrontServices::delMaterial);
    }

    // ---- helpers shared with ShopOwnerServices

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static BigDecimal dec(JsonObject o, String field) {
        return o.get(field).getAsBigDecimal();
    }

    /** The rows of a list (an absent list is empty). */
    static List<JsonObject> rows(State s, String list) {
        List<JsonObject> out = new ArrayList<>();
        if (s.db.has(list)) {
            for (JsonElement e : s.list(list)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** PageIndex (from 1) and PageSize (10) of a list. */
    static <T> List<T> page(Call c, List<T> all) {
        int index = c.param("PageIndex").isEmpty() ? 1 : Integer.parseInt(c.param("PageIndex"));
        int size = c.param("PageSize").isEmpty() ? 10 : Integer.parseInt(c.param("PageSize"));
        int from = Math.min(all.size(), (index - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** A goods id as the spec dialog sends it ("goods_id|storage"): the part before '|'. */
    static String goodsId(String param) {
        int bar = param.indexOf('|');
        return (bar < 0 ? param : param.substring(0, bar)).trim();
    }

    /** The spec variant of a goods id; 410 when none. */
    static JsonObject variant(State s, String goodsId) throws Fail {
        JsonObject v = s.find("goods", "goods_id", goodsId(goodsId));
        if (v == null) {
            throw new Fail(410, "商品不存在");
        }
        return v;
    }

    static JsonObject basic(State s, String basicId) throws Fail {
        JsonObject b = s.find("goods_basic", "goods_basicid", basicId);
        if (b == null) {
            throw new Fail(410, "商品不存在");
        }
        return b;
    }

    /** The spec variants of a basic goods, in seed order. */
    static List<JsonObject> variants(State s, String basicId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : rows(s, "goods")) {
            if (v.get("goods_basicid").getAsString().equals(basicId)) {
                out.add(v);
            }
        }
        return out;
    }

    /** The promotion of a list (seckills, presells, group_tasks) running now on the goods id, or null. */
    static JsonObject running(State s, String list, String goodsId) {
        long now = now();
        for (JsonObject p : rows(s, list)) {
            if (p.get("goods_id").getAsString().equals(goodsId) && p.get("start_time").getAsLong() <= now
                    && now < p.get("end_time").getAsLong()) {
                return p;
            }
        }
        return null;
    }

    static int shopId(JsonObject member) {
        return member == null || !member.has("shop_id") ? 0 : member.get("shop_id").getAsInt();
    }

    /** The shop's row of a basic goods (it sells it, on or off sale), or null. */
    static JsonObject shopGoods(State s, int shopId, String basicId) {
        for (JsonObject g : rows(s, "shop_goods")) {
            if (g.get("shop_id").getAsInt() == shopId && g.get("goods_basicid").getAsString().equals(basicId)) {
                return g;
            }
        }
        return null;
    }

    /** The shop's price row of a goods id, or null. */
    static JsonObject shopPrice(State s, int shopId, String goodsId) {
        for (JsonObject p : rows(s, "shop_prices")) {
            if (p.get("shop_id").getAsInt() == shopId && p.get("goods_id").getAsString().equals(goodsId)) {
                return p;
            }
        }
        return null;
    }

    /** The price the shop sells a goods id at: its own, else the suggested goods_price. */
    static String priceIn(State s, int shopId, JsonObject variant) {
        JsonObject p = shopPrice(s, shopId, variant.get("goods_id").getAsString());
        return (p != null ? p : variant).get("goods_price").getAsString();
    }

    // ---- services

    /**
     * GoodsID (a goods id, or a spec_list value): the goods with its images, prices, storage, the promotion running on
     * it (seckill, then presell, then group, each with the savings and the seconds left), its spec maps and the goods
     * ids of its spec combinations, its reviews, and is_select = 1 when the member's shop sells it.
     */
    static Object goodsDetails(Call c) throws Fail {
        JsonObject v = variant(c.state, c.param("GoodsID"));
        String id = v.get("goods_id").getAsString();
        String basicId = v.get("goods_basicid").getAsString();
        JsonObject b = basic(c.state, basicId);
        JsonObject d = new JsonObject();
        d.addProperty("goods_id", id);
        d.addProperty("goods_basicid", basicId);
        for (String f : new String[]{"goods_name", "goods_image", "goods_freight", "goods_body", "goods_notes",
                "goods_service", "spec_name", "spec_value"}) {
            d.add(f, b.get(f));
        }
        JsonArray images = new JsonArray();
        for (JsonElement img : b.getAsJsonArray("images")) {
            JsonObject i = new JsonObject();
            i.add("goods_image", img);
            images.add(i);
        }
        d.add("image_list", images);
        for (String f : new String[]{"goods_lowest_price", "goods_wholesale_price", "goods_storage", "goods_spec"}) {
            d.add(f, v.get(f));
        }
        d.addProperty("is_select", shopGoods(c.state, shopId(c.signedIn()), basicId) == null ? 0 : 1);
        BigDecimal wholesale = dec(v, "goods_wholesale_price");
        JsonObject seckill = running(c.state, "seckills", id);
        if (seckill != null) {
            d.add("seckill_info", promotion(seckill, "seckill_", wholesale, "start_time", "end_time"));
        }
        JsonObject presell = running(c.state, "presells", id);
        if (presell != null) {
            d.add("presell_info", promotion(presell, "presell_", wholesale, "send_time"));
        }
        JsonObject group = running(c.state, "group_tasks", id);
        if (group != null) {
            d.add("group_info", promotion(group, "group_", wholesale, "start_time", "end_time", "group_num", "end_hours"));
        }
        d.addProperty("has_seckill", seckill == null ? 0 : 1);
        d.addProperty("has_presell", presell == null ? 0 : 1);
        d.addProperty("has_group", group == null ? 0 : 1);
        TreeMap<String, String> specs = new TreeMap<>();
        for (JsonObject o : variants(c.state, basicId)) {
            specs.put(String.join("_", o.getAsJsonObject("goods_spec").keySet()),
                    o.get("goods_id").getAsString() + "|" + o.get("goods_storage").getAsInt());
        }
        d.add("spec_list", GSON.toJsonTree(specs));
        List<JsonObject> evaluations = new ArrayList<>();
        for (JsonObject e : rows(c.state, "evaluations")) {
            JsonObject ev = e.has("goods_id") ? c.state.find("goods", "goods_id", e.get("goods_id").getAsString()) : null;
            if (ev != null && ev.get("goods_basicid").getAsString().equals(basicId)) {
                evaluations.add(e);
            }
        }
        d.addProperty("evaluation_count", String.valueOf(evaluations.size()));
        d.add("evaluate_list", GSON.toJsonTree(evaluations.subList(0, Math.min(2, evaluations.size()))));
        return d;
    }

    /** A running promotion as the detail reads it: its id and price, the savings on the wholesale price, count_down. */
    private static JsonObject promotion(JsonObject p, String prefix, BigDecimal wholesale, String... copy) {
        JsonObject o = new JsonObject();
        o.add(prefix + "id", p.get(prefix + "id"));
        o.add(prefix + "price", p.get(prefix + "price"));
        o.addProperty("discount_price", money(wholesale.subtract(dec(p, prefix + "price"))));
        o.addProperty("count_down", p.get("end_time").getAsLong() - now());
        for (String f : copy) {
            o.add(f, p.get(f));
        }
        return o;
    }

    /** GoodsID: {goods_price}, the price the member's shop sells the goods at (its own, else the suggested one). */
    static Object sharePrice(Call c) throws Fail {
        JsonObject m = c.member();
        Map<String, String> out = new TreeMap<>();
        out.put("goods_price", priceIn(c.state, shopId(m), variant(c.state, c.param("GoodsID"))));
        return out;
    }

    /** MaterialID: deletes one of the member's own materials; 410 for another's or an unknown one. */
    static Object delMaterial(Call c) throws Fail {
        JsonObject m = c.member();
        JsonObject mat = c.state.find("materials", "material_id", c.param("MaterialID"));
        if (mat == null || mat.get("member_id").getAsInt() != m.get("member_id").getAsInt()) {
            throw new Fail(410, "素材不存在");
        }
        c.state.list("materials").remove(mat);
        c.msg = "删除成功";
        return "";
    }
}
