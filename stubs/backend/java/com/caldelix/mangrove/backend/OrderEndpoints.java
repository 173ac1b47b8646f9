package com.caldelix.mangrove.backend;

import com.caldelix.mangrove.backend.BackendStub.Call;
import com.caldelix.mangrove.backend.BackendStub.Endpoint;
import com.caldelix.mangrove.backend.BackendStub.Reply;
import com.caldelix.mangrove.backend.BackendStub.Reply.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static com.caldelix.mangrove.backend.Ledger.num;
import static com.caldelix.mangrove.backend.Ledger.str;
import static com.caldelix.mangrove.backend.Ledger.text;

/**
 * Part of the stand-in for the hotel's backend, which can't be had (see BackendStub).
 *
 * Orders: room orders (orderGetAllList, getOrderDetails, goPay, cancelOrder, refundBudget, refund,
 * details, orderComment) and mall orders (orderShoppingList, orderDrawbackShoppingList,
 * getShoppingOrderDetails, getShoppingOrderlogistics, getImageUrls with the uploaded photos under
 * upload/, getDrawBack).
 *
 * <p>Room order states as the app shows them: 1 unpaid, 2 confirming, 3 accepted, 5 refunding,
 * 6 refunded, 7 cancelled, 8 done, 10 closed (not paid in time). The list filter orderStatus is
 * the tab: "1" unpaid, "2" confirming, "3" accepted, "4" done (8), "5" refunding or refunded
 * (5, 6, 9). A refund quote follows the hotel's rule:
 * free until freeCancelDays before check-in, later the share discount of one night's price is
 * kept. Mall order states: 1 unpaid, 2 paid, 3 shipped, 4 done, 6 cancelled; a product with
 * isRefund "1" and refundState "0" may be refunded, an application makes refundState "1".
 */
final class OrderEndpoints {

    private OrderEndpoints() {
    }

