package com.caldelix.mangrove.backend;

import com.caldelix.mangrove.backend.BackendStub.Call;
import com.caldelix.mangrove.backend.BackendStub.Endpoint;
import com.caldelix.mangrove.backend.BackendStub.Reply;
import com.caldelix.mangrove.backend.BackendStub.Reply.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static com.caldelix.mangrove.backend.Ledger.num;
import static com.caldelix.mangrove.backend.Ledger.str;
import static com.caldelix.mangrove.backend.Ledger.text;

/**
 * Part of the stand-in for the hotel's backend, which can't be had (see BackendStub).
 *
 * Consume cards: the card lists (onecardarray, getCardList), the pay code (qrView,
 * scanpayinfo, paybyscan), the transactions (consumeArray) and a refund by code (refundqrview,
 * refundscan).
 *
 * <p>The shop's side, which the app does not call, is here too, as the shop's till would call it:
 * posScanPay {token, amount, merName, hotelName} scans a pay code (up to the "trade" setting
 * noPasswordLimit it pays at once, above it the user confirms with the pay password through
 * paybyscan); posScanRefund {payOrderNo} scans a refund code and reverses that payment. A pay code
 * lasts payCodeSeconds, is replaced by the next one of the same card and pays once.
 */
final class CardEndpoints {

    private static final SecureRandom RANDOM = new SecureRandom();
    /** The transaction filter of the card page: record type code → record type. */
    private static final String[][] TYPES = {{"6854", "消费"}, {"6856", "撤销"}, {"2505", "充值"},
            {"5216", "线上支付"}, {"5220", "线上退款"}};

    private CardEndpoints() {
    }

