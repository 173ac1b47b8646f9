package com.caldelix.mangrove.backend;

import com.caldelix.mangrove.backend.BackendStub.Call;
import com.caldelix.mangrove.backend.BackendStub.Reply.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Part of the stand-in for the hotel's backend, which can't be had (see BackendStub).
 *
 * The bookkeeping the trade endpoints share: numbers and dates in the forms the app reads, the
 * account's own records, room orders and their course (unpaid, paid, cancelled, closed when the
 * time to pay runs out, finished when the stay is over), pay orders, the pay password, card
 * balances and card transactions. Everything lives in the store's sections ("orders",
 * "payOrders", "cards", "transactions"…), whose seed is backend-seed-orders.json.
 */
final class Ledger {

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMdd");

    /** Order states that hold rooms or package stock (unpaid, confirming, accepted, frozen). */
    private static final List<String> ACTIVE = Arrays.asList("1", "2", "3", "4");

    private Ledger() {
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** A "yyyy-MM-dd" date sent by the app. */
    static LocalDate day(String text) {
        try {
            return LocalDate.parse(text.trim(), DAY);
        } catch (DateTimeParseException e) {
            throw new Fail("EB0901", "日期格式错误");
        }
    }

    /** A number sent or stored as text ("" is 0). */
    static BigDecimal num(String text) {
        try {
            return text == null || text.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            throw new Fail("EB0902", "金额格式错误");
        }
    }

    /** A number as the app shows it: no trailing zeros ("1376", "12.5"). */
    static String text(BigDecimal value) {
        return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A new code: prefix, today's date and a running number ("DD201706010001"). */
    static String nextCode(Store store, String prefix) {
        if (!store.data.has("counters")) {
            store.data.add("counters", new JsonObject());
        }
        JsonObject counters = store.data.getAsJsonObject("counters");
        int n = counters.has(prefix) ? counters.get(prefix).getAsInt() + 1 : 1;
        counters.addProperty(prefix, n);
        return prefix + LocalDate.now().format(STAMP) + String.format("%04d", n);
    }

    static String accountId(Call call) {
        return call.account().get("account").getAsString();
    }

    /** The logged-in account's records of a section. */
    static List<JsonObject> mine(Call call, String section) {
        String account = accountId(call);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : call.store.array(section)) {
            if (account.equals(str(e.getAsJsonObject(), "account"))) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** The logged-in account's record whose key has this value, or ERR with the given text. */
    static JsonObject own(Call call, String section, String key, String value, String missing) {
        for (JsonObject o : mine(call, section)) {
            if (!value.isEmpty() && value.equals(str(o, key))) {
                return o;
            }
        }
        throw new Fail("EB0903", missing);
    }

    /** A record as the app gets it: without the owning account. */
    static JsonObject shown(JsonObject o) {
        JsonObject copy = o.deepCopy();
        copy.remove("account");
        return copy;
    }

    static JsonArray list(List<JsonObject> records) {
        JsonArray array = new JsonArray();
        for (JsonObject o : records) {
            array.add(shown(o));
        }
        return array;
    }

    /** A setting of the "trade" section of the seed (minutes to pay, pay-code limits…). */
    static String setting(Store store, String key) {
        return str(store.data.getAsJsonObject("trade"), key);
    }

    // ---- pay password ----

    static void checkPayPassword(JsonObject account, String password) {
        if (!account.has("payPassword")) {
            throw new Fail("EB6001", "请先设置支付密码");
        }
        if (!password.equals(account.get("payPassword").getAsString())) {
            throw new Fail("EB6002", "支付密码错误");
        }
    }

    static void checkNewPayPassword(String password) {
        if (!password.matches("\\d{6}")) {
            throw new Fail("EB6003", "支付密码须为6位数字");
        }
    }

    // ---- room orders ----

    /**
     * Brings an order up to date: an unpaid order whose time to pay has run out closes (10) and so
     * gives back its rooms and stock; a paid stay whose last night is over is finished (8) and may
     * be commented.
     */
    static JsonObject refresh(JsonObject order) {
        String status = str(order, "status");
        if ("1".equals(status) && !LocalDateTime.now().isBefore(LocalDateTime.parse(str(order, "effectiveTime"), TIME))) {
            order.addProperty("status", "10");
        } else if (("2".equals(status) || "3".equals(status)) && !LocalDate.now().isBefore(day(str(order, "endDate")))) {
            order.addProperty("status", "8");
            order.addProperty("evaluateFlag", "1");
        }
        return order;
    }

    /** Orders of all accounts that hold rooms or stock now. */
    static List<JsonObject> activeOrders(Store store) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : store.array("orders")) {
            JsonObject order = refresh(e.getAsJsonObject());
            if (ACTIVE.contains(str(order, "status"))) {
                list.add(order);
            }
        }
        return list;
    }

    /** The logged-in account's order, brought up to date. */
    static JsonObject order(Call call, String orderCode) {
        return refresh(own(call, "orders", "orderCode", orderCode, "订单不存在"));
    }

    /** A new unpaid order of the account: code, id, times, states; the caller adds the rest. */
    static JsonObject newOrder(Call call) {
        JsonObject order = new JsonObject();
        order.addProperty("orderCode", nextCode(call.store, "DD"));
        order.addProperty("orderId", String.valueOf(call.store.array("orders").size() + 1001));
        order.addProperty("account", accountId(call));
        order.addProperty("status", "1");
        order.addProperty("payStatus", "0");
        order.addProperty("payType", "");
        order.addProperty("payTypeDesc", "");
        order.addProperty("refundType", "0");
        order.addProperty("amount", "0");
        order.addProperty("evaluateFlag", "0");
        order.addProperty("freeze", "0");
        order.addProperty("refundTime", "");
        order.addProperty("refundPrice", "0");
        order.addProperty("refundRmark", "");
        LocalDateTime now = LocalDateTime.now();
        order.addProperty("createDate", now.format(TIME));
        order.addProperty("effectiveTime", now.plusMinutes(Long.parseLong(setting(call.store, "payMinutes"))).format(TIME));
        call.store.array("orders").add(order);
        return order;
    }

    /** An order as the app lists it: the time left to pay (minutes, and "HH:mm:ss"), guests or "true". */
    static JsonObject row(JsonObject order) {
        JsonObject row = shown(order);
        Duration left = Duration.between(LocalDateTime.now(), LocalDateTime.parse(str(order, "effectiveTime"), TIME));
        long seconds = "1".equals(str(order, "status")) ? Math.max(0, left.getSeconds()) : 0;
        row.addProperty("lockTime", String.valueOf((seconds + 59) / 60));
        row.addProperty("failureTime", String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        if (!order.has("guestInfoList") || order.getAsJsonArray("guestInfoList").size() == 0) {
            row.addProperty("guestInfoList", "true");
        }
        return row;
    }

    /** The invoice note of a booking: the default invoice title when asked for ("0"), else none. */
    static String invoiceRemark(Call call, String customInvoice) {
        if (!"0".equals(customInvoice)) {
            return "不需要发票";
        }
        for (JsonObject invoice : mine(call, "invoices")) {
            if ("0".equals(str(invoice, "isDefault"))) {
                return "发票抬头：" + str(invoice, "invoiceName");
            }
        }
        return "需要发票";
    }

    // ---- pay orders ----

    /** The open pay order of an unpaid order (made on first use). */
    static String payOrderFor(Call call, JsonObject order) {
        if (!"1".equals(str(order, "status"))) {
            throw new Fail("EB2001", "10".equals(str(order, "status")) ? "订单已超时关闭" : "当前订单无需支付");
        }
        for (JsonObject pay : mine(call, "payOrders")) {
            if (str(order, "orderCode").equals(str(pay, "orderCode")) && "0".equals(str(pay, "status"))) {
                return str(pay, "payOrderNo");
            }
        }
        JsonObject pay = new JsonObject();
        pay.addProperty("payOrderNo", nextCode(call.store, "PO"));
        pay.addProperty("account", accountId(call));
        pay.addProperty("orderCode", str(order, "orderCode"));
        pay.addProperty("status", "0");
        pay.addProperty("createTime", now());
        call.store.array("payOrders").add(pay);
        return str(pay, "payOrderNo");
    }

    /**
     * Opens a pay order for money that is no room order (a butler tip, whose serialNum is the pay
     * order number): the cashier offers it to Alipay and WeChat.
     */
    static void openPayOrder(Store store, String account, String payOrderNo, String money, String subject) {
        JsonObject pay = new JsonObject();
        pay.addProperty("payOrderNo", payOrderNo);
        pay.addProperty("account", account);
        pay.addProperty("money", money);
        pay.addProperty("subject", subject);
        pay.addProperty("status", "0");
        pay.addProperty("createTime", now());
        pay.addProperty("effectiveTime", LocalDateTime.now().plusMinutes(Long.parseLong(setting(store, "payMinutes"))).format(TIME));
        store.array("payOrders").add(pay);
    }

    /** The unpaid order a pay order pays for (for a pay order of money alone, its amount as an order). */
    static JsonObject payable(Call call, String payOrderNo) {
        JsonObject pay = own(call, "payOrders", "payOrderNo", payOrderNo, "支付单不存在");
        if (!"0".equals(str(pay, "status"))) {
            throw new Fail("EB6004", "该支付单已支付");
        }
        if (!pay.has("orderCode")) {
            // money that is no room order (a tip): only the payment apps are offered
            JsonObject money = new JsonObject();
            money.addProperty("status", "1");
            money.addProperty("suportPayType", "1");
            money.add("totalMoney", pay.get("money"));
            money.addProperty("idx", "0");
            money.add("effectiveTime", pay.get("effectiveTime"));
            money.add("hotelName", pay.get("subject"));
            money.addProperty("productName", "");
            return money;
        }
        JsonObject order = order(call, str(pay, "orderCode"));
        if (!"1".equals(str(order, "status"))) {
            throw new Fail("EB6005", "10".equals(str(order, "status")) ? "订单已超时关闭" : "当前订单不可支付");
        }
        return order;
    }

    /**
     * Marks the order paid (accepted by the hotel at once) and its pay order done. payType is the
     * app's: "0" cash, "1" points (index, holiday card, V nights); source names what was charged,
     * so that a refund goes back there.
     */
    static void paid(Call call, String payOrderNo, JsonObject order, String payType, String desc, String amount,
                     String sourceKind, String cardNo) {
        own(call, "payOrders", "payOrderNo", payOrderNo, "支付单不存在").addProperty("status", "1");
        order.addProperty("payOrderNo", payOrderNo);
        order.addProperty("payStatus", "1");
        order.addProperty("payType", payType);
        order.addProperty("payTypeDesc", desc);
        order.addProperty("amount", amount);
        order.addProperty("payTime", now());
        order.addProperty("status", "3");
        JsonObject source = new JsonObject();
        source.addProperty("kind", sourceKind);
        source.addProperty("cardNo", cardNo);
        order.add("paySource", source);
    }

    // ---- cards and balances ----

    /** The account's card of a kind (holiday, consume, vcard), usable now. */
    static JsonObject card(Call call, String cardNo, String kind) {
        JsonObject card = own(call, "cards", "cardCode", cardNo, "卡号不存在");
        if (!kind.equals(str(card, "kind"))) {
            throw new Fail("EB6101", "该卡不能用于此支付");
        }
        if (!"0".equals(str(card, "cardStatus")) || "1".equals(str(card, "usable"))
                || card.has("validTime") && Long.parseLong(str(card, "validTime")) < System.currentTimeMillis()) {
            throw new Fail("EB6102", "卡状态异常");
        }
        return card;
    }

    /** The balance key of a card kind: money on a consume card, points or nights on the others. */
    static String balanceKey(JsonObject card) {
        return "consume".equals(str(card, "kind")) ? "balance" : "availableIdx";
    }

    /** Takes an amount off a balance field, refused when short. */
    static void take(JsonObject holder, String key, BigDecimal amount, String shortText) {
        BigDecimal balance = num(str(holder, key));
        if (balance.compareTo(amount) < 0) {
            throw new Fail("EB6103", shortText);
        }
        holder.addProperty(key, text(balance.subtract(amount)));
    }

    static void give(JsonObject holder, String key, BigDecimal amount) {
        holder.addProperty(key, text(num(str(holder, key)).add(amount)));
    }

    /** Takes points off the index account: the revpar points first, then the recharged ones. */
    static void takeIndex(JsonObject account, BigDecimal amount) {
        BigDecimal revpar = num(str(account, "revparIdx"));
        if (revpar.add(num(str(account, "rechargeIdx"))).compareTo(amount) < 0) {
            throw new Fail("EB6103", "指数余额不足");
        }
        BigDecimal fromRevpar = revpar.min(amount);
        account.addProperty("revparIdx", text(revpar.subtract(fromRevpar)));
        take(account, "rechargeIdx", amount.subtract(fromRevpar), "指数余额不足");
    }

    /** A card transaction: 充值, 消费 (by pay code), 撤销 (its refund), 线上支付, 线上退款. */
    static JsonObject transaction(Store store, String account, String cardNo, String recordType, String merName,
                                  String amount, String payOrderNo, String hotel) {
        JsonObject t = new JsonObject();
        t.addProperty("sysTrId", nextCode(store, "TR"));
        t.addProperty("account", account);
        t.addProperty("cardNo", cardNo);
        t.addProperty("recordType", recordType);
        t.addProperty("merName", merName);
        t.addProperty("trAmt", amount);
        t.addProperty("trTime", now());
        t.addProperty("payOrderNo", payOrderNo);
        t.addProperty("belongHotel", hotel);
        store.array("transactions").add(t);
        return t;
    }

    /** Gives a paid amount back to what paid it (index account or card). */
    static void refundTo(Call call, JsonObject order, BigDecimal amount, String hotelName) {
        JsonObject source = order.getAsJsonObject("paySource");
        String kind = str(source, "kind");
        if ("index".equals(kind)) {
            give(call.account(), "rechargeIdx", amount);
            return;
        }
        JsonObject card = own(call, "cards", "cardCode", str(source, "cardNo"), "卡号不存在");
        give(card, balanceKey(card), amount);
        if ("consume".equals(kind)) {
            transaction(call.store, accountId(call), str(card, "cardCode"), "线上退款", hotelName, text(amount),
                    str(order, "payOrderNo"), hotelName);
        }
    }

    static BigDecimal round(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP);
    }
}
