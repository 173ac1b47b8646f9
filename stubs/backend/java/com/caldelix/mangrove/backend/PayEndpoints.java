package com.caldelix.mangrove.backend;

import com.caldelix.mangrove.backend.BackendStub.Call;
import com.caldelix.mangrove.backend.BackendStub.Endpoint;
import com.caldelix.mangrove.backend.BackendStub.Reply;
import com.caldelix.mangrove.backend.BackendStub.Reply.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import static com.caldelix.mangrove.backend.Ledger.num;
import static com.caldelix.mangrove.backend.Ledger.str;
import static com.caldelix.mangrove.backend.Ledger.text;

/**
 * Part of the stand-in for the hotel's backend, which can't be had (see BackendStub).
 *
 * The cashier and the wallet: pleasePay, moneybag, the channels zhishuPay (index points),
 * holidayPay, cartoonPay (consume card), vcardpay (V nights), zhifubaoPay and weixinPay (pay
 * parameters for the payment apps, which never pay here), offlinepay; accountInfo, cardarray,
 * zhishucharge (holiday card points into the index account); the pay password
 * (settingPayPassword, checkPayPassword, modifyPayPassword, resetPayPassword).
 *
 * <p>An order's suportPayType says what may pay it: "0" points (index account, holiday card),
 * "1" money (consume card, Alipay, WeChat), "2" both, "3" V nights (V card). Paying checks the
 * pay password, takes the amount off the balance (refused when short) and marks the order paid.
 * A refusal answers ERR with errMessage and no payStatus, so the password page stays for a retry.
 */
final class PayEndpoints {

    private static final SecureRandom RANDOM = new SecureRandom();

    private PayEndpoints() {
    }

