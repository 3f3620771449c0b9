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
        s.put("Selection.TodayRecommend", ShopFrontServices::todayRecommend);
        s.put("Selection.HotAdv", c -> banners(c.state, "hot"));
        s.put("Selection.HotRecommend", c -> page(c, goodsRows(c.state, byCount(c.state, "goods_salenum"))));
        s.put("Selection.GoodsClass", c -> c.state.list("classes"));
        s.put("Selection.GoodsList", ShopFrontServices::goodsList);
        s.put("Selection.GetKeyword", c -> c.state.list("keywords"));
        s.put("Selection.SelectGoods", ShopFrontServices::selectGoods);
        s.put("Selection.MaterialList", ShopFrontServices::materialList);
        s.put("Selection.UploadMaterial", ShopFrontServices::uploadMaterial);
        s.put("Selection.AddMaterial", ShopFrontServices::addMaterial);
        s.put("Selection.GoodsMaterial", ShopFrontServices::goodsMaterial);
        s.put("Activity.SeckillList", c -> promotionList(c, "seckills", "seckill_price"));
        s.put("Activity.PresellList", c -> promotionList(c, "presells", "presell_price"));
        s.put("Activity.GroupList", c -> promotionList(c, "group_tasks", "group_price"));
        s.put("Discovery.DiscoveryList", ShopFrontServices::discoveryList);
        s.put("Discovery.RecommendProduct", ShopFrontServices::recommendProduct);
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

    /** The banners of a place (today, hot) as Ads. */
    static List<JsonObject> banners(State s, String place) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : rows(s, "banners")) {
            if (b.get("place").getAsString().equals(place)) {
                out.add(b);
            }
        }
        return out;
    }

    /** The basic goods on sale (basic_state 1), most of a count field first (goods_salenum, add_time). */
    static List<JsonObject> byCount(State s, String field) {
        List<JsonObject> out = onSale(s);
        out.sort((a, b) -> Long.compare(b.get(field).getAsLong(), a.get(field).getAsLong()));
        return out;
    }

    static List<JsonObject> onSale(State s) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : rows(s, "goods_basic")) {
            if (b.get("basic_state").getAsInt() == 1) {
                out.add(b);
            }
        }
        return out;
    }

    /**
     * A basic goods as a Good row: its first spec variant's goods id and prices (the lowest wholesale price of its
     * variants), the storage of all its variants.
     */
    static JsonObject goodsRow(State s, JsonObject b) {
        JsonObject g = new JsonObject();
        List<JsonObject> vs = variants(s, b.get("goods_basicid").getAsString());
        BigDecimal low = null;
        int storage = 0;
        for (JsonObject v : vs) {
            low = low == null || dec(v, "goods_wholesale_price").compareTo(low) < 0 ? dec(v, "goods_wholesale_price") : low;
            storage += v.get("goods_storage").getAsInt();
        }
        for (String f : new String[]{"goods_basicid", "goods_name", "goods_image", "goods_advert", "basic_state"}) {
            g.add(f, b.get(f));
        }
        g.add("goods_id", vs.get(0).get("goods_id"));
        g.add("goods_price", vs.get(0).get("goods_price"));
        g.addProperty("goods_wholesale_price", money(low));
        g.addProperty("goods_storage", storage);
        return g;
    }

    static List<JsonObject> goodsRows(State s, List<JsonObject> basics) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : basics) {
            out.add(goodsRow(s, b));
        }
        return out;
    }

    /** The class ids a ClassID stands for: itself and, for a top-level class, its children. */
    static List<String> classIds(State s, String classId) {
        List<String> ids = new ArrayList<>();
        ids.add(classId);
        for (JsonObject top : rows(s, "classes")) {
            if (top.get("class_id").getAsString().equals(classId)) {
                for (JsonElement child : top.getAsJsonArray("child")) {
                    ids.add(child.getAsJsonObject().get("class_id").getAsString());
                }
            }
        }
        return ids;
    }

    /** Whether a basic goods matches a ClassID ("" for any) and a Keyword (in its name or advert; "" for any). */
    static boolean matches(State s, JsonObject b, String classId, String keyword) {
        return (classId.isEmpty() || classIds(s, classId).contains(b.get("class_id").getAsString()))
                && (keyword.isEmpty() || b.get("goods_name").getAsString().contains(keyword)
                || b.get("goods_advert").getAsString().contains(keyword));
    }

    /** adv_list (today's banners), activity_adv (the promotion images), newest_goods (4), hot_goods (6). */
    static Object todayRecommend(Call c) {
        JsonObject r = new JsonObject();
        r.add("adv_list", GSON.toJsonTree(banners(c.state, "today")));
        r.add("activity_adv", c.state.db.get("activity_adv"));
        List<JsonObject> newest = byCount(c.state, "add_time");
        List<JsonObject> hot = byCount(c.state, "goods_salenum");
        r.add("newest_goods", GSON.toJsonTree(goodsRows(c.state, newest.subList(0, Math.min(4, newest.size())))));
        r.add("hot_goods", GSON.toJsonTree(goodsRows(c.state, hot.subList(0, Math.min(6, hot.size())))));
        return r;
    }

    /** ClassID, Keyword, OrderBy (2 price ascending, 3 descending, else newest first); paged. */
    static Object goodsList(Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : byCount(c.state, "add_time")) {
            if (matches(c.state, b, c.param("ClassID"), c.param("Keyword"))) {
                out.add(goodsRow(c.state, b));
            }
        }
        if (c.param("OrderBy").equals("2") || c.param("OrderBy").equals("3")) {
            int sign = c.param("OrderBy").equals("2") ? 1 : -1;
            out.sort((a, b) -> sign * dec(a, "goods_wholesale_price").compareTo(dec(b, "goods_wholesale_price")));
        }
        return page(c, out);
    }

    /**
     * GoodsBasicID: puts the goods on sale in the member's shop (last in its order, at the suggested prices), or back
     * on sale; 410 when it is on sale there already or the member has no shop.
     */
    static Object selectGoods(Call c) throws Fail {
        int shop = shopId(c.member());
        String basicId = basic(c.state, c.param("GoodsBasicID")).get("goods_basicid").getAsString();
        if (shop == 0) {
            throw new Fail(410, "请先开通店铺");
        }
        JsonObject g = shopGoods(c.state, shop, basicId);
        if (g != null && g.get("goods_state").getAsInt() == 1) {
            throw new Fail(410, "该商品已在您的店铺中");
        }
        if (g == null) {
            int sort = 0;
            for (JsonObject o : rows(c.state, "shop_goods")) {
                sort = o.get("shop_id").getAsInt() == shop ? Math.max(sort, o.get("goods_sort").getAsInt()) : sort;
            }
            g = new JsonObject();
            g.addProperty("shop_id", shop);
            g.addProperty("goods_basicid", basicId);
            g.addProperty("goods_sort", sort + 1);
            g.addProperty("is_replenishment", 0);
            g.addProperty("replenishment_count", 0);
            c.state.list("shop_goods").add(g);
            for (JsonObject v : variants(c.state, basicId)) {
                JsonObject p = new JsonObject();
                p.addProperty("sg_id", String.valueOf(c.state.nextId("shop_prices", "sg_id")));
                p.addProperty("shop_id", shop);
                p.add("goods_id", v.get("goods_id"));
                p.add("goods_price", v.get("goods_price"));
                c.state.list("shop_prices").add(p);
            }
        }
        g.addProperty("goods_state", 1);
        c.msg = "上架成功";
        return "";
    }

    /** Whether two goods ids are specs of one basic goods. */
    static boolean sameGoods(State s, String a, String b) {
        JsonObject va = s.find("goods", "goods_id", goodsId(a));
        JsonObject vb = s.find("goods", "goods_id", goodsId(b));
        return va != null && vb != null && va.get("goods_basicid").getAsString().equals(vb.get("goods_basicid").getAsString());
    }

    /**
     * Type 1 the square (posts uploaded to it) / 2 the member's own; GoodsID (any spec of the goods; "" for all goods);
     * newest first, paged.
     */
    static Object materialList(Call c) throws Fail {
        int me = c.member().get("member_id").getAsInt();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : rows(c.state, "materials")) {
            boolean inType = c.param("Type").equals("2") ? m.get("member_id").getAsInt() == me
                    : m.get("member_id").getAsInt() != 0 && m.get("is_upload").getAsInt() == 1;
            if (inType && (c.param("GoodsID").isEmpty() || sameGoods(c.state, m.get("goods_id").getAsString(), c.param("GoodsID")))) {
                out.add(m);
            }
        }
        out.sort((a, b) -> Long.compare(b.get("add_time").getAsLong(), a.get("add_time").getAsLong()));
        return page(c, out);
    }

    /** GoodsID (a goods id), MaterialContent and the image files Image0..n: a new buyer-show material of the member's. */
    static Object addMaterial(Call c) throws Fail {
        JsonObject member = c.member();
        JsonObject v = variant(c.state, c.param("GoodsID"));
        JsonObject basic = basic(c.state, v.get("goods_basicid").getAsString());
        int id = c.state.nextId("materials", "material_id");
        JsonArray images = new JsonArray();
        for (int i = 0; c.files.containsKey("Image" + i); i++) {
            images.add("http://upload.shop.example/material/" + id + "_" + i + ".jpg");
        }
        JsonObject m = new JsonObject();
        m.addProperty("material_id", String.valueOf(id));
        m.add("goods_id", v.get("goods_id"));
        m.add("member_id", member.get("member_id"));
        m.addProperty("material_type", 1);
        m.add("material_title", basic.get("goods_name"));
        m.addProperty("material_content", c.param("MaterialContent"));
        m.addProperty("material_status", 0);
        m.addProperty("is_upload", 0);
        m.add("image_list", images);
        m.addProperty("add_time", now());
        c.state.list("materials").add(m);
        c.msg = "发布成功";
        return "";
    }

    /** MaterialID: the member's own post goes to the square (is_upload 1); 410 when it is there already. */
    static Object uploadMaterial(Call c) throws Fail {
        JsonObject m = c.member();
        JsonObject mat = c.state.find("materials", "material_id", c.param("MaterialID"));
        if (mat == null || mat.get("member_id").getAsInt() != m.get("member_id").getAsInt()) {
            throw new Fail(410, "素材不存在");
        }
        if (mat.get("is_upload").getAsInt() == 1) {
            throw new Fail(410, "已申请上传");
        }
        mat.addProperty("is_upload", 1);
        c.msg = "已申请上传";
        return "";
    }

    /** GoodsID: the goods' material for sharing: the platform's, else an adopted post of any of its specs; 410 if none. */
    static Object goodsMaterial(Call c) throws Fail {
        variant(c.state, c.param("GoodsID"));
        JsonObject adopted = null;
        for (JsonObject m : rows(c.state, "materials")) {
            if (sameGoods(c.state, m.get("goods_id").getAsString(), c.param("GoodsID"))) {
                if (m.get("member_id").getAsInt() == 0) {
                    return m;
                }
                adopted = adopted == null && m.get("material_status").getAsInt() == 1 ? m : adopted;
            }
        }
        if (adopted == null) {
            throw new Fail(410, "暂无素材");
        }
        return adopted;
    }

    /**
     * The promotions of a list running now, as PromotionItem: the goods, the promotion's title, image and price,
     * discount_price = the savings on the wholesale price, is_select = 1 when the member's shop sells the goods; paged.
     */
    static Object promotionList(Call c, String list, String priceField) throws Fail {
        int shop = shopId(c.signedIn());
        long now = now();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : rows(c.state, list)) {
            if (p.get("start_time").getAsLong() > now || now >= p.get("end_time").getAsLong()) {
                continue;
            }
            JsonObject v = variant(c.state, p.get("goods_id").getAsString());
            String basicId = v.get("goods_basicid").getAsString();
            JsonObject item = new JsonObject();
            item.add("goods_id", v.get("goods_id"));
            item.addProperty("goods_basicid", basicId);
            item.add("goods_name", basic(c.state, basicId).get("goods_name"));
            item.add("title", p.get("title"));
            item.add("image", p.get("image"));
            item.add("price", p.get(priceField));
            item.addProperty("discount_price", money(dec(v, "goods_wholesale_price").subtract(dec(p, priceField))));
            item.addProperty("is_select", shopGoods(c.state, shop, basicId) == null ? 0 : 1);
            out.add(item);
        }
        return page(c, out);
    }

    /**
     * The discovery feed, paged; is_end = 1 for a seckill (type 1) or presell (type 2) item whose promotion on the
     * goods (activity_id) is no longer running.
     */
    static Object discoveryList(Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : rows(c.state, "discovery")) {
            JsonObject o = d.deepCopy();
            int type = d.get("activity_type").getAsInt();
            String list = type == 1 ? "seckills" : type == 2 ? "presells" : null;
            o.addProperty("is_end", list != null && running(c.state, list, d.get("activity_id").getAsString()) == null ? 1 : 0);
            out.add(o);
        }
        return page(c, out);
    }

    /** A goods recommended by the member (ProductContent, ProductClass, ProductBrand, ProductFrom, Contacts, Phone, photos): stored. */
    static Object recommendProduct(Call c) throws Fail {
        JsonObject r = new JsonObject();
        r.add("member_id", c.member().get("member_id"));
        for (String f : new String[]{"ProductContent", "ProductClass", "ProductBrand", "ProductFrom", "Contacts", "Phone"}) {
            r.addProperty(f, c.param(f));
        }
        r.add("photos", GSON.toJsonTree(new TreeMap<>(c.files).values()));
        c.state.list("product_recommends").add(r);
        c.msg = "提交成功";
        return "";
    }
}