    static void register() {
        BackendStub.on("orderGetAllList", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                String filter = call.str("orderStatus");
                List<String> states = Arrays.asList(("4".equals(filter) ? "8" : "5".equals(filter) ? "5,6,9" : filter).split(","));
                List<JsonObject> orders = new ArrayList<>();
                for (JsonObject order : Ledger.mine(call, "orders")) {
                    String status = str(Ledger.refresh(order), "status");
                    if (filter.isEmpty() || states.contains(status)) {
                        orders.add(order);
                    }
                }
                newestFirst(orders, "createDate");
                JsonArray rows = new JsonArray();
                for (JsonObject order : page(call, orders)) {
                    rows.add(Ledger.row(order));
                }
                return Reply.ok(pageBody("data", rows));
            }
        });
        BackendStub.on("getOrderDetails", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject body = new JsonObject();
                body.add("detailDto", Ledger.row(Ledger.order(call, call.str("orderCode"))));
                return Reply.ok(body);
            }
        });
        BackendStub.on("goPay", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject body = new JsonObject();
                body.addProperty("payOrderNo", Ledger.payOrderFor(call, Ledger.order(call, call.str("orderCode"))));
                return Reply.ok(body);
            }
        });
        BackendStub.on("cancelOrder", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject order = Ledger.order(call, call.str("orderCode"));
                if ("7".equals(str(order, "status"))) {
                    throw new Fail("EB2101", "该订单已取消，请勿重复操作");
                }
                if (!"1".equals(str(order, "status"))) {
                    throw new Fail("EB2102", "当前订单状态不可取消");
                }
                // a cancelled order holds no rooms or stock any more
                order.addProperty("status", "7");
                return Reply.ok(new JsonObject());
            }
        });
        BackendStub.on("refundBudget", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                return Reply.ok(quote(call, Ledger.order(call, call.str("orderCode"))));
            }
        });
        BackendStub.on("refund", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject order = Ledger.order(call, call.str("orderCode"));
                JsonObject quote = quote(call, order);
                BigDecimal amount = num(str(quote, "refundAmount"));
                if (num(call.str("refundAmount")).compareTo(amount) != 0) {
                    throw new Fail("EB2202", "退款金额有误，请重新申请");
                }
                Ledger.refundTo(call, order, amount, str(order, "hotelName"));
                order.addProperty("status", "6");
                order.addProperty("refundTime", Ledger.now());
                order.addProperty("refundPrice", text(amount));
                order.addProperty("refundRmark", str(quote, "refundRemark"));
                return Reply.ok(new JsonObject());
            }
        });
        BackendStub.on("details", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject order = Ledger.order(call, call.str("orderCode"));
                JsonArray nights = new JsonArray();
                for (JsonElement e : order.getAsJsonArray("rateDetail")) {
                    JsonObject rate = e.getAsJsonObject();
                    JsonObject night = new JsonObject();
                    night.add("rateDate", rate.get("rateDate"));
                    night.addProperty("ratePoint", rate.has("ratePoint") ? str(rate, "ratePoint") : str(rate, "rateDateIdx"));
                    nights.add(night);
                }
                JsonObject detail = new JsonObject();
                detail.add("consumePoint", order.get("idx"));
                detail.add("roomPriceDetialList", nights);
                JsonObject body = new JsonObject();
                body.add("vOrderConsumeDetail", detail);
                return Reply.ok(body);
            }
        });
        BackendStub.on("orderComment", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject order = Ledger.order(call, call.str("orderCode"));
                if (order.has("comment")) {
                    throw new Fail("EB2301", "该订单已评价");
                }
                if (!"8".equals(str(order, "status"))) {
                    throw new Fail("EB2302", "订单完成后才能评价");
                }
                JsonObject comment = new JsonObject();
                for (String key : new String[]{"costPerfomance", "service", "environment", "comfortable", "allEvaluate"}) {
                    BigDecimal score = num(call.str(key));
                    if (score.signum() < 0 || score.compareTo(BigDecimal.valueOf(5)) > 0) {
                        throw new Fail("EB2303", "评分须在0到5之间");
                    }
                    comment.addProperty(key, text(score));
                }
                comment.addProperty("remark", call.str("remark"));
                comment.addProperty("description", call.str("description"));
                comment.addProperty("time", Ledger.now());
                order.add("comment", comment);
                order.addProperty("evaluateFlag", "0");
                return Reply.ok(new JsonObject());
            }
        });

        BackendStub.on("orderShoppingList", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                String state = call.str("state");
                String keyword = call.str("keyword").trim();
                List<JsonObject> orders = new ArrayList<>();
                for (JsonObject order : Ledger.mine(call, "mallOrders")) {
                    if (("0".equals(state) || state.isEmpty() || state.equals(str(order, "orderState")))
                            && (keyword.isEmpty() || matches(order, keyword))) {
                        orders.add(order);
                    }
                }
                newestFirst(orders, "createTime");
                JsonArray rows = new JsonArray();
                for (JsonObject order : page(call, orders)) {
                    JsonObject row = mallOrder(order);
                    // the state asked for, which the list compares with its tab
                    row.addProperty("state", state);
                    rows.add(row);
                }
                JsonObject body = pageBody("list", rows);
                body.addProperty("data", rows.size() == 0 ? "true" : "false");
                return Reply.ok(body);
            }
        });
        BackendStub.on("orderDrawbackShoppingList", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                List<JsonObject> refunds = new ArrayList<>();
                for (JsonObject order : Ledger.mine(call, "mallOrders")) {
                    for (JsonElement p : order.getAsJsonArray("productList")) {
                        JsonObject product = p.getAsJsonObject();
                        if (product.has("refundTime")) {
                            JsonObject row = product.deepCopy();
                            row.add("orderCode", order.get("orderCode"));
                            // the refund list shows the refund's state where the order list shows the order's
                            row.add("orderState", product.get("refundState"));
                            row.add("hotelName", order.get("hotelName"));
                            row.add("productNum", product.get("refundNum"));
                            refunds.add(row);
                        }
                    }
                }
                newestFirst(refunds, "refundTime");
                JsonArray rows = new JsonArray();
                for (JsonObject row : page(call, refunds)) {
                    rows.add(row);
                }
                JsonObject body = pageBody("list", rows);
                body.addProperty("data", rows.size() == 0 ? "true" : "false");
                return Reply.ok(body);
            }
        });
        BackendStub.on("getShoppingOrderDetails", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                return Reply.ok(mallOrder(Ledger.own(call, "mallOrders", "orderCode", call.str("orderCode"), "订单不存在")));
            }
        });
        BackendStub.on("getShoppingOrderlogistics", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject order = Ledger.own(call, "mallOrders", "orderCode", call.str("orderCode"), "订单不存在");
                if (!order.has("logistics")) {
                    throw new Fail("EB1201", "该订单暂无物流信息");
                }
                return Reply.ok(order.getAsJsonObject("logistics").deepCopy());
            }
        });
        // the refund's photos; they are optional (the form applies with the URLs it gets, maybe none)
        BackendStub.on("getImageUrls", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                String account = Ledger.accountId(call);
                JsonArray urls = new JsonArray();
                for (String[] part : multipart(call)) {
                    if (part[2].isEmpty()) {
                        continue;
                    }
                    JsonObject upload = new JsonObject();
                    String name = Ledger.nextCode(call.store, "IMG") + suffix(part[1]);
                    upload.addProperty("name", name);
                    upload.addProperty("account", account);
                    upload.addProperty("data", part[2]);
                    call.store.array("uploads").add(upload);
                    urls.add(BackendStub.baseUrl() + "upload/" + name);
                }
                JsonObject body = new JsonObject();
                body.add("urlList", urls);
                return Reply.ok(body);
            }
        });
        // an uploaded photo: upload/<name>
        BackendStub.on("upload/", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject upload = call.store.find("uploads", "name", call.path.substring("upload/".length()));
                if (upload == null) {
                    throw new Fail("EB0404", "文件不存在");
                }
                return Reply.file(Base64.getDecoder().decode(str(upload, "data")));
            }
        });
        BackendStub.on("getDrawBack", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject order = Ledger.own(call, "mallOrders", "orderCode", call.str("orderCode"), "订单不存在");
                if (!"2".equals(str(order, "orderState")) && !"3".equals(str(order, "orderState"))
                        && !"4".equals(str(order, "orderState"))) {
                    throw new Fail("EB1301", "当前订单不可退款");
                }
                JsonObject product = refundProduct(call, order);
                if (!"1".equals(str(product, "isRefund"))) {
                    throw new Fail("EB1302", "该商品不支持退款");
                }
                if (!"0".equals(str(product, "refundState"))) {
                    throw new Fail("EB1303", "该商品已申请退款");
                }
                int most = Integer.parseInt(str(product, "productNum"));
                List<JsonObject> unused = new ArrayList<>();
                if (!"0".equals(str(order, "delMethod"))) {
                    // electronic codes: only the unused ones can be refunded
                    for (JsonElement c : order.getAsJsonArray("electronicCodeList")) {
                        if ("0".equals(str(c.getAsJsonObject(), "state"))) {
                            unused.add(c.getAsJsonObject());
                        }
                    }
                    most = Math.min(most, unused.size());
                }
                int number = call.str("refundNum").isEmpty() ? most : num(call.str("refundNum")).intValue();
                if (number < 1 || number > most) {
                    throw new Fail("EB1304", "退款数量有误");
                }
                String type = call.str("refundType");
                type = "退货退款".equals(type) ? "1" : "仅退款".equals(type) ? "2" : type;
                String allowed = str(product, "supRefundType");
                if (!("1".equals(type) || "2".equals(type)) || !allowed.equals(type) && !"3".equals(allowed)) {
                    throw new Fail("EB1305", "请选择正确的服务类型");
                }
                if (call.str("refundCause").trim().isEmpty()) {
                    throw new Fail("EB1306", "请选择退款原因");
                }
                BigDecimal full = num(str(product, "unitPrice")).multiply(BigDecimal.valueOf(number));
                BigDecimal amount = call.str("refundAmount").isEmpty() ? full : num(call.str("refundAmount"));
                if (amount.signum() <= 0 || amount.compareTo(full) > 0) {
                    throw new Fail("EB1307", "退款金额不能超过" + text(full) + "元");
                }
                JsonArray images = new JsonArray();
                for (String url : call.str("list").replace("[", "").replace("]", "").split(",")) {
                    if (!url.trim().isEmpty()) {
                        images.add(url.trim());
                    }
                }
                product.addProperty("refundState", "1");
                product.addProperty("refundNum", String.valueOf(number));
                product.addProperty("backMoney", text(amount));
                product.addProperty("refundType", type);
                product.addProperty("refundCause", call.str("refundCause").trim());
                product.add("refundImages", images);
                product.addProperty("refundTime", Ledger.now());
                for (JsonObject code : unused.subList(0, Math.min(number, unused.size()))) {
                    code.addProperty("state", "3");
                }
                JsonObject detail = product.deepCopy();
                detail.add("orderCode", order.get("orderCode"));
                JsonObject body = new JsonObject();
                body.add("detailDto", detail);
                return Reply.ok(body);
            }
        });
    }

    // ---- room orders ----

    /**
     * The refund quote: the amount paid back under the hotel's rule. payType here is "0" for
     * points (index, cards, V nights) and "1" for money, as the refund dialog reads it.
     */
    private static JsonObject quote(Call call, JsonObject order) {
        String status = str(order, "status");
        if (!"2".equals(status) && !"3".equals(status) || !"0".equals(str(order, "refundType"))) {
            throw new Fail("EB2201", "当前订单不可退订");
        }
        JsonObject rules = BookingEndpoints.rules(call.store, BookingEndpoints.hotel(call.store, str(order, "hotelCode")));
        LocalDate start = Ledger.day(str(order, "startDate"));
        long nights = Math.max(1, ChronoUnit.DAYS.between(start, Ledger.day(str(order, "endDate"))));
        boolean free = LocalDate.now().isBefore(start.minusDays(Long.parseLong(str(rules, "freeCancelDays"))));
        String discount = free ? "0.0" : str(rules, "discount");
        BigDecimal paid = num(str(order, "amount"));
        BigDecimal kept = paid.divide(BigDecimal.valueOf(nights), 2, RoundingMode.HALF_UP).multiply(num(discount));
        BigDecimal back = Ledger.round(paid.subtract(kept).max(BigDecimal.ZERO));
        JsonObject rule = new JsonObject();
        rule.addProperty("discount", discount);
        rule.addProperty("freeCancelDays", str(rules, "freeCancelDays"));
        JsonObject body = new JsonObject();
        body.addProperty("refundRemark", str(rules, "refundRemark"));
        body.addProperty("payType", "0".equals(str(order, "payType")) ? "1" : "0");
        body.add("refundRule", rule);
        body.addProperty("discount", discount);
        body.addProperty("payAmount", text(paid));
        body.addProperty("refundAmount", text(back));
        return body;
    }

    // ---- lists ----

    private static void newestFirst(List<JsonObject> list, final String key) {
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return str(b, key).compareTo(str(a, key));
            }
        });
    }

    /** The page asked for (pageNo from 1, pageCount rows). */
    private static List<JsonObject> page(Call call, List<JsonObject> list) {
        int count = Math.max(1, num(call.str("pageCount")).intValue());
        int from = (Math.max(1, num(call.str("pageNo")).intValue()) - 1) * count;
        return from >= list.size() ? new ArrayList<JsonObject>() : list.subList(from, Math.min(list.size(), from + count));
    }

    /** A page under key, or the string "true" when there is nothing (more). */
    private static JsonObject pageBody(String key, JsonArray rows) {
        JsonObject body = new JsonObject();
        if (rows.size() == 0) {
            body.addProperty(key, "true");
        } else {
            body.add(key, rows);
        }
        return body;
    }

    // ---- mall orders ----

    private static boolean matches(JsonObject order, String keyword) {
        if (str(order, "orderCode").contains(keyword) || str(order, "hotelName").contains(keyword)) {
            return true;
        }
        for (JsonElement p : order.getAsJsonArray("productList")) {
            if (str(p.getAsJsonObject(), "productName").contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /** A mall order with its totals and, while unpaid, the time left to pay. */
    private static JsonObject mallOrder(JsonObject order) {
        if ("1".equals(str(order, "orderState"))
                && !LocalDateTime.now().isBefore(LocalDateTime.parse(str(order, "effectiveTime"), Ledger.TIME))) {
            order.addProperty("orderState", "6");
            order.addProperty("closeTime", str(order, "effectiveTime"));
        }
        JsonObject row = Ledger.shown(order);
        BigDecimal amount = BigDecimal.ZERO;
        int count = 0;
        for (JsonElement p : order.getAsJsonArray("productList")) {
            int n = Integer.parseInt(str(p.getAsJsonObject(), "productNum"));
            amount = amount.add(num(str(p.getAsJsonObject(), "unitPrice")).multiply(BigDecimal.valueOf(n)));
            count += n;
        }
        row.addProperty("orderAmount", text(amount));
        row.addProperty("realPayment", order.has("realPayment") ? str(order, "realPayment") : text(amount));
        row.addProperty("productNum", String.valueOf(count));
        row.addProperty("delMethodOrder", str(order, "delMethod"));
        long left = "1".equals(str(order, "orderState"))
                ? Math.max(0, Duration.between(LocalDateTime.now(), LocalDateTime.parse(str(order, "effectiveTime"), Ledger.TIME)).getSeconds())
                : 0;
        row.addProperty("failureTime", String.format("%02d:%02d:%02d", left / 3600, left / 60 % 60, left % 60));
        if (!row.has("electronicCodeList")) {
            row.add("electronicCodeList", new JsonArray());
        }
        return row;
    }

    /** The product a refund is for: by ordersProductCode or productCode, or the order's only one. */
    private static JsonObject refundProduct(Call call, JsonObject order) {
        JsonArray products = order.getAsJsonArray("productList");
        for (JsonElement p : products) {
            JsonObject product = p.getAsJsonObject();
            if (!call.str("ordersProductCode").isEmpty() && call.str("ordersProductCode").equals(str(product, "ordersProductCode"))
                    || !call.str("productCode").isEmpty() && call.str("productCode").equals(str(product, "productCode"))) {
                return product;
            }
        }
        if (products.size() == 1 && call.str("ordersProductCode").isEmpty() && call.str("productCode").isEmpty()) {
            return products.get(0).getAsJsonObject();
        }
        throw new Fail("EB1308", "请选择要退款的商品");
    }

    // ---- uploads ----

    /** The file parts of a multipart body: {field name, file name, base64 bytes}. */
    private static List<String[]> multipart(Call call) {
        List<String[]> parts = new ArrayList<>();
        String type = call.contentType == null ? "" : call.contentType;
        int at = type.indexOf("boundary=");
        if (!type.startsWith("multipart/") || at < 0) {
            return parts;
        }
        String boundary = "--" + type.substring(at + "boundary=".length()).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 keeps one char per byte, so the parts can be cut as text and turned back into bytes
        String body = new String(call.raw, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = value(head, "name=\"");
            String file = value(head, "filename=\"");
            if (!file.isEmpty()) {
                parts.add(new String[]{name, file, Base64.getEncoder().encodeToString(content.getBytes(StandardCharsets.ISO_8859_1))});
            }
        }
        return parts;
    }

    private static String value(String head, String key) {
        int at = head.indexOf(key);
        return at < 0 ? "" : head.substring(at + key.length(), head.indexOf('"', at + key.length()));
    }

    private static String suffix(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? ".jpg" : fileName.substring(dot).toLowerCase();
    }
}
