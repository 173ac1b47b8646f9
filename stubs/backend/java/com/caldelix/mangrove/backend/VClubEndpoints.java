package com.caldelix.mangrove.backend;

import com.caldelix.mangrove.backend.BackendStub.Call;
import com.caldelix.mangrove.backend.BackendStub.Endpoint;
import com.caldelix.mangrove.backend.BackendStub.Reply;
import com.caldelix.mangrove.backend.BackendStub.Reply.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the stand-in for the hotel's backend, which can't be had (see BackendStub).
 *
 * The V-club (V客会): membership (an account with a V card that has not expired, getVCheck,
 * getvCard) and browsing its packages (getVMangroveList, productInfo, getProductArray,
 * getProductPetail).
 *
 * <p>A package ("packages") is sold for "saleDays" days from today. Each of its "roomTypes" has a
 * nightly "price" (money), "roomNight" (V-card room nights a night costs), "dailyStock" rooms a
 * night and "soldOutDays" (days after today with no rooms); the open V orders take rooms from it.
 */
final class VClubEndpoints {

    private VClubEndpoints() {
    }

    static void register() {
        BackendStub.on("getVCheck", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject body = new JsonObject();
                body.addProperty("isVcard", isMember(call.store, call.account()) ? 1 : 0);
                return Reply.ok(body);
            }
        });
        BackendStub.on("getvCard", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject body = new JsonObject();
                body.addProperty("isVcard", isMember(call.store, call.account()) ? "1" : "0");
                return Reply.ok(body);
            }
        });
        BackendStub.on("getVMangroveList", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonArray list = new JsonArray();
                for (JsonElement h : call.store.array("hotels")) {
                    JsonObject hotel = h.getAsJsonObject();
                    JsonArray products = new JsonArray();
                    for (JsonElement p : call.store.array("packages")) {
                        JsonObject pkg = p.getAsJsonObject();
                        if ("1".equals(Fields.str(pkg, "vMember")) && Fields.str(pkg, "hotelCode").equals(Fields.str(hotel, "code"))) {
                            double min = Double.MAX_VALUE;
                            double max = 0;
                            for (JsonElement r : pkg.getAsJsonArray("roomTypes")) {
                                double price = Double.parseDouble(Fields.str(r.getAsJsonObject(), "price"));
                                min = Math.min(min, price);
                                max = Math.max(max, price);
                            }
                            JsonObject product = new JsonObject();
                            product.add("code", pkg.get("productCode"));
                            product.add("productCode", pkg.get("productCode"));
                            product.add("hotelCode", pkg.get("hotelCode"));
                            product.add("title", pkg.get("title"));
                            product.add("describe", pkg.get("describe"));
                            product.addProperty("imageUrl", Fields.url(Fields.str(pkg, "imageUrl")));
                            product.addProperty("minPrice", money(min));
                            product.addProperty("maxPrice", money(max));
                            products.add(product);
                        }
                    }
                    if (products.size() > 0) {
                        JsonObject item = new JsonObject();
                        item.add("code", hotel.get("code"));
                        item.add("name", hotel.get("name"));
                        item.add("productList", products);
                        list.add(item);
                    }
                }
                JsonObject body = new JsonObject();
                body.add("list", list);
                return Reply.ok(body);
            }
        });
        BackendStub.on("productInfo", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject pkg = pkg(call);
                JsonObject hotel = call.store.find("hotels", "code", Fields.str(pkg, "hotelCode"));
                JsonObject body = new JsonObject();
                if ("1".equals(call.str("showProductInfo"))) {
                    int min = Integer.MAX_VALUE;
                    int max = 0;
                    for (JsonElement r : pkg.getAsJsonArray("roomTypes")) {
                        int n = Fields.num(Fields.str(r.getAsJsonObject(), "roomNight"), 0);
                        min = Math.min(min, n);
                        max = Math.max(max, n);
                    }
                    JsonObject info = new JsonObject();
                    info.add("productTitle", pkg.get("title"));
                    info.add("hotelName", hotel.get("name"));
                    info.add("hotelAddress", hotel.get("address"));
                    info.addProperty("minRoomNight", String.valueOf(min));
                    info.addProperty("maxRoomNight", String.valueOf(max));
                    body.add("productInfo", info);
                }
                if ("1".equals(call.str("showPicList"))) {
                    body.add("picList", ordered(pkg.getAsJsonArray("pictures"), "picUrl"));
                }
                if ("1".equals(call.str("showProductTcs"))) {
                    body.add("productTcs", ordered(pkg.getAsJsonArray("terms"), "intro"));
                }
                if ("1".equals(call.str("showImageTexts"))) {
                    body.add("imageTexts", new JsonArray());
                }
                if ("1".equals(call.str("showRoomTypes"))) {
                    // each room type with its first date that still has rooms
                    JsonArray types = new JsonArray();
                    for (JsonElement r : pkg.getAsJsonArray("roomTypes")) {
                        JsonObject roomType = r.getAsJsonObject();
                        JsonObject item = new JsonObject();
                        item.add("roomTypeCode", roomType.get("roomTypeCode"));
                        item.addProperty("roomTypeName", roomTypeName(call.store, pkg, roomType));
                        item.add("roomNight", roomType.get("roomNight"));
                        for (int d = 0; d < Fields.num(Fields.str(pkg, "saleDays"), 0); d++) {
                            if (left(call.store, pkg, roomType, Fields.day(d)) > 0) {
                                item.addProperty("rateDate", Fields.day(d));
                                break;
                            }
                        }
                        types.add(item);
                    }
                    body.add("roomTypes", types);
                }
                return Reply.ok(body);
            }
        });
        BackendStub.on("getProductArray", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject pkg = pkg(call);
                JsonArray list = new JsonArray();
                for (JsonElement r : pkg.getAsJsonArray("roomTypes")) {
                    JsonObject roomType = r.getAsJsonObject();
                    JsonObject item = new JsonObject();
                    item.add("roomTypeCode", roomType.get("roomTypeCode"));
                    item.addProperty("roomTypeName", roomTypeName(call.store, pkg, roomType));
                    item.addProperty("minDate", Fields.day(0));
                    item.addProperty("maxDate", Fields.day(Fields.num(Fields.str(pkg, "saleDays"), 1) - 1));
                    list.add(item);
                }
                JsonObject body = new JsonObject();
                body.add("list", list);
                return Reply.ok(body);
            }
        });
        BackendStub.on("getProductPetail", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject pkg = pkg(call);
                JsonObject roomType = null;
                for (JsonElement r : pkg.getAsJsonArray("roomTypes")) {
                    if (Fields.str(r.getAsJsonObject(), "roomTypeCode").equals(call.str("roomTypeCode"))) {
                        roomType = r.getAsJsonObject();
                    }
                }
                if (roomType == null) {
                    throw new Fail("EB8022", "该套餐没有此房型");
                }
                Integer from = Fields.daysFromToday(call.str("startDate"));
                Integer to = Fields.daysFromToday(call.str("endDate"));
                if (from == null || to == null || from > to) {
                    throw new Fail("EB8023", "日期错误");
                }
                // one rate a day within the sale days: rooms left, room nights, 1 on sale / 0 sold out
                JsonArray list = new JsonArray();
                int last = Math.min(to, Fields.num(Fields.str(pkg, "saleDays"), 0) - 1);
                for (int d = Math.max(from, 0); d <= last; d++) {
                    int left = left(call.store, pkg, roomType, Fields.day(d));
                    JsonObject rate = new JsonObject();
                    rate.addProperty("rateDate", Fields.day(d));
                    rate.add("roomNight", roomType.get("roomNight"));
                    rate.addProperty("leftCnt", String.valueOf(left));
                    rate.addProperty("status", left > 0 ? "1" : "0");
                    list.add(rate);
                }
                JsonObject body = new JsonObject();
                body.add("list", list);
                return Reply.ok(body);
            }
        });
    }

    /** Rooms of the package's room type still free on a "yyyy-MM-dd" night. */
    static int left(Store store, JsonObject pkg, JsonObject roomType, String date) {
        Integer day = Fields.daysFromToday(date);
        if (day == null || day < 0 || day >= Fields.num(Fields.str(pkg, "saleDays"), 0)
                || Fields.has(roomType, "soldOutDays", String.valueOf(day))) {
            return 0;
        }
        int taken = BookingEndpoints.vTaken(store, Fields.str(pkg, "productCode"), Fields.str(roomType, "roomTypeCode"), Ledger.day(date));
        return Math.max(0, Fields.num(Fields.str(roomType, "dailyStock"), 0) - taken);
    }

    /** A V-club member holds a V card that has not expired. */
    static boolean isMember(Store store, JsonObject account) {
        for (JsonElement e : store.array("cards")) {
            JsonObject card = e.getAsJsonObject();
            if ("vcard".equals(Fields.str(card, "kind")) && Fields.str(card, "account").equals(Fields.str(account, "account"))
                    && Long.parseLong(Fields.str(card, "validTime")) > System.currentTimeMillis()) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject pkg(Call call) {
        JsonObject pkg = call.store.find("packages", "productCode", call.str("productCode"));
        if (pkg == null || !Fields.str(pkg, "hotelCode").equals(call.str("hotelCode"))) {
            throw new Fail("EB8010", "套餐不存在");
        }
        return pkg;
    }

    private static String roomTypeName(Store store, JsonObject pkg, JsonObject roomType) {
        JsonObject hotel = store.find("hotels", "code", Fields.str(pkg, "hotelCode"));
        for (JsonElement e : hotel.getAsJsonArray("roomTypes")) {
            if (Fields.str(e.getAsJsonObject(), "code").equals(Fields.str(roomType, "roomTypeCode"))) {
                return Fields.str(e.getAsJsonObject(), "name");
            }
        }
        return "";
    }

    /** Texts as [{key, showOrder}] in their stored order (URLs made full). */
    private static JsonArray ordered(JsonArray texts, String key) {
        JsonArray out = new JsonArray();
        for (int i = 0; texts != null && i < texts.size(); i++) {
            JsonObject item = new JsonObject();
            item.addProperty(key, "picUrl".equals(key) ? Fields.url(texts.get(i).getAsString()) : texts.get(i).getAsString());
            item.addProperty("showOrder", String.valueOf(i + 1));
            out.add(item);
        }
        return out;
    }

    private static String money(double value) {
        return value == Math.floor(value) ? String.valueOf((long) value) : String.valueOf(value);
    }
}
