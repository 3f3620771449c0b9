package com.fz.yizhen.server;

import com.fz.yizhen.server.StandInServer.Call;
import com.fz.yizhen.server.StandInServer.Fail;
import com.fz.yizhen.server.StandInServer.Service;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's remote server: the team of a shop (Shop.Team*, Shop.TodayTeamList). A team member is a member
 * whose member_referrer names the shop (its id or its owner's phone); its orders are the orders of that member, with the
 * shop's profit on each as ShopOwnerServices counts it.
 */
public class TeamServices {
    private static final long DAY = 86400;

    public static void addTo(Map<String, Service> s) {
        s.put("Shop.TeamStatistics", TeamServices::statistics);
        s.put("Shop.TeamListNews", c -> ShopFrontServices.page(c, teamRows(c)));
        s.put("Shop.TeamListNewsStatistics", TeamServices::listStatistics);
        s.put("Shop.TeamOrderInfo", TeamServices::orderInfo);
        s.put("Shop.TeamOrderList", TeamServices::orderList);
        s.put("Shop.TodayTeamList", TeamServices::today);
    }

    static List<JsonObject> team(Call c) throws Fail {
        JsonObject owner = c.member();
        List<JsonObject> team = new ArrayList<>();
        for (JsonElement e : c.state.list("members")) {
            JsonObject m = e.getAsJsonObject();
            String referrer = m.has("member_referrer") ? m.get("member_referrer").getAsString() : "";
            if (!referrer.isEmpty() && m != owner && (referrer.equals(owner.get("shop_id").getAsString())
                    || referrer.equals(owner.get("member_mobile").getAsString()))) {
                team.add(m);
            }
        }
        return team;
    }

    static List<JsonObject> orders(Call c, JsonObject member, long from, long to) {
        List<JsonObject> orders = new ArrayList<>();
        for (JsonElement e : c.state.list("orders")) {
            JsonObject o = e.getAsJsonObject();
            long time = o.get("add_time").getAsLong();
            if (o.get("member_id").getAsInt() == member.get("member_id").getAsInt() && time >= from && time < to) {
                orders.add(o);
            }
        }
        return orders;
    }

    static long today() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        return day.getTimeInMillis() / 1000;
    }

    static long addTime(JsonObject m) {
        return m.has("add_time") ? m.get("add_time").getAsLong() : 0;
    }

    /** Type 1 today, 2 yesterday, 3 the last 7 days, 4 the last 30 days, 5 the day that starts at OrderTime: {from, to}. */
    static long[] period(Call c) {
        long today = today();
        switch (c.param("Type")) {
            case "2":
                return new long[]{today - DAY, today};
            case "3":
                return new long[]{today - 6 * DAY, today + DAY};
            case "4":
                return new long[]{today - 29 * DAY, today + DAY};
            case "5":
                long day = Long.parseLong(c.param("OrderTime"));
                return new long[]{day, day + DAY};
            default:
                return new long[]{today, today + DAY};
        }
    }

    /** The team rows of TeamListNews: filtered by Level and Keyword (name or phone), with their orders of the period. */
    static List<JsonObject> teamRows(Call c) throws Fail {
        long[] period = period(c);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : team(c)) {
            String level = m.has("member_level") ? m.get("member_level").getAsString() : "";
            String keyword = c.param("Keyword");
            if (!c.param("Level").isEmpty() && !c.param("Level").equals(level) || !keyword.isEmpty()
                    && !m.get("member_name").getAsString().contains(keyword) && !m.get("member_mobile").getAsString().contains(keyword)) {
                continue;
            }
            JsonObject row = person(m);
            row.addProperty("team_id", m.get("member_id").getAsString());
            sums(c, row, orders(c, m, period[0], period[1]));
            rows.add(row);
        }
        return rows;
    }

    static JsonObject person(JsonObject m) {
        JsonObject row = new JsonObject();
        for (String field : new String[]{"member_name", "member_head", "member_mobile", "member_level"}) {
            row.addProperty(field, m.has(field) ? m.get(field).getAsString() : "");
        }
        return row;
    }

    /** Adds order_count, order_money and profit_money of the orders to the row. */
    static void sums(Call c, JsonObject row, List<JsonObject> orders) {
        BigDecimal money = BigDecimal.ZERO;
        BigDecimal profit = BigDecimal.ZERO;
        for (JsonObject o : orders) {
            money = money.add(o.get("order_total").getAsBigDecimal());
            profit = profit.add(ShopOwnerServices.profit(c.state, o));
        }
        row.addProperty("order_count", String.valueOf(orders.size()));
        row.addProperty("order_money", money.setScale(2).toPlainString());
        row.addProperty("profit_money", profit.setScale(2).toPlainString());
    }

    static Object statistics(Call c) throws Fail {
        int todayTeam = 0;
        List<JsonObject> all = new ArrayList<>();
        List<JsonObject> today = new ArrayList<>();
        for (JsonObject m : team(c)) {
            todayTeam += addTime(m) >= today() ? 1 : 0;
            all.addAll(orders(c, m, 0, Long.MAX_VALUE));
            today.addAll(orders(c, m, today(), Long.MAX_VALUE));
        }
        JsonObject sums = new JsonObject();
        sums(c, sums, all);
        JsonObject todaySums = new JsonObject();
        sums(c, todaySums, today);
        JsonObject data = new JsonObject();
        data.addProperty("sum_team", String.valueOf(team(c).size()));
        data.addProperty("today_team", String.valueOf(todayTeam));
        data.add("sum_order", sums.get("order_count"));
        data.add("sum_profit", sums.get("profit_money"));
        data.add("today_order", todaySums.get("order_count"));
        data.add("today_profit", todaySums.get("profit_money"));
        return data;
    }

    static Object listStatistics(Call c) throws Fail {
        BigDecimal money = BigDecimal.ZERO;
        BigDecimal profit = BigDecimal.ZERO;
        List<JsonObject> rows = teamRows(c);
        for (JsonObject row : rows) {
            money = money.add(row.get("order_money").getAsBigDecimal());
            profit = profit.add(row.get("profit_money").getAsBigDecimal());
        }
        JsonObject data = new JsonObject();
        data.addProperty("team_count", String.valueOf(rows.size()));
        data.addProperty("sum_order_money", money.toPlainString());
        data.addProperty("sum_profit_money", profit.toPlainString());
        return data;
    }

    /** The team member TeamID names; 410 when it is not in the team. */
    static JsonObject teamMember(Call c) throws Fail {
        for (JsonObject m : team(c)) {
            if (m.get("member_id").getAsString().equals(c.param("TeamID"))) {
                return m;
            }
        }
        throw new Fail(410, "该分销商不存在");
    }

    /** The member's orders on the day that starts at OrderTime (all when empty) whose code or goods hold the Keyword. */
    static List<JsonObject> teamOrders(Call c) throws Fail {
        long from = c.param("OrderTime").isEmpty() ? 0 : Long.parseLong(c.param("OrderTime"));
        List<JsonObject> orders = new ArrayList<>();
        for (JsonObject o : orders(c, teamMember(c), from, from == 0 ? Long.MAX_VALUE : from + DAY)) {
            if (o.toString().contains(c.param("Keyword"))) {
                orders.add(o);
            }
        }
        return orders;
    }

    /** The orders as TeamOrderList rows: the goods with the price paid in the shop and the wholesale price. */
    static Object orderList(Call c) throws Fail {
        JsonObject member = teamMember(c);
        JsonArray list = new JsonArray();
        for (JsonObject o : ShopFrontServices.page(c, teamOrders(c))) {
            JsonObject row = new JsonObject();
            row.add("full_name", o.has("full_name") ? o.get("full_name") : member.get("full_name"));
            for (String field : new String[]{"order_state", "add_time", "order_code"}) {
                row.add(field, o.get(field));
            }
            JsonArray goods = new JsonArray();
            for (JsonElement e : o.getAsJsonArray("order_goods")) {
                JsonObject g = e.getAsJsonObject();
                JsonObject line = new JsonObject();
                for (String field : new String[]{"goods_num", "goods_name", "goods_spec"}) {
                    line.add(field, g.get(field));
                }
                JsonObject v = c.state.find("goods", "goods_id", g.get("goods_id").getAsString());
                line.add("goods_wholesale_price", v == null ? null : v.get("goods_wholesale_price"));
                line.add("goods_shop_price", g.get("goods_payprice"));
                line.addProperty("is_refund", g.has("refund_state") ? g.get("refund_state").getAsInt() : 0);
                goods.add(line);
            }
            row.add("order_goods", goods);
            list.add(row);
        }
        return list;
    }

    static Object orderInfo(Call c) throws Fail {
        JsonObject data = person(teamMember(c));
        sums(c, data, teamOrders(c));
        return data;
    }

    static Object today(Call c) throws Fail {
        JsonArray list = new JsonArray();
        for (JsonObject m : team(c)) {
            if (addTime(m) >= today()) {
                JsonObject row = person(m);
                row.addProperty("add_time", addTime(m));
                list.add(row);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("team_count", String.valueOf(list.size()));
        data.add("team_list", list);
        return data;
    }
}