    static void register() {
        BackendStub.on("onecardarray", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject body = new JsonObject();
                body.add("consCardOrders", PayEndpoints.cards(call, "consume"));
                return Reply.ok(body);
            }
        });
        BackendStub.on("getCardList", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonArray cards = PayEndpoints.cards(call, "consume");
                JsonObject body = new JsonObject();
                // "true": no consume card bound
                if (cards.size() == 0) {
                    body.addProperty("consCardOrders", "true");
                } else {
                    body.add("consCardOrders", cards);
                }
                return Reply.ok(body);
            }
        });
        BackendStub.on("qrView", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject card = Ledger.card(call, call.str("cardNo"), "consume");
                if (call.str("uuid").isEmpty()) {
                    throw new Fail("EB6201", "请求参数错误");
                }
                // the new code replaces the card's earlier ones that were not used
                for (JsonObject old : Ledger.mine(call, "payCodes")) {
                    if (str(card, "cardCode").equals(str(old, "cardNo")) && "0".equals(str(old, "state"))) {
                        old.addProperty("state", "9");
                    }
                }
                JsonObject code = new JsonObject();
                code.addProperty("token", "28" + String.format("%08d%08d", RANDOM.nextInt(100000000), RANDOM.nextInt(100000000)));
                code.addProperty("account", Ledger.accountId(call));
                code.addProperty("cardNo", str(card, "cardCode"));
                code.addProperty("uuid", call.str("uuid"));
                code.addProperty("state", "0");
                code.addProperty("issued", Ledger.now());
                call.store.array("payCodes").add(code);
                JsonObject body = new JsonObject();
                body.add("token", code.get("token"));
                return Reply.ok(body);
            }
        });
        BackendStub.on("scanpayinfo", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject code = myCode(call);
                JsonObject body = new JsonObject();
                String state = str(live(call.store, code), "state");
                if ("8".equals(state) || "9".equals(state)) {
                    body.addProperty("errMessage", "8".equals(state) ? str(code, "error") : "付款码已失效，请刷新");
                    return Reply.ok(body);
                }
                // progress 0 not scanned, 1 scanned and waiting, 2 paid; passPayDiv 1 = with the pay password
                body.addProperty("progress", "0".equals(state) ? "0" : "1".equals(state) ? "1" : "2");
                body.addProperty("passPayDiv", code.has("withPassword") ? str(code, "withPassword") : "0");
                body.addProperty("orderMoney", str(code, "amount"));
                if ("2".equals(state)) {
                    body.add("payResult", result(code));
                }
                return Reply.ok(body);
            }
        });
        BackendStub.on("paybyscan", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject code = myCode(call);
                String state = str(live(call.store, code), "state");
                if ("2".equals(state)) {
                    throw new Fail("EB6203", "该付款码已使用");
                }
                if (!"1".equals(state)) {
                    throw new Fail("EB6204", "付款码已失效，请刷新");
                }
                Ledger.checkPayPassword(call.account(), call.str("password"));
                if (num(call.str("payMoney")).compareTo(num(str(code, "amount"))) != 0) {
                    throw new Fail("EB6205", "支付金额与商户收款不符");
                }
                pay(call.store, code);
                JsonObject body = result(code);
                body.addProperty("payStatus", "1");
                return Reply.ok(body);
            }
        });
        BackendStub.on("posScanPay", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject code = call.store.find("payCodes", "token", call.str("token"));
                if (code == null) {
                    throw new Fail("EB6202", "付款码无效");
                }
                String state = str(live(call.store, code), "state");
                if ("2".equals(state) || "1".equals(state)) {
                    throw new Fail("EB6203", "该付款码已使用");
                }
                if (!"0".equals(state)) {
                    throw new Fail("EB6204", "付款码已失效");
                }
                BigDecimal amount = num(call.str("amount"));
                if (amount.signum() <= 0) {
                    throw new Fail("EB6206", "收款金额有误");
                }
                code.addProperty("amount", text(amount));
                code.addProperty("merName", call.str("merName"));
                code.addProperty("hotelName", call.str("hotelName"));
                code.addProperty("scanned", Ledger.now());
                boolean withPassword = amount.compareTo(num(Ledger.setting(call.store, "noPasswordLimit"))) > 0;
                code.addProperty("withPassword", withPassword ? "1" : "0");
                if (withPassword) {
                    code.addProperty("state", "1");
                } else {
                    try {
                        pay(call.store, code);
                    } catch (Fail e) {
                        code.addProperty("state", "8");
                        code.addProperty("error", e.getMessage().substring(7));
                        throw e;
                    }
                }
                JsonObject body = new JsonObject();
                body.add("state", code.get("state"));
                body.addProperty("payOrderNo", str(code, "payOrderNo"));
                return Reply.ok(body);
            }
        });
        BackendStub.on("consumeArray", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                String cardNo = Ledger.own(call, "cards", "cardCode", call.str("cardNo"), "卡号不存在").get("cardCode").getAsString();
                String type = "";
                for (String[] t : TYPES) {
                    type = t[0].equals(call.str("recordType")) ? t[1] : type;
                }
                String from = call.str("startDate");
                String to = call.str("endDate");
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject t : Ledger.mine(call, "transactions")) {
                    String day = str(t, "trTime").substring(0, 10).replace("-", "");
                    if (cardNo.equals(str(t, "cardNo")) && (type.isEmpty() || type.equals(str(t, "recordType")))
                            && (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0)) {
                        list.add(t);
                    }
                }
                Collections.sort(list, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return str(b, "trTime").compareTo(str(a, "trTime"));
                    }
                });
                int count = Math.max(1, num(call.str("pageCount")).intValue());
                int first = (Math.max(1, num(call.str("pageNo")).intValue()) - 1) * count;
                JsonObject body = new JsonObject();
                body.add("consConsumeDetails", Ledger.list(first >= list.size() ? new ArrayList<JsonObject>()
                        : list.subList(first, Math.min(list.size(), first + count))));
                return Reply.ok(body);
            }
        });
        BackendStub.on("refundqrview", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject t = payment(call);
                if (t.has("refundSysTrId")) {
                    throw new Fail("EB6301", "该笔交易已退款");
                }
                JsonObject body = new JsonObject();
                body.add("payOrderNo", t.get("payOrderNo"));
                return Reply.ok(body);
            }
        });
        BackendStub.on("refundscan", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject t = payment(call);
                JsonObject body = new JsonObject();
                // progress 2 once the shop has scanned the refund code, 1 while waiting
                body.addProperty("progress", t.has("refundSysTrId") ? "2" : "1");
                if (t.has("refundSysTrId")) {
                    JsonObject refund = call.store.find("transactions", "sysTrId", str(t, "refundSysTrId"));
                    JsonObject result = new JsonObject();
                    result.add("cardNo", t.get("cardNo"));
                    result.add("orderCode", t.get("payOrderNo"));
                    result.add("hotelName", t.get("belongHotel"));
                    result.add("merName", t.get("merName"));
                    result.add("trSerialNo", refund.get("sysTrId"));
                    result.add("trOverTime", refund.get("trTime"));
                    result.add("trMoney", refund.get("trAmt"));
                    result.add("productName", t.get("merName"));
                    body.add("refundResult", result);
                }
                return Reply.ok(body);
            }
        });
        BackendStub.on("posScanRefund", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject t = null;
                for (JsonElement e : call.store.array("transactions")) {
                    JsonObject o = e.getAsJsonObject();
                    if ("消费".equals(str(o, "recordType")) && call.str("payOrderNo").equals(str(o, "payOrderNo"))) {
                        t = o;
                    }
                }
                if (t == null) {
                    throw new Fail("EB6302", "退款码无效");
                }
                if (t.has("refundSysTrId")) {
                    throw new Fail("EB6301", "该笔交易已退款");
                }
                JsonObject card = call.store.find("cards", "cardCode", str(t, "cardNo"));
                Ledger.give(card, "balance", num(str(t, "trAmt")));
                JsonObject refund = Ledger.transaction(call.store, str(t, "account"), str(t, "cardNo"), "撤销",
                        str(t, "merName"), str(t, "trAmt"), str(t, "payOrderNo"), str(t, "belongHotel"));
                t.add("refundSysTrId", refund.get("sysTrId"));
                return Reply.ok(Ledger.shown(refund));
            }
        });
    }

    /** The account's pay code named by token and uuid. */
    private static JsonObject myCode(Call call) {
        JsonObject code = Ledger.own(call, "payCodes", "token", call.str("token"), "付款码无效");
        if (!call.str("uuid").equals(str(code, "uuid"))) {
            throw new Fail("EB6202", "付款码无效");
        }
        return code;
    }

    /** A pay code not scanned within payCodeSeconds of its issue has expired. */
    private static JsonObject live(Store store, JsonObject code) {
        long age = Duration.between(LocalDateTime.parse(str(code, "issued"), Ledger.TIME), LocalDateTime.now()).getSeconds();
        if ("0".equals(str(code, "state")) && age > Long.parseLong(Ledger.setting(store, "payCodeSeconds"))) {
            code.addProperty("state", "9");
        }
        return code;
    }

    /** Pays a scanned code from its card: the balance goes down and a 消费 transaction is kept. */
    private static void pay(Store store, JsonObject code) {
        JsonObject card = store.find("cards", "cardCode", str(code, "cardNo"));
        if (!"0".equals(str(card, "cardStatus"))) {
            throw new Fail("EB6102", "卡状态异常");
        }
        Ledger.take(card, "balance", num(str(code, "amount")), "一卡通余额不足");
        String payOrderNo = Ledger.nextCode(store, "SP");
        JsonObject t = Ledger.transaction(store, str(code, "account"), str(code, "cardNo"), "消费", str(code, "merName"),
                str(code, "amount"), payOrderNo, str(code, "hotelName"));
        code.addProperty("state", "2");
        code.addProperty("payOrderNo", payOrderNo);
        code.add("paidTime", t.get("trTime"));
    }

    /** What the receipt shows of a paid code. */
    private static JsonObject result(JsonObject code) {
        JsonObject result = new JsonObject();
        result.add("cardNo", code.get("cardNo"));
        result.add("hotelName", code.get("hotelName"));
        result.add("merName", code.get("merName"));
        result.add("trOverTime", code.get("paidTime"));
        result.add("trMoney", code.get("amount"));
        return result;
    }

    /** The account's pay-code payment named by payOrderNo. */
    private static JsonObject payment(Call call) {
        for (JsonObject t : Ledger.mine(call, "transactions")) {
            if ("消费".equals(str(t, "recordType")) && call.str("payOrderNo").equals(str(t, "payOrderNo"))) {
                return t;
            }
        }
        throw new Fail("EB6302", "交易不存在");
    }
}
