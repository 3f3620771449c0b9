/*
 * Registers money handlers in a service map by name; each handler reads the call's string
 * parameters and works on lists in the shared State, rejecting bad input by throwing Fail, mostly
 * with code 410. Most handlers act only on rows whose member_id matches the signed-in member,
 * found through mine, and list results are sorted newest first and sliced by page. Amounts pass
 * through money, which accepts only positive values with at most two decimals. Balance changes go
 * through log, which updates the member and appends a balance_logs row. A recharge is stored as an
 * unpaid payment, and Alipay.Notify later credits it once; a repeated notice for a paid payment
 * changes nothing.
 */
package com.fz.yizhen.server;

import com.fz.yizhen.server.StandInServer.Call;
import com.fz.yizhen.server.StandInServer.Fail;
import com.fz.yizhen.server.StandInServer.Service;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's remote server: the money services (balance log, withdrawal, bank cards and the bank list,
 * Alipay account, recharge, earnings, coupons, documents) and Alipay.Notify, the notice Alipay's server sends when a
 * payment is made (here it settles recharges: the balance grows and the log gets a line).
 */
public class MoneyServices {

    public static void addTo(Map<String, Service> s) {
        s.put("Member.BalancelogList", c -> page(c, sorted(mine(c, "balance_logs"), "add_time", "blog_id")));
        s.put("Member.AddCash", MoneyServices::addCash);
        s.put("Member.BankCardList", c -> page(c, mine(c, "bank_cards")));
        s.put("Member.DelBankCard", MoneyServices::delBankCard);
        s.put("Member.AddBankCard", MoneyServices::addBankCard);
        s.put("Master.BankList", c -> {
            List<JsonObject> banks = sorted(c.state.list("banks"), "bank_sort");
            Collections.reverse(banks);
            return banks;
        });
        s.put("Member.EditZfb", MoneyServices::editZfb);
        s.put("Member.AddRecharge", MoneyServices::addRecharge);
        s.put("Alipay.Notify", MoneyServices::notifyPaid);
        s.put("Member.WaitProfit", c -> profits(c, 0, "wait"));
        s.put("Member.TotalProfit", c -> profits(c, 1, "total"));
        s.put("Member.CouponList", c -> {
            List<JsonObject> coupons = new ArrayList<>();
            for (JsonObject o : mine(c, "coupons")) {
                if (o.get("coupon_state").getAsString().equals(c.param("CouponState"))) {
                    coupons.add(o);
                }
            }
            return page(c, coupons);
        });
        s.put("Master.GetDocment", c -> {
            JsonObject doc = c.state.find("documents", "doc_type", c.param("DocType"));
            if (doc == null) {
                throw new Fail(410, "文档不存在");
            }
            return doc;
        });
    }

