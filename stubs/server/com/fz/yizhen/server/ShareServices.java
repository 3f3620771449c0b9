package com.fz.yizhen.server;

import com.fz.yizhen.server.StandInServer.Call;
import com.fz.yizhen.server.StandInServer.Fail;
import com.fz.yizhen.server.StandInServer.Service;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's remote server, share area: the member's shop (Shop.EditShopInfo), its customers
 * (Shop.CustomerList / CustomerCount), its invitation records (Shop.TeamList), ads (Activity.AdvList), the member's
 * uploaded materials (Member.UploadList), and the plain HTML pages of the wechat.* share hosts (shop pages) and of
 * the ads.
 */
public class ShareServices {

    public static void addTo(Map<String, Service> s) {
        s.put("Shop.CustomerList", ShareServices::customerList);
        s.put("Shop.CustomerCount", ShareServices::customerCount);
        s.put("Shop.TeamList", ShareServices::teamList);
        s.put("Shop.EditShopInfo", ShareServices::editShopInfo);
        s.put("Activity.AdvList", ShareServices::advList);
        s.put("Member.UploadList", ShareServices::uploadList);
    }

    /** The signed-in member's shop; 410 when the member has none. */
    static JsonObject shop(Call c) throws Fail {
        JsonObject shop = c.state.find("shops", "shop_id", c.member().get("shop_id").getAsString());
        if (shop == null) {
            throw new Fail(410, "您还没有店铺");
        }
        return shop;
    }

    /** The rows of a list that belong to the shop and whose name or mobile holds the Keyword. */
    private static List<JsonObject> ofShop(Call c, String list, JsonObject shop) {
        List<JsonObject> rows = new ArrayList<>();
        String keyword = c.param("Keyword");
        for (JsonElement e : c.state.list(list)) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("shop_id").getAsString().equals(shop.get("shop_id").getAsString())
                    && (r.get("member_name").getAsString().contains(keyword)
                    || r.get("member_mobile").getAsString().contains(keyword))) {
                rows.add(r);
            }
        }
        return rows;
    }

    /**
     * Keyword; OrderKey the sort field ("1" spending, "2" profit, "3" time added; default "1"), OrderBy 1 descending,
     * 2 ascending; paged.
     */
    static Object customerList(Call c) throws Fail {
        List<JsonObject> rows = ofShop(c, "customers", shop(c));
        String field = "2".equals(c.param("OrderKey")) ? "profit_moeny"
                : "3".equals(c.param("OrderKey")) ? "add_time" : "consume_moeny";
        Comparator<JsonObject> order = Comparator.comparing(r -> new BigDecimal(r.get(field).getAsString()));
        rows.sort("2".equals(c.param("OrderBy")) ? order : order.reversed());
        return ShopFrontServices.page(c, rows);
    }

    /** Keyword: the number of the shop's customers that match it. */
    static Object customerCount(Call c) throws Fail {
        JsonObject count = new JsonObject();
        count.addProperty("customer_count", ofShop(c, "customers", shop(c)).size());
        return count;
    }

    /**
     * The members the shop invited (whose member_referrer names the shop: its id or its owner's phone), matching the
     * Keyword; OrderBy 1 newest first, 2 oldest first; paged.
     */
    static Object teamList(Call c) throws Fail {
        JsonObject shop = shop(c);
        String phone = c.member().get("member_mobile").getAsString();
        String keyword = c.param("Keyword");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : c.state.list("members")) {
            JsonObject m = e.getAsJsonObject();
            String referrer = m.has("member_referrer") ? m.get("member_referrer").getAsString() : "";
            if ((referrer.equals(shop.get("shop_id").getAsString()) || referrer.equals(phone))
                    && (m.get("member_name").getAsString().contains(keyword) || m.get("member_mobile").getAsString().contains(keyword))) {
                JsonObject r = new JsonObject();
                for (String f : new String[]{"member_id", "member_name", "member_mobile", "member_head"}) {
                    r.add(f, m.get(f));
                }
                r.addProperty("add_time", m.has("add_time") ? m.get("add_time").getAsLong() : 0);
                rows.add(r);
            }
        }
        Comparator<JsonObject> order = Comparator.comparingLong(r -> r.get("add_time").getAsLong());
        rows.sort("2".equals(c.param("OrderBy")) ? order : order.reversed());
        return ShopFrontServices.page(c, rows);
    }

    /** One of ShopName, ShopDesc or ShopHead (an image file, stored under a new logo URL) changes the shop. */
    static Object editShopInfo(Call c) throws Fail {
        JsonObject shop = shop(c);
        if (c.files.containsKey("ShopHead")) {
            int n = shop.has("logo_version") ? shop.get("logo_version").getAsInt() + 1 : 1;
            shop.addProperty("logo_version", n);
            shop.addProperty("shop_logo", "http://upload.shop.example/shop/" + shop.get("shop_id").getAsString() + "-" + n + ".png");
        } else if (c.params.containsKey("ShopName")) {
            if (c.param("ShopName").trim().isEmpty()) {
                throw new Fail(410, "店铺名称不能为空");
            }
            shop.addProperty("shop_name", c.param("ShopName").trim());
        } else if (c.params.containsKey("ShopDesc")) {
            shop.addProperty("shop_desc", c.param("ShopDesc").trim());
        } else {
            throw new Fail(410, "请求参数错误");
        }
        c.msg = "修改成功";
        return "";
    }

    /** AdvType: the ads of that type. */
    static Object advList(Call c) {
        JsonArray out = new JsonArray();
        for (JsonElement e : c.state.list("ads")) {
            if (e.getAsJsonObject().get("adv_type").getAsString().equals(c.param("AdvType"))) {
                out.add(e);
            }
        }
        return out;
    }

    /** Type 1: the materials the member uploaded, newest first; Type 2: those of them the platform adopted; paged. */
    static Object uploadList(Call c) throws Fail {
        String member = c.member().get("member_id").getAsString();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : c.state.list("materials")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("member_id").getAsString().equals(member)
                    && (!"2".equals(c.param("Type")) || m.get("material_status").getAsInt() == 1)) {
                rows.add(m);
            }
        }
        rows.sort(Comparator.comparingLong((JsonObject r) -> r.get("add_time").getAsLong()).reversed());
        return ShopFrontServices.page(c, rows);
    }

    /**
     * The HTML page of a wechat.* share host or ad link: /share and /share/shop (shop_id) show the shop, /ad (adv_id)
     * the ad; null when there is no such page.
     */
    static String page(State state, String path, Map<String, String> q) {
        if (path.equals("/ad") && q.containsKey("adv_id")) {
            JsonObject ad = state.find("ads", "adv_id", q.get("adv_id"));
            return ad == null ? null : html(ad.get("adv_title").getAsString(),
                    "<img src=\"" + esc(ad.get("adv_content").getAsString()) + "\"><p>" + esc(ad.get("adv_body").getAsString()) + "</p>");
        }
        if ((path.equals("/share") || path.equals("/share/shop")) && q.containsKey("shop_id")) {
            JsonObject shop = state.find("shops", "shop_id", q.get("shop_id"));
            return shop == null ? null : html(shop.get("shop_name").getAsString(),
                    "<img src=\"" + esc(shop.get("shop_logo").getAsString()) + "\"><h1>" + esc(shop.get("shop_name").getAsString())
                            + "</h1><p>" + esc(shop.get("shop_desc").getAsString()) + "</p><p>店铺编号：" + esc(shop.get("shop_id").getAsString())
                            + " " + esc(shop.get("shop_levelname").getAsString()) + "</p>");
        }
        return null;
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>"
                + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
