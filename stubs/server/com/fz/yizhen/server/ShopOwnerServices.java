package com.fz.yizhen.server;

import com.fz.yizhen.server.StandInServer.Call;
import com.fz.yizhen.server.StandInServer.Fail;
import com.fz.yizhen.server.StandInServer.Service;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.fz.yizhen.server.ShopFrontServices.GSON;
import static com.fz.yizhen.server.ShopFrontServices.dec;
import static com.fz.yizhen.server.ShopFrontServices.money;
import static com.fz.yizhen.server.ShopFrontServices.page;
import static com.fz.yizhen.server.ShopFrontServices.rows;

/**
 * Stand-in for the app's remote server: the shop-owner services (Goods.*, Statistics.*, Order.ShopOrderList) over the
 * goods the member's shop sells (shop_goods: on/off sale, place in the shop's order, replenishment requests;
 * shop_prices: its price per goods id), the orders of the shop (orders with its shop_id) and its page visits.
 */
public class ShopOwnerServices {

    public static void addTo(Map<String, Service> s) {
        s.put("Goods.GoodsList", ShopOwnerServices::goodsList);
        s.put("Goods.ChangeState", ShopOwnerServices::changeState);
        s.put("Goods.DeleteGoods", ShopOwnerServices::deleteGoods);
        s.put("Goods.Replenishment", ShopOwnerServices::replenishment);
        s.put("Goods.GoodsMove", c -> move(c, -1));
        s.put("Goods.GoodsDown", c -> move(c, 1));
        s.put("Goods.GoodsDetails", ShopOwnerServices::goodsDetails);
        s.put("Goods.EditGoods", ShopOwnerServices::editGoods);
        s.put("Order.ShopOrderList", ShopOwnerServices::shopOrderList);
        s.put("Statistics.VisitorStatistics", ShopOwnerServices::visitorStatistics);
        s.put("Statistics.OrderStatistics", ShopOwnerServices::orderStatistics);
        s.put("Statistics.ProfitStatistics", ShopOwnerServices::profitStatistics);
        s.put("Statistics.ProfitDetails", ShopOwnerServices::profitDetails);
        s.put("Statistics.SaleDetails", ShopOwnerServices::saleDetails);
    }

    /** The member's shop id; 410 when the member has none. */
    static int shop(Call c) throws Fail {
        int shop = ShopFrontServices.shopId(c.member());
        if (shop == 0) {
            throw new Fail(410, "请先开通店铺");
        }
        return shop;
    }