    /** The rows of a list that belong to the signed-in member. */
    static List<JsonObject> mine(Call c, String list) throws Fail {
        String id = c.member().get("member_id").getAsString();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : c.state.list(list)) {
            if (e.getAsJsonObject().get("member_id").getAsString().equals(id)) {
                rows.add(e.getAsJsonObject());
            }
        }
        return rows;
    }

    /** Newest (largest) first by the fields in order. */
    static List<JsonObject> sorted(Iterable<JsonElement> rows, String... fields) {
        List<JsonObject> list = new ArrayList<>();
        rows.forEach(e -> list.add(e.getAsJsonObject()));
        return sorted(list, fields);
    }

    static List<JsonObject> sorted(List<JsonObject> list, String... fields) {
        Comparator<JsonObject> by = Comparator.comparingLong(o -> o.get(fields[0]).getAsLong());
        for (int i = 1; i < fields.length; i++) {
            String f = fields[i];
            by = by.thenComparingLong(o -> o.get(f).getAsLong());
        }
        list.sort(by.reversed());
        return list;
    }

    /** PageIndex (from 1) and PageSize; 410 for a page past the end (on page 1: no data). */
    static List<JsonObject> page(Call c, List<JsonObject> rows) throws Fail {
        int size = c.param("PageSize").isEmpty() ? 10 : Integer.parseInt(c.param("PageSize"));
        int from = ((c.param("PageIndex").isEmpty() ? 1 : Integer.parseInt(c.param("PageIndex"))) - 1) * size;
        if (from >= rows.size()) {
            throw new Fail(410, "暂无数据");
        }
        return rows.subList(from, Math.min(rows.size(), from + size));
    }

    static BigDecimal money(String s) throws Fail {
        try {
            BigDecimal m = new BigDecimal(s.trim());
            if (m.signum() <= 0 || m.scale() > 2) {
                throw new NumberFormatException();
            }
            return m.setScale(2, RoundingMode.UNNECESSARY);
        } catch (NumberFormatException e) {
            throw new Fail(410, "请输入正确金额");
        }
    }

    /** Changes the member's available balance and writes the log line; the new balance. */
    static BigDecimal log(State s, JsonObject m, BigDecimal change, String remark) {
        BigDecimal balance = m.get("member_available_balance").getAsBigDecimal().add(change).setScale(2, RoundingMode.UNNECESSARY);
        m.addProperty("member_available_balance", balance.toPlainString());
        JsonObject line = new JsonObject();
        line.addProperty("blog_id", s.nextId("balance_logs", "blog_id"));
        line.add("member_id", m.get("member_id"));
        line.addProperty("balance_money", (change.signum() > 0 ? "+" : "") + change.toPlainString());
        line.addProperty("member_available_balance", balance.toPlainString());
        line.addProperty("add_time", System.currentTimeMillis() / 1000);
        line.addProperty("log_remark", remark);
        line.addProperty("order_id", 0);
        line.addProperty("og_id", 0);
        s.list("balance_logs").add(line);
        return balance;
    }

    /** BcashMoney, BankCardID: a verified member withdraws 100 up to the balance to a usable card of theirs. */
    static Object addCash(Call c) throws Fail {
        JsonObject m = c.member();
        JsonObject card = c.state.find("bank_cards", "bankcard_id", c.param("BankCardID"));
        if (m.get("is_auth").getAsInt() != 2) {
            throw new Fail(410, "请先完成实名认证！");
        }
        if (card == null || !card.get("member_id").equals(m.get("member_id"))) {
            throw new Fail(410, "请选择银行卡");
        }
        BigDecimal amount = money(c.param("BcashMoney"));
        if (amount.compareTo(new BigDecimal(100)) < 0) {
            throw new Fail(410, "提现金额最低100元");
        }
        if (amount.compareTo(m.get("member_available_balance").getAsBigDecimal()) > 0) {
            throw new Fail(410, "余额不足");
        }
        if (!card.get("usable").getAsBoolean()) {
            throw new Fail(450, "银行卡信息有误，请完善银行卡信息");
        }
        log(c.state, m, amount.negate(), "提现至" + card.get("bank_name").getAsString() + "(尾号" + card.get("card_no").getAsString() + ")");
        c.msg = "提现申请已提交";
        return "";
    }

    static Object delBankCard(Call c) throws Fail {
        JsonObject m = c.member();
        JsonObject card = c.state.find("bank_cards", "bankcard_id", c.param("BankcardID"));
        if (card == null || !card.get("member_id").equals(m.get("member_id"))) {
            throw new Fail(410, "银行卡不存在");
        }
        c.state.list("bank_cards").remove(card);
        c.msg = "删除成功";
        return "";
    }

    /**
     * Member.AddBankCard (the add-card screen's service, named here): FullName, CardNo, BankID; a verified member adds
     * a card, or with BankcardID replaces the details of that card of theirs (the one a withdrawal was refused for).
     */
    static Object addBankCard(Call c) throws Fail {
        JsonObject m = c.member();
        if (m.get("is_auth").getAsInt() != 2) {
            throw new Fail(410, "请先进行实名认证");
        }
        String number = c.param("CardNo").replace(" ", "");
        if (c.param("FullName").trim().isEmpty() || !number.matches("\\d{12,19}")) {
            throw new Fail(410, "请输入正确的持卡人姓名和卡号");
        }
        JsonObject bank = c.state.find("banks", "bank_id", c.param("BankID"));
        if (bank == null) {
            throw new Fail(410, "请选择银行");
        }
        JsonObject card;
        if (c.param("BankcardID").isEmpty()) {
            card = new JsonObject();
            card.addProperty("bankcard_id", c.state.nextId("bank_cards", "bankcard_id"));
            card.add("member_id", m.get("member_id"));
            card.addProperty("is_select", 0);
            c.state.list("bank_cards").add(card);
            c.msg = "添加成功";
        } else {
            card = c.state.find("bank_cards", "bankcard_id", c.param("BankcardID"));
            if (card == null || !card.get("member_id").equals(m.get("member_id"))) {
                throw new Fail(410, "银行卡不存在");
            }
            c.msg = "修改成功";
        }
        card.add("bank_id", bank.get("bank_id"));
        card.add("bank_name", bank.get("bank_name"));
        card.add("bank_ico", bank.get("bank_ico"));
        card.addProperty("card_number", number);
        card.addProperty("card_no", number.substring(number.length() - 4));
        card.addProperty("full_name", c.param("FullName").trim());
        card.addProperty("usable", true);
        return card;
    }

    static Object editZfb(Call c) throws Fail {
        JsonObject m = c.member();
        if (c.param("MemberZfb").trim().isEmpty() || c.param("MemberZfbName").trim().isEmpty()) {
            throw new Fail(410, "请输入您的支付宝姓名和账号");
        }
        m.addProperty("member_zfb", c.param("MemberZfb").trim());
        m.addProperty("member_zfb_name", c.param("MemberZfbName").trim());
        c.msg = "绑定成功";
        return LoginServices.info(c.state, m);
    }

    /** RechargeMoney: a recharge payment of the member (pay_code, pay_money), paid later through Alipay or WeChat. */
    static Object addRecharge(Call c) throws Fail {
        JsonObject m = c.member();
        BigDecimal amount = money(c.param("RechargeMoney"));
        JsonObject pay = newPayment(c, "R" + System.currentTimeMillis() + c.state.list("payments").size(),
                amount.toPlainString(), m);
        pay.addProperty("kind", "recharge");
        return orderResult(pay);
    }

    /** A new unpaid payment of the member, kept in the payments list. */
    static JsonObject newPayment(Call c, String payCode, String payMoney, JsonObject member) {
        JsonObject pay = new JsonObject();
        pay.addProperty("pay_code", payCode);
        pay.addProperty("pay_money", payMoney);
        pay.addProperty("member_id", member.get("member_id").getAsInt());
        pay.addProperty("paid", false);
        c.state.list("payments").add(pay);
        return pay;
    }

    /** The OrderResult the app reads of a payment: its pay_code and pay_money. */
    static JsonObject orderResult(JsonObject pay) {
        JsonObject out = new JsonObject();
        out.add("pay_code", pay.get("pay_code"));
        out.add("pay_money", pay.get("pay_money"));
        return out;
    }

    /**
     * Alipay.Notify (out_trade_no, total_amount): the payment is made. It is marked paid once; a recharge adds its
     * amount to the member's balance with a log line.
     */
    static Object notifyPaid(Call c) throws Fail {
        JsonObject pay = c.state.find("payments", "pay_code", c.param("out_trade_no"));
        if (pay == null || pay.get("pay_money").getAsBigDecimal().compareTo(money(c.param("total_amount"))) != 0) {
            throw new Fail(410, "订单不存在或金额不符");
        }
        if (pay.has("paid") && pay.get("paid").getAsBoolean()) {
            return "";
        }
        pay.addProperty("paid", true);
        if (pay.has("kind") && pay.get("kind").getAsString().equals("recharge")) {
            JsonObject m = c.state.find("members", "member_id", pay.get("member_id").getAsString());
            log(c.state, m, pay.get("pay_money").getAsBigDecimal(), "充值");
        }
        return "";
    }

    /** The member's profit lines of a state (0 pending, 1 settled) summed: in all, today, this week, month, last month. */
    static Object profits(Call c, int state, String suffix) throws Fail {
        ZoneId zone = ZoneId.systemDefault();
        LocalDate today = LocalDate.now(zone);
        BigDecimal[] sums = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
        for (JsonObject p : mine(c, "profits")) {
            if (p.get("profit_state").getAsInt() != state) {
                continue;
            }
            LocalDate day = p.has("add_time")
                    ? Instant.ofEpochSecond(p.get("add_time").getAsLong()).atZone(zone).toLocalDate()
                    : today.plusDays(p.get("day").getAsLong());
            BigDecimal money = p.get("profit_money").getAsBigDecimal();
            boolean[] in = {true, day.equals(today),
                    !day.isBefore(today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))) && !day.isAfter(today),
                    day.getYear() == today.getYear() && day.getMonth() == today.getMonth(),
                    day.withDayOfMonth(1).equals(today.withDayOfMonth(1).minusMonths(1))};
            for (int i = 0; i < in.length; i++) {
                if (in[i]) {
                    sums[i] = sums[i].add(money);
                }
            }
        }
        String[] names = {"sum_", "today_", "week_", "month_", "lastmonth_"};
        JsonObject out = new JsonObject();
        for (int i = 0; i < (state == 0 ? 4 : 5); i++) {
            out.addProperty(names[i] + suffix, sums[i].setScale(2, RoundingMode.UNNECESSARY).toPlainString());
        }
        return out;
    }
}
