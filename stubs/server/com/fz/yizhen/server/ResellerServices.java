package com.fz.yizhen.server;

import com.fz.yizhen.server.StandInServer.Call;
import com.fz.yizhen.server.StandInServer.Fail;
import com.fz.yizhen.server.StandInServer.Service;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's remote server: a reseller's selling prices (Goods.GoodsDetails, Goods.EditGoods), the sales and
 * profit lines of its shop's paid orders (Statistics.SaleDetails, Statistics.ProfitDetails) and a new buyer-show post
 * (Selection.AddMaterial, a material of the member's that Selection.MaterialList shows as "mine").
 */
public class ResellerServices {

    public static void addTo(Map<String, Service> s) {
        s.put("Goods.GoodsDetails", ResellerServices::goodsDetails);
        s.put("Goods.EditGoods", ResellerServices::editGoods);
        s.put("Statistics.SaleDetails", ResellerServices::saleDetails);
        s.put("Statistics.ProfitDetails", ResellerServices::profitDetails);
        s.put("Selection.AddMaterial", ResellerServices::addMaterial);
    }

    /** GoodsID (goods_basicid): the goods with the shop's price row (sg_id) of each spec variant, made when missing. */
    static Object goodsDetails(Call c) throws Fail {
        int shop = ShopFrontServices.shopId(c.member());
        JsonObject basic = ShopFrontServices.basic(c.state, c.param("GoodsID"));
        JsonArray specs = new JsonArray();
        for (JsonObject v : ShopFrontServices.variants(c.state, c.param("GoodsID"))) {
            JsonObject price = ShopFrontServices.shopPrice(c.state, shop, v.get("goods_id").getAsString());
            if (price == null) {
                price = new JsonObject();
                price.addProperty("sg_id", String.valueOf(c.state.nextId("shop_prices", "sg_id")));
                price.addProperty("shop_id", shop);
                price.add("goods_id", v.get("goods_id"));
                price.add("goods_price", v.get("goods_price"));
                c.state.list("shop_prices").add(price);
            }
            StringBuilder spec = new StringBuilder();
            for (Map.Entry<String, JsonElement> e : v.getAsJsonObject("goods_spec").entrySet()) {
                spec.append(spec.length() == 0 ? "" : " ").append(e.getValue().getAsString());
            }
            JsonObject row = new JsonObject();
            row.add("sg_id", price.get("sg_id"));
            row.addProperty("goods_spec", spec.length() == 0 ? "默认" : spec.toString());
            row.add("goods_wholesale_price", v.get("goods_wholesale_price"));
            row.add("goods_lowest_price", v.get("goods_lowest_price"));
            row.add("goods_price", price.get("goods_price"));
            row.addProperty("goods_profit", ShopFrontServices.money(ShopFrontServices.dec(price, "goods_price")
                    .subtract(ShopFrontServices.dec(v, "goods_wholesale_price"))));
            specs.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("shop_id", shop);
        data.add("goods_basicid", basic.get("goods_basicid"));
        data.add("goods_name", basic.get("goods_name"));
        data.add("goods_image", basic.get("goods_image"));
        data.add("goods_service", basic.get("goods_service"));
        data.add("spec_list", specs);
        return data;
    }

    /** GoodsPrice = {sg_id: price} of the member's shop: all stored, or none when one is below its goods' lowest price. */
    static Object editGoods(Call c) throws Fail {
        int shop = ShopFrontServices.shopId(c.member());
        Map<JsonObject, BigDecimal> prices = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(c.param("GoodsPrice")).getAsJsonObject().entrySet()) {
            JsonObject price = c.state.find("shop_prices", "sg_id", e.getKey());
            if (price == null || price.get("shop_id").getAsInt() != shop) {
                throw new Fail(410, "商品不存在");
            }
            JsonObject v = ShopFrontServices.variant(c.state, price.get("goods_id").getAsString());
            if (e.getValue().getAsBigDecimal().compareTo(ShopFrontServices.dec(v, "goods_lowest_price")) < 0) {
                throw new Fail(410, "售价不能低于最低价格");
            }
            prices.put(price, e.getValue().getAsBigDecimal());
        }
        for (Map.Entry<JsonObject, BigDecimal> e : prices.entrySet()) {
            e.getKey().addProperty("goods_price", ShopFrontServices.money(e.getValue()));
        }
        c.msg = "价格修改成功";
        return "";
    }

    /** The paid (state 20, 30, 40) orders of goods sold through the member's shop, newest first. */
    static List<JsonObject> paidOrders(Call c) throws Fail {
        int shop = ShopFrontServices.shopId(c.member());
        List<JsonObject> orders = new ArrayList<>();
        for (JsonObject o : ShopFrontServices.rows(c.state, "orders")) {
            int state = o.get("order_state").getAsInt();
            if (o.get("shop_id").getAsInt() == shop && state >= 20 && state <= 40) {
                orders.add(0, o);
            }
        }
        return orders;
    }

    /** Per goods name, the number sold in the shop's paid orders. */
    static Object saleDetails(Call c) throws Fail {
        Map<String, Integer> sales = new LinkedHashMap<>();
        for (JsonObject o : paidOrders(c)) {
            for (JsonElement e : o.getAsJsonArray("order_goods")) {
                JsonObject g = e.getAsJsonObject();
                sales.merge(g.get("goods_name").getAsString(), g.get("goods_num").getAsInt(), Integer::sum);
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, Integer> e : sales.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("goods_name", e.getKey());
            row.addProperty("goods_sale", String.valueOf(e.getValue()));
            rows.add(row);
        }
        return ShopFrontServices.page(c, rows);
    }

    /** Per paid order of the shop: its day, the shop's profit on it, the buyer and the order code. */
    static Object profitDetails(Call c) throws Fail {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : paidOrders(c)) {
            JsonObject buyer = c.state.find("members", "member_id", o.get("member_id").getAsString());
            JsonObject row = new JsonObject();
            row.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date(o.get("add_time").getAsLong() * 1000)));
            row.addProperty("profit_money", ShopFrontServices.money(TeamServices.profit(o)));
            row.add("member_name", buyer == null ? null : buyer.get("member_name"));
            row.add("order_code", o.get("order_code"));
            rows.add(row);
        }
        return ShopFrontServices.page(c, rows);
    }

    /** GoodsID (a goods id), MaterialContent and the image files Image0..n: a new buyer-show material of the member's. */
    static Object addMaterial(Call c) throws Fail {
        JsonObject member = c.member();
        JsonObject v = ShopFrontServices.variant(c.state, c.param("GoodsID"));
        JsonObject basic = ShopFrontServices.basic(c.state, v.get("goods_basicid").getAsString());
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
        m.addProperty("add_time", ShopFrontServices.now());
        c.state.list("materials").add(m);
        c.msg = "发布成功";
        return "";
    }
}