    /** The shop's goods, in the shop's order. */
    static List<JsonObject> shopGoods(State s, int shop) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : rows(s, "shop_goods")) {
            if (g.get("shop_id").getAsInt() == shop) {
                out.add(g);
            }
        }
        out.sort((a, b) -> Integer.compare(a.get("goods_sort").getAsInt(), b.get("goods_sort").getAsInt()));
        return out;
    }

    /** The shop's rows of a GoodsID param (a goods_basicid or a comma list of them); 410 when one is not the shop's. */
    static List<JsonObject> chosen(Call c, int shop) throws Fail {
        List<JsonObject> out = new ArrayList<>();
        for (String id : c.param("GoodsID").split(",")) {
            JsonObject g = ShopFrontServices.shopGoods(c.state, shop, id.trim());
            if (g == null) {
                throw new Fail(410, "商品不存在");
            }
            out.add(g);
        }
        return out;
    }

    /**
     * GoodsState (1 on sale, 0 off; "" both), ClassID, Keyword: the shop's goods as Good rows with the shop's price
     * and sg_id of the first spec, and up_count / down_count of the goods that match the class and keyword; paged.
     */
    static Object goodsList(Call c) throws Fail {
        int shop = shop(c);
        List<JsonObject> list = new ArrayList<>();
        int[] counts = new int[2];
        for (JsonObject g : shopGoods(c.state, shop)) {
            JsonObject b = ShopFrontServices.basic(c.state, g.get("goods_basicid").getAsString());
            if (!ShopFrontServices.matches(c.state, b, c.param("ClassID"), c.param("Keyword"))) {
                continue;
            }
            int state = g.get("goods_state").getAsInt();
            counts[state]++;
            if (c.param("GoodsState").isEmpty() || c.param("GoodsState").equals(String.valueOf(state))) {
                JsonObject row = ShopFrontServices.goodsRow(c.state, b);
                JsonObject price = ShopFrontServices.shopPrice(c.state, shop, row.get("goods_id").getAsString());
                row.add("sg_id", price.get("sg_id"));
                row.addProperty("shop_id", String.valueOf(shop));
                row.add("goods_price", price.get("goods_price"));
                row.addProperty("goods_state", state);
                row.add("is_replenishment", g.get("is_replenishment"));
                row.addProperty("replenishment_count", g.get("replenishment_count").getAsString());
                list.add(row);
            }
        }
        JsonObject out = new JsonObject();
        out.add("goods_list", GSON.toJsonTree(page(c, list)));
        out.addProperty("up_count", String.valueOf(counts[1]));
        out.addProperty("down_count", String.valueOf(counts[0]));
        return out;
    }

    /** GoodsID (basicid or comma list), State 1 on sale / 0 off. */
    static Object changeState(Call c) throws Fail {
        List<JsonObject> goods = chosen(c, shop(c));
        for (JsonObject g : goods) {
            g.addProperty("goods_state", c.param("State").equals("1") ? 1 : 0);
        }
        return "";
    }

    /** GoodsID (basicid or comma list): the goods and the shop's prices of their specs leave the shop. */
    static Object deleteGoods(Call c) throws Fail {
        int shop = shop(c);
        for (JsonObject g : chosen(c, shop)) {
            c.state.list("shop_goods").remove(g);
            for (JsonObject v : ShopFrontServices.variants(c.state, g.get("goods_basicid").getAsString())) {
                JsonObject p = ShopFrontServices.shopPrice(c.state, shop, v.get("goods_id").getAsString());
                if (p != null) {
                    c.state.list("shop_prices").remove(p);
                }
            }
        }
        return "";
    }

    /** GoodsID (basicid): the shop asks for more stock; is_replenishment 1 and one more request counted. */
    static Object replenishment(Call c) throws Fail {
        JsonObject g = chosen(c, shop(c)).get(0);
        g.addProperty("is_replenishment", 1);
        g.addProperty("replenishment_count", g.get("replenishment_count").getAsInt() + 1);
        return "";
    }

    /** GoodsID (basicid): swaps its place with the goods before it (step -1) or after it (1) in the same tab. */
    static Object move(Call c, int step) throws Fail {
        int shop = shop(c);
        JsonObject g = chosen(c, shop).get(0);
        List<JsonObject> tab = new ArrayList<>();
        for (JsonObject o : shopGoods(c.state, shop)) {
            if (o.get("goods_state").getAsInt() == g.get("goods_state").getAsInt()) {
                tab.add(o);
            }
        }
        int i = tab.indexOf(g) + step;
        if (i < 0 || i >= tab.size()) {
            throw new Fail(410, step < 0 ? "已经是第一个了" : "已经是最后一个了");
        }
        JsonElement sort = g.get("goods_sort");
        g.add("goods_sort", tab.get(i).get("goods_sort"));
        tab.get(i).add("goods_sort", sort);
        return "";
    }

    /** GoodsID (basicid): the goods with each spec's shop price (sg_id), wholesale and lowest price and profit. */
    static Object goodsDetails(Call c) throws Fail {
        int shop = shop(c);
        JsonObject g = chosen(c, shop).get(0);
        String basicId = g.get("goods_basicid").getAsString();
        JsonObject b = ShopFrontServices.basic(c.state, basicId);
        JsonObject d = new JsonObject();
        d.addProperty("shop_id", String.valueOf(shop));
        d.addProperty("goods_basicid", basicId);
        for (String f : new String[]{"goods_name", "goods_image", "goods_service"}) {
            d.add(f, b.get(f));
        }
        List<JsonObject> specs = new ArrayList<>();
        for (JsonObject v : ShopFrontServices.variants(c.state, basicId)) {
            JsonObject p = ShopFrontServices.shopPrice(c.state, shop, v.get("goods_id").getAsString());
            JsonObject spec = new JsonObject();
            spec.add("sg_id", p.get("sg_id"));
            spec.addProperty("goods_spec", String.join(" ", specLabels(v)));
            spec.add("goods_wholesale_price", v.get("goods_wholesale_price"));
            spec.add("goods_lowest_price", v.get("goods_lowest_price"));
            spec.add("goods_price", p.get("goods_price"));
            spec.addProperty("goods_profit", money(dec(p, "goods_price").subtract(dec(v, "goods_wholesale_price"))));
            specs.add(spec);
        }
        d.add("goods_id", specs.isEmpty() ? null : ShopFrontServices.variants(c.state, basicId).get(0).get("goods_id"));
        d.add("sg_id", specs.isEmpty() ? null : specs.get(0).get("sg_id"));
        d.add("spec_list", GSON.toJsonTree(specs));
        return d;
    }

    static List<String> specLabels(JsonObject variant) {
        List<String> labels = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : variant.getAsJsonObject("goods_spec").entrySet()) {
            labels.add(e.getValue().getAsString());
        }
        return labels;
    }

    /** GoodsPrice = {sg_id: price}: the shop's new prices; 410 (nothing stored) when one is under the spec's lowest price. */
    static Object editGoods(Call c) throws Fail {
        int shop = shop(c);
        Map<JsonObject, BigDecimal> changes = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(c.param("GoodsPrice")).getAsJsonObject().entrySet()) {
            JsonObject p = c.state.find("shop_prices", "sg_id", e.getKey());
            if (p == null || p.get("shop_id").getAsInt() != shop) {
                throw new Fail(410, "商品不存在");
            }
            BigDecimal price = e.getValue().getAsBigDecimal();
            if (price.compareTo(dec(c.state.find("goods", "goods_id", p.get("goods_id").getAsString()), "goods_lowest_price")) < 0) {
                throw new Fail(410, "价格不能低于最低限价");
            }
            changes.put(p, price);
        }
        for (Map.Entry<JsonObject, BigDecimal> e : changes.entrySet()) {
            e.getKey().addProperty("goods_price", money(e.getValue()));
        }
        return "";
    }

    /** The orders placed in the shop (as their payments left them, see OrderServices.sync), newest first. */
    static List<JsonObject> orders(State s, int shop) {
        OrderServices.sync(s);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows(s, "orders")) {
            if (o.has("shop_id") && o.get("shop_id").getAsInt() == shop) {
                out.add(o);
            }
        }
        out.sort((a, b) -> Long.compare(b.get("add_time").getAsLong(), a.get("add_time").getAsLong()));
        return out;
    }

    /** The shop's profit on an order: per goods row, (pay price - the spec's wholesale price) x number. */
    static BigDecimal profit(State s, JsonObject order) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement e : order.getAsJsonArray("order_goods")) {
            JsonObject og = e.getAsJsonObject();
            JsonObject v = s.find("goods", "goods_id", og.get("goods_id").getAsString());
            if (v != null) {
                sum = sum.add(dec(og, "goods_payprice").subtract(dec(v, "goods_wholesale_price"))
                        .multiply(new BigDecimal(og.get("goods_num").getAsInt())));
            }
        }
        return sum;
    }

    static boolean paid(JsonObject order) {
        return order.get("order_state").getAsInt() >= 20;
    }

    /** OrderState (99 all, 10/20/30/40/0): the shop's orders as ShopOrderItem (first goods row) with its profit; paged. */
    static Object shopOrderList(Call c) throws Fail {
        int shop = shop(c);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : orders(c.state, shop)) {
            if (c.param("OrderState").equals("99") || c.param("OrderState").isEmpty()
                    || c.param("OrderState").equals(o.get("order_state").getAsString())) {
                JsonObject item = new JsonObject();
                for (String f : new String[]{"order_id", "order_code", "order_state", "freight", "order_total",
                        "add_time", "pay_code", "count_down"}) {
                    item.add(f, o.get(f));
                }
                item.add("order_goods", o.getAsJsonArray("order_goods").get(0));
                item.addProperty("profit_money", money(profit(c.state, o)));
                out.add(item);
            }
        }
        return page(c, out);
    }

    /** The days of a Type: 1 yesterday; 2, 3, 4, 5 the last 7, 30, 90, 180 days up to today; as yyyy-MM-dd, oldest first. */
    static List<String> days(Call c) {
        int type = c.param("Type").isEmpty() ? 1 : Integer.parseInt(c.param("Type"));
        int n = new int[]{1, 1, 7, 30, 90, 180}[Math.max(0, Math.min(5, type))];
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, type <= 1 ? -1 : 1 - n);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            out.add(date(day.getTimeInMillis() / 1000));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return out;
    }

    static String date(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000));
    }

    /** The epoch seconds of a field of an order, or of the first field it has. */
    static long time(JsonObject o, String... fields) {
        for (String f : fields) {
            if (o.has(f) && !o.get(f).getAsString().isEmpty() && o.get(f).getAsLong() > 0) {
                return o.get(f).getAsLong();
            }
        }
        return 0;
    }

    private static JsonObject point(String date, String field, Number value) {
        JsonObject p = new JsonObject();
        p.addProperty("date", date);
        p.addProperty(field, value);
        return p;
    }

    /**
     * Type: per day, the distinct visitors and the views of the shop's pages (visits: visit_time, or days_ago before
     * today), with the period's distinct visitors and views.
     */
    static Object visitorStatistics(Call c) throws Fail {
        int shop = shop(c);
        List<String> days = days(c);
        Map<String, Set<String>> visitors = new LinkedHashMap<>();
        Map<String, Integer> views = new LinkedHashMap<>();
        Set<String> all = new HashSet<>();
        int total = 0;
        for (JsonObject v : rows(c.state, "visits")) {
            long t = v.has("visit_time") ? v.get("visit_time").getAsLong()
                    : System.currentTimeMillis() / 1000 - v.get("days_ago").getAsLong() * 86400;
            String day = date(t);
            if (v.get("shop_id").getAsInt() == shop && days.contains(day)) {
                visitors.computeIfAbsent(day, k -> new HashSet<>()).add(v.get("visitor").getAsString());
                views.merge(day, 1, Integer::sum);
                all.add(v.get("visitor").getAsString());
                total++;
            }
        }
        List<JsonObject> visitorList = new ArrayList<>();
        List<JsonObject> browseList = new ArrayList<>();
        for (String d : days) {
            visitorList.add(point(d, "visit_count", visitors.containsKey(d) ? visitors.get(d).size() : 0));
            browseList.add(point(d, "browse_count", views.getOrDefault(d, 0)));
        }
        JsonObject out = new JsonObject();
        out.addProperty("visitor_count", String.valueOf(all.size()));
        out.addProperty("browse_count", String.valueOf(total));
        out.add("visitor_list", GSON.toJsonTree(visitorList));
        out.add("browse_list", GSON.toJsonTree(browseList));
        return out;
    }

    /**
     * Type: per day, the shop's orders paid (state 20 and on; payment_time, else add_time) and shipped (state 30 and on;
     * shipping_time, else its pay day), with the period's totals.
     */
    static Object orderStatistics(Call c) throws Fail {
        int shop = shop(c);
        List<String> days = days(c);
        Map<String, Integer> paid = new LinkedHashMap<>();
        Map<String, Integer> shipped = new LinkedHashMap<>();
        for (JsonObject o : orders(c.state, shop)) {
            int state = o.get("order_state").getAsInt();
            if (state >= 20) {
                paid.merge(date(time(o, "payment_time", "add_time")), 1, Integer::sum);
            }
            if (state >= 30) {
                shipped.merge(date(time(o, "shipping_time", "payment_time", "add_time")), 1, Integer::sum);
            }
        }
        List<JsonObject> payList = new ArrayList<>();
        List<JsonObject> deliverList = new ArrayList<>();
        int payCount = 0;
        int deliverCount = 0;
        for (String d : days) {
            payCount += paid.getOrDefault(d, 0);
            deliverCount += shipped.getOrDefault(d, 0);
            payList.add(point(d, "pay_count", paid.getOrDefault(d, 0)));
            deliverList.add(point(d, "deliver_count", shipped.getOrDefault(d, 0)));
        }
        JsonObject out = new JsonObject();
        out.addProperty("pay_count", String.valueOf(payCount));
        out.addProperty("deliver_count", String.valueOf(deliverCount));
        out.add("pay_list", GSON.toJsonTree(payList));
        out.add("deliver_list", GSON.toJsonTree(deliverList));
        return out;
    }

    /**
     * Type: per day (pay day of the shop's paid orders), the sales (order totals) and the shop's profit, whole yuan on
     * the chart, with the period's totals in yuan.
     */
    static Object profitStatistics(Call c) throws Fail {
        int shop = shop(c);
        List<String> days = days(c);
        Map<String, BigDecimal> sales = new LinkedHashMap<>();
        Map<String, BigDecimal> profits = new LinkedHashMap<>();
        for (JsonObject o : orders(c.state, shop)) {
            if (paid(o)) {
                String d = date(time(o, "payment_time", "add_time"));
                sales.merge(d, dec(o, "order_total"), BigDecimal::add);
                profits.merge(d, profit(c.state, o), BigDecimal::add);
            }
        }
        List<JsonObject> sumList = new ArrayList<>();
        List<JsonObject> profitList = new ArrayList<>();
        BigDecimal sum = BigDecimal.ZERO;
        BigDecimal profit = BigDecimal.ZERO;
        for (String d : days) {
            BigDecimal s = sales.getOrDefault(d, BigDecimal.ZERO);
            BigDecimal p = profits.getOrDefault(d, BigDecimal.ZERO);
            sum = sum.add(s);
            profit = profit.add(p);
            sumList.add(point(d, "sum_count", s.intValue()));
            profitList.add(point(d, "profit_count", p.intValue()));
        }
        JsonObject out = new JsonObject();
        out.addProperty("sum_count", money(sum));
        out.addProperty("profit_count", money(profit));
        out.add("sum_list", GSON.toJsonTree(sumList));
        out.add("profit_list", GSON.toJsonTree(profitList));
        return out;
    }

    /** The shop's profit per paid order, newest first (date yyyy-MM-dd, buyer's name, order code); paged. */
    static Object profitDetails(Call c) throws Fail {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : orders(c.state, shop(c))) {
            if (paid(o)) {
                JsonObject p = new JsonObject();
                p.addProperty("date", date(time(o, "payment_time", "add_time")));
                p.addProperty("profit_money", money(profit(c.state, o)));
                JsonObject buyer = c.state.find("members", "member_id", o.get("member_id").getAsString());
                p.addProperty("member_name", buyer == null ? "" : buyer.get("member_name").getAsString());
                p.add("order_code", o.get("order_code"));
                out.add(p);
            }
        }
        return page(c, out);
    }

    /** The number sold of each goods in the shop's paid orders, most sold first; paged. */
    static Object saleDetails(Call c) throws Fail {
        Map<String, Integer> sold = new LinkedHashMap<>();
        for (JsonObject o : orders(c.state, shop(c))) {
            if (paid(o)) {
                for (JsonElement e : o.getAsJsonArray("order_goods")) {
                    JsonObject og = e.getAsJsonObject();
                    sold.merge(og.get("goods_name").getAsString(), og.get("goods_num").getAsInt(), Integer::sum);
                }
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, Integer> e : sold.entrySet()) {
            JsonObject s = new JsonObject();
            s.addProperty("goods_name", e.getKey());
            s.addProperty("goods_sale", String.valueOf(e.getValue()));
            out.add(s);
        }
        out.sort((a, b) -> Integer.compare(b.get("goods_sale").getAsInt(), a.get("goods_sale").getAsInt()));
        return page(c, out);
    }
}