    static void register() {
        BackendStub.on("pleasePay", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject body = new JsonObject();
                body.addProperty("payOrderNo", Ledger.payOrderFor(call, Ledger.order(call, call.str("orderCode"))));
                return Reply.ok(body);
            }
        });
        BackendStub.on("moneybag", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject order = Ledger.payable(call, call.str("payOrderNo"));
                JsonObject account = call.account();
                String type = str(order, "suportPayType");
                JsonObject body = new JsonObject();
                body.addProperty("suportPayType", type);
                body.add("orderMoney", order.get("totalMoney"));
                body.add("orderIdx", order.get("idx"));
                body.add("effectiveTime", order.get("effectiveTime"));
                body.addProperty("sysTime", Ledger.now());
                JsonObject index = new JsonObject();
                index.add("rechargeIdx", account.get("rechargeIdx"));
                index.add("revparIdx", account.get("revparIdx"));
                body.add("accountIdx", index);
                body.addProperty("supportHolidayCard", "0".equals(type) || "2".equals(type) ? "1" : "0");
                body.add("holidayCardList", cards(call, "holiday"));
                body.addProperty("supportConsumeCard", ("1".equals(type) || "2".equals(type)) && order.has("orderCode") ? "1" : "0");
                body.add("consumeCardList", cards(call, "consume"));
                JsonArray vcards = cards(call, "vcard");
                body.addProperty("supportVCard", "3".equals(type) && vcards.size() > 0 ? "1" : "0");
                if (vcards.size() > 0) {
                    body.add("vCard", vcards.get(0));
                }
                return Reply.ok(body);
            }
        });
        BackendStub.on("zhishuPay", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject account = call.account();
                Ledger.checkPayPassword(account, call.str("password"));
                JsonObject order = payable(call, "0,2", "idx", call.str("payIdx"), false);
                BigDecimal idx = num(str(order, "idx"));
                Ledger.takeIndex(account, idx);
                Ledger.paid(call, call.str("payOrderNo"), order, "1", "指数账户支付", text(idx), "index", "");
                return paid();
            }
        });
        BackendStub.on("holidayPay", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                Ledger.checkPayPassword(call.account(), call.str("password"));
                JsonObject order = payable(call, "0,2", "idx", call.str("payIdx"), false);
                JsonObject card = Ledger.card(call, call.str("cardNo"), "holiday");
                BigDecimal idx = num(str(order, "idx"));
                Ledger.take(card, "availableIdx", idx, "度假卡余额不足");
                Ledger.paid(call, call.str("payOrderNo"), order, "1", "度假卡支付", text(idx), "holiday", call.str("cardNo"));
                return paid();
            }
        });
        BackendStub.on("cartoonPay", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                Ledger.checkPayPassword(call.account(), call.str("password"));
                JsonObject order = payable(call, "1,2", "totalMoney", call.str("payMoney"), false);
                JsonObject card = Ledger.card(call, call.str("cardNo"), "consume");
                BigDecimal money = num(str(order, "totalMoney"));
                Ledger.take(card, "balance", money, "一卡通余额不足");
                Ledger.transaction(call.store, Ledger.accountId(call), call.str("cardNo"), "线上支付", str(order, "hotelName"),
                        text(money), call.str("payOrderNo"), str(order, "hotelName"));
                Ledger.paid(call, call.str("payOrderNo"), order, "0", "一卡通支付", text(money), "consume", call.str("cardNo"));
                return paid();
            }
        });
        BackendStub.on("vcardpay", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                Ledger.checkPayPassword(call.account(), call.str("password"));
                JsonObject order = payable(call, "3", "idx", call.str("payIdx"), false);
                JsonObject card = Ledger.card(call, call.str("cardNo"), "vcard");
                BigDecimal nights = num(str(order, "idx"));
                Ledger.take(card, "availableIdx", nights, "V客会卡剩余晚数不足");
                Ledger.paid(call, call.str("payOrderNo"), order, "1", "V客会卡支付", text(nights), "vcard", call.str("cardNo"));
                return paid();
            }
        });
        BackendStub.on("zhifubaoPay", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject order = payable(call, "1,2", "totalMoney", call.str("payAmount"), true);
                Map<String, String> params = new TreeMap<>();
                JsonObject content = new JsonObject();
                content.addProperty("out_trade_no", call.str("payOrderNo"));
                content.addProperty("total_amount", str(order, "totalMoney"));
                content.addProperty("subject", (str(order, "hotelName") + " " + str(order, "productName")).trim());
                content.addProperty("product_code", "QUICK_MSECURITY_PAY");
                params.put("app_id", Ledger.setting(call.store, "alipayAppId"));
                params.put("biz_content", content.toString());
                params.put("charset", "utf-8");
                params.put("method", "alipay.trade.app.pay");
                params.put("timestamp", Ledger.now());
                params.put("version", "1.0");
                // The order string carries no sign_type or sign parameter, both of which Alipay's
                // app payment requires and verifies, so the Alipay app itself would refuse this
                // packageValue.
                StringBuilder query = new StringBuilder();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    query.append(query.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                            .append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
                }
                channel(call, "alipay");
                JsonObject body = new JsonObject();
                body.addProperty("packageValue", query.toString());
                return Reply.ok(body);
            }
        });
        BackendStub.on("weixinPay", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                payable(call, "1,2", "totalMoney", call.str("payAmount"), true);
                // the WeChat app's pay request (unsigned: the WeChat stand-in checks no signature)
                Map<String, String> req = new TreeMap<>();
                req.put("appid", Ledger.setting(call.store, "wxAppId"));
                req.put("partnerid", Ledger.setting(call.store, "wxMchId"));
                // The prepay id is made up here from the clock and a random number, whereas WeChat
                // Pay issues prepay ids from its own order call on its servers, so the WeChat app
                // could not pay against this one.
                req.put("prepayid", "wx" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                        + String.format("%010d", RANDOM.nextInt(Integer.MAX_VALUE)));
                req.put("noncestr", Long.toHexString(RANDOM.nextLong()));
                req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                req.put("package", "Sign=WXPay");
                channel(call, "weixin").addProperty("prepayId", req.get("prepayid"));
                JsonObject body = new JsonObject();
                body.addProperty("appId", req.get("appid"));
                body.addProperty("partnerId", req.get("partnerid"));
                body.addProperty("prepayId", req.get("prepayid"));
                body.addProperty("nonceStr", req.get("noncestr"));
                body.addProperty("timeStamp", req.get("timestamp"));
                body.addProperty("packageValue", req.get("package"));
                body.addProperty("sign", "");
                return Reply.ok(body);
            }
        });
        BackendStub.on("offlinepay", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject order = Ledger.order(call, call.str("orderNo"));
                if (!"1".equals(str(order, "status"))) {
                    throw new Fail("EB6006", "当前订单不可支付");
                }
                String way = call.str("payWay");
                if (!"1".equals(way) && !"2".equals(way)) {
                    throw new Fail("EB6007", "请选择支付方式");
                }
                // the rooms stay held while the hotel waits for the remittance or the payment on site
                order.addProperty("status", "2");
                order.addProperty("payType", "0");
                order.addProperty("payTypeDesc", "1".equals(way) ? "银行汇款" : "案场支付");
                order.addProperty("offlinePayWay", way);
                return Reply.ok(new JsonObject());
            }
        });
        BackendStub.on("accountInfo", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject account = call.account();
                JsonObject body = new JsonObject();
                body.add("rechargeIdx", account.get("rechargeIdx"));
                body.add("revparIdx", account.get("revparIdx"));
                return Reply.ok(body);
            }
        });
        BackendStub.on("cardarray", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject body = new JsonObject();
                body.add("holidayCardList", cards(call, "holiday"));
                return Reply.ok(body);
            }
        });
        BackendStub.on("zhishucharge", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject account = call.account();
                Ledger.checkPayPassword(account, call.str("password"));
                BigDecimal points = num(call.str("rechargeIdx"));
                if (points.signum() <= 0 || points.stripTrailingZeros().scale() > 0) {
                    throw new Fail("EB6008", "请输入正确的充值点数");
                }
                JsonObject card = Ledger.card(call, call.str("cardNo"), "holiday");
                Ledger.take(card, "availableIdx", points, "度假卡余额不足");
                Ledger.give(account, "rechargeIdx", points);
                JsonObject body = new JsonObject();
                body.addProperty("rechargeIdx", text(points));
                return Reply.ok(body);
            }
        });

        BackendStub.on("settingPayPassword", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject account = call.account();
                if (account.has("payPassword")) {
                    throw new Fail("EB6010", "支付密码已设置");
                }
                Store.Code code = call.store.checkCode(call.str("uuid"), call.str("code"));
                if (code == null || !"6".equals(code.logicFlag) || !code.account.equals(str(account, "account"))) {
                    // the screen reads the header result "1" as a wrong SMS code
                    return Reply.ok(new JsonObject()).header("result", "1");
                }
                Ledger.checkNewPayPassword(call.str("payPassword"));
                if (!call.str("payPassword").equals(call.str("againPaypassword"))) {
                    throw new Fail("EB6011", "两次密码输入不一致");
                }
                call.store.useCode(call.str("uuid"));
                account.addProperty("payPassword", call.str("payPassword"));
                return Reply.ok(new JsonObject()).header("result", "0");
            }
        });
        BackendStub.on("checkPayPassword", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                Ledger.checkPayPassword(call.account(), call.str("password"));
                return Reply.ok(new JsonObject());
            }
        });
        BackendStub.on("modifyPayPassword", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject account = call.account();
                Ledger.checkPayPassword(account, call.str("password"));
                Ledger.checkNewPayPassword(call.str("newPayPassword"));
                account.addProperty("payPassword", call.str("newPayPassword"));
                return Reply.ok(new JsonObject());
            }
        });
        BackendStub.on("resetPayPassword", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject account = call.account();
                Store.Code code = call.store.checkCode(call.str("uuid"), call.str("code"));
                if (code == null || !"2".equals(code.logicFlag) || !code.account.equals(str(account, "account"))
                        || !call.str("account").isEmpty() && !call.str("account").equals(code.account)) {
                    throw new Fail("EB6012", "验证码错误");
                }
                Ledger.checkNewPayPassword(call.str("password"));
                call.store.useCode(call.str("uuid"));
                account.addProperty("payPassword", call.str("password"));
                return Reply.ok(new JsonObject());
            }
        });
    }

    /** The account's cards of a kind as the cashier lists them. */
    static JsonArray cards(Call call, String kind) {
        JsonArray list = new JsonArray();
        for (JsonObject card : Ledger.mine(call, "cards")) {
            if (kind.equals(str(card, "kind"))) {
                list.add(Ledger.shown(card));
            }
        }
        return list;
    }

    /**
     * The unpaid order of the pay order sent, when its pay types allow this channel and the amount
     * sent (if any) is the order's; money that is no room order goes only to the payment apps (app).
     */
    private static JsonObject payable(Call call, String types, String amountKey, String sent, boolean app) {
        JsonObject order = Ledger.payable(call, call.str("payOrderNo"));
        if (!app && !order.has("orderCode")) {
            throw new Fail("EB6009", "该订单不支持此支付方式");
        }
        if (!Arrays.asList(types.split(",")).contains(str(order, "suportPayType"))) {
            throw new Fail("EB6009", "该订单不支持此支付方式");
        }
        if (!sent.isEmpty() && num(sent).compareTo(num(str(order, amountKey))) != 0) {
            throw new Fail("EB6013", "支付金额与订单不符");
        }
        return order;
    }

    /** Notes on the pay order that a payment app was asked to pay it. */
    private static JsonObject channel(Call call, String name) {
        JsonObject pay = Ledger.own(call, "payOrders", "payOrderNo", call.str("payOrderNo"), "支付单不存在");
        pay.addProperty("channel", name);
        pay.addProperty("channelTime", Ledger.now());
        return pay;
    }

    private static Reply paid() {
        JsonObject body = new JsonObject();
        body.addProperty("payStatus", "1");
        return Reply.ok(body);
    }
}
