package com.caldelix.mangrove.backend;

import com.caldelix.mangrove.backend.BackendStub.Call;
import com.caldelix.mangrove.backend.BackendStub.Endpoint;
import com.caldelix.mangrove.backend.BackendStub.Reply;
import com.caldelix.mangrove.backend.BackendStub.Reply.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static com.caldelix.mangrove.backend.Ledger.num;
import static com.caldelix.mangrove.backend.Ledger.str;
import static com.caldelix.mangrove.backend.Ledger.text;

/**
 * Part of the stand-in for the hotel's backend, which can't be had (see BackendStub).
 *
 * Booking a room (getChooseMaxDate, getFloorArray, getFloorPlan and its image, getRoomreCommend,
 * getRoomDetail, getRoomBaseInfo, getBudgetDailyRate, getLockRoom, getRoomTypeArray,
 * getRoomTypeInfo, getRoomTypeDetail, getTraditionBudgetDailyRate, createTraditionOrder) and a
 * V-club package (getVBookingDetail, getVOrder).
 *
 * <p>Rooms, room types and base rates are the seed's "hotels"; each hotel's "bookingRules" (in
 * backend-seed-orders.json) give the bookable days, the weekend rate and the refund rule. A night
 * is priced from the room type's price (元) and idx (点), times weekendRate on Friday and Saturday
 * nights. Rooms are taken by the orders that hold them (unpaid, paid, accepted): an exact booking
 * holds its room, a room-type booking holds that many rooms of the type (a hotel without floor
 * plans has the rule's typeRooms rooms of each type). Exact rooms are paid in
 * points (supportPayType "0"), room types in points or money ("2"), and from the V club
 * (entrance "2") in V nights ("3", one night a room a night). Each room type is sold as one
 * product, its code "P" + hotel code + room type code.
 *
 * <p>V packages: the stock is the package's (VClubEndpoints.left); a room costs its room type's
 * "roomNight" V nights a night, and an order takes its rooms until it is cancelled or closed.
 */
final class BookingEndpoints {

    private static final String PHONE = "^1[3-9]\\d{9}$";
    /** Half the width and height of a room on the floor plan, in pixels of the plan image. */
    private static final int ROOM_W = 45;
    private static final int ROOM_H = 35;

    private BookingEndpoints() {
    }

    static void register() {
        BackendStub.on("getChooseMaxDate", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject body = new JsonObject();
                body.addProperty("maxDate", maxDate(call.store, hotel(call.store, call.str("hotelCode"))).format(Ledger.DAY));
                return Reply.ok(body);
            }
        });
        BackendStub.on("getFloorArray", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject hotel = hotel(call.store, call.str("hotelCode"));
                List<LocalDate> nights = nights(call, hotel);
                List<JsonObject> active = Ledger.activeOrders(call.store);
                JsonArray list = new JsonArray();
                for (JsonElement b : hotel.getAsJsonArray("buildings")) {
                    JsonObject building = b.getAsJsonObject();
                    JsonArray floors = new JsonArray();
                    for (JsonElement f : building.getAsJsonArray("floors")) {
                        JsonObject floor = f.getAsJsonObject();
                        int free = 0;
                        for (JsonElement r : floor.getAsJsonArray("rooms")) {
                            free += roomFree(call.store, active, hotel, r.getAsJsonObject(), nights) ? 1 : 0;
                        }
                        JsonObject info = new JsonObject();
                        info.addProperty("floorCode", str(floor, "code"));
                        info.addProperty("floorName", str(floor, "name"));
                        info.addProperty("status", free == 0 ? "1" : "0");
                        info.addProperty("roomCount", String.valueOf(free));
                        floors.add(info);
                    }
                    JsonObject item = new JsonObject();
                    item.addProperty("buildingCode", str(building, "code"));
                    item.addProperty("buildingName", str(building, "name"));
                    item.add("floorInfo", floors);
                    list.add(item);
                }
                JsonObject body = new JsonObject();
                body.add("list", list);
                return Reply.ok(body);
            }
        });
        BackendStub.on("getFloorPlan", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject hotel = hotel(call.store, call.str("hotelCode"));
                List<LocalDate> nights = nights(call, hotel);
                JsonObject building = find(hotel.getAsJsonArray("buildings"), call.str("buildingCode"), "楼栋不存在");
                JsonObject floor = find(building.getAsJsonArray("floors"), call.str("floorCode"), "楼层不存在");
                List<JsonObject> active = Ledger.activeOrders(call.store);
                JsonArray pins = new JsonArray();
                for (JsonElement r : floor.getAsJsonArray("rooms")) {
                    JsonObject room = r.getAsJsonObject();
                    int x = Integer.parseInt(str(room, "x"));
                    int y = Integer.parseInt(str(room, "y"));
                    JsonObject pin = new JsonObject();
                    pin.addProperty("roomCode", str(room, "code"));
                    // 0 free for the chosen nights, 1 taken
                    pin.addProperty("state", roomFree(call.store, active, hotel, room, nights) ? "0" : "1");
                    pin.addProperty("left", String.valueOf(x - ROOM_W));
                    pin.addProperty("top", String.valueOf(y - ROOM_H));
                    pin.addProperty("right", String.valueOf(x + ROOM_W));
                    pin.addProperty("bottom", String.valueOf(y + ROOM_H));
                    pins.add(pin);
                }
                JsonObject body = new JsonObject();
                body.addProperty("fPic", planUrl(hotel, building, floor));
                body.add("roomInfos", pins);
                return Reply.ok(body);
            }
        });
        // the floor plan image: floorPlan/<hotel>/<building>/<floor>.png, the rooms where the pins are
        BackendStub.on("floorPlan/", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                String[] parts = call.path.replace(".png", "").split("/");
                if (parts.length != 4) {
                    throw new Fail("EB0404", "接口未实现");
                }
                JsonObject building = find(hotel(call.store, parts[1]).getAsJsonArray("buildings"), parts[2], "楼栋不存在");
                return Reply.file(plan(find(building.getAsJsonArray("floors"), parts[3], "楼层不存在")));
            }
        });
        BackendStub.on("getRoomreCommend", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject hotel = hotel(call.store, call.str("hotelCode"));
                List<LocalDate> nights = nights(call, hotel);
                List<JsonObject> active = Ledger.activeOrders(call.store);
                List<JsonObject> sea = new ArrayList<>();
                List<JsonObject> others = new ArrayList<>();
                for (JsonElement b : hotel.getAsJsonArray("buildings")) {
                    JsonObject building = b.getAsJsonObject();
                    if (!call.str("buildingCode").isEmpty() && !call.str("buildingCode").equals(str(building, "code"))) {
                        continue;
                    }
                    for (JsonElement f : building.getAsJsonArray("floors")) {
                        JsonObject floor = f.getAsJsonObject();
                        if (!call.str("floorCode").isEmpty() && !call.str("floorCode").equals(str(floor, "code"))) {
                            continue;
                        }
                        for (JsonElement r : floor.getAsJsonArray("rooms")) {
                            JsonObject room = r.getAsJsonObject();
                            if (roomFree(call.store, active, hotel, room, nights)) {
                                // the sea-view rooms first
                                (str(room, "view").contains("海") ? sea : others)
                                        .add(roomItem(call.store, hotel, building, floor, room, nights));
                            }
                        }
                    }
                }
                sea.addAll(others);
                JsonArray list = new JsonArray();
                for (JsonObject item : sea.subList(0, Math.min(10, sea.size()))) {
                    list.add(item);
                }
                JsonObject body = new JsonObject();
                body.add("list", list);
                return Reply.ok(body);
            }
        });
        BackendStub.on("getRoomDetail", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject hotel = hotel(call.store, call.str("hotelCode"));
                List<LocalDate> nights = nights(call, hotel);
                JsonObject[] place = room(hotel, call.str("roomCode"));
                if (!roomFree(call.store, Ledger.activeOrders(call.store), hotel, place[2], nights)) {
                    throw new Fail("EBD302", "该房间所选日期已被预订");
                }
                return Reply.ok(roomItem(call.store, hotel, place[0], place[1], place[2], nights));
            }
        });
        BackendStub.on("getRoomBaseInfo", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject hotel = hotel(call.store, call.str("hotelCode"));
                JsonObject[] place = room(hotel, call.str("roomCode"));
                JsonObject type = roomType(hotel, str(place[2], "roomTypeCode"));
                JsonObject body = new JsonObject();
                body.addProperty("buildingName", str(place[0], "name"));
                body.addProperty("floorName", str(place[1], "name"));
                body.addProperty("roomName", str(place[2], "code"));
                body.addProperty("roomTypeName", str(type, "name"));
                body.addProperty("viewName", str(place[2], "view"));
                body.addProperty("bedType", str(type, "bedType"));
                body.addProperty("inPersons", str(type, "inPersons"));
                body.addProperty("breakfastDesc", str(type, "breakfast"));
                body.addProperty("network", str(rules(call.store, hotel), "network"));
                body.add("picList", roomPics(hotel));
                return Reply.ok(body);
            }
        });
        BackendStub.on("getBudgetDailyRate", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject hotel = hotel(call.store, call.str("hotelCode"));
                JsonObject type = roomType(hotel, str(room(hotel, call.str("roomCode"))[2], "roomTypeCode"));
                JsonObject budget = budget(call.store, hotel, type, nights(call, hotel), count(call.str("roomNum")), false);
                JsonObject body = new JsonObject();
                body.addProperty("supportPayType", "0");
                body.add("budgetIdx", budget.get("totalIdx"));
                body.add("budgetMoney", budget.get("totalPrice"));
                body.add("rateDetail", budget.get("rates"));
                return Reply.ok(body);
            }
        });
        BackendStub.on("getLockRoom", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                call.account();
                JsonObject hotel = hotel(call.store, call.str("hotelCode"));
                List<LocalDate> nights;
                try {
                    nights = nights(call, hotel);
                } catch (Fail e) {
                    throw new Fail("EBD001", "入住日期不可预订");
                }
                JsonObject[] place = room(hotel, call.str("roomCode"));
                if (!roomFree(call.store, Ledger.activeOrders(call.store), hotel, place[2], nights)) {
                    throw new Fail("EBD002", "该房间所选日期已被预订，请选择其他房间");
                }
                if (call.str("guestName").trim().isEmpty() || !call.str("telephone").matches(PHONE)) {
                    throw new Fail("EBD003", "请填写入住人及正确的手机号");
                }
                JsonObject type = roomType(hotel, str(place[2], "roomTypeCode"));
                JsonObject budget = budget(call.store, hotel, type, nights, 1, false);
                if (num(call.str("point")).compareTo(num(str(budget, "totalIdx"))) != 0) {
                    throw new Fail("EBD004", "房价已变动，请重新预订");
                }
                JsonObject order = Ledger.newOrder(call);
                order.addProperty("orderType", "2");
                order.addProperty("orderWay", "0");
                order.addProperty("suportPayType", "0");
                order.add("idx", budget.get("totalIdx"));
                order.add("totalMoney", budget.get("totalPrice"));
                stay(order, hotel, type, call.str("startDate"), call.str("endDate"), 1);
                order.addProperty("bulidingName", str(place[0], "name"));
                // the order screens add 层 to the floor themselves
                order.addProperty("floorName", str(place[1], "name").replace("层", ""));
                order.addProperty("roomCode", str(place[2], "code"));
                JsonArray guests = new JsonArray();
                guests.add(call.str("guestName").trim());
                order.add("guestInfoList", guests);
                order.addProperty("telephone", call.str("telephone"));
                order.addProperty("remark", call.str("remark"));
                order.addProperty("invoiceRemark", Ledger.invoiceRemark(call, call.str("customInvoice")));
                order.add("rateDetail", budget.get("rates"));
                return Reply.ok(created(order));
            }
        });
        BackendStub.on("getRoomTypeArray", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject hotel = hotel(call.store, call.str("hotelCode"));
                List<LocalDate> nights = nights(call, hotel);
                boolean v = "2".equals(call.str("entrance"));
                List<JsonObject> active = Ledger.activeOrders(call.store);
                JsonArray types = hotel.getAsJsonArray("roomTypes");
                int pageCount = Math.max(1, count(call.str("pageCount")));
                int from = (Math.max(1, count(call.str("pageNo"))) - 1) * pageCount;
                JsonArray list = new JsonArray();
                for (int i = from; i < Math.min(types.size(), from + pageCount); i++) {
                    JsonObject type = types.get(i).getAsJsonObject();
                    JsonObject product = product(call.store, hotel, type, nights, v);
                    JsonObject item = new JsonObject();
                    item.addProperty("hotelCode", str(hotel, "code"));
                    item.addProperty("roomTypeCode", str(type, "code"));
                    item.addProperty("roomTypeName", str(type, "name"));
                    item.addProperty("logoUrl", "");
                    item.addProperty("picUrl_360", "");
                    item.addProperty("roomArea", str(type, "area"));
                    item.addProperty("bedType", str(type, "bedType"));
                    item.addProperty("inPersons", str(type, "inPersons"));
                    item.add("minIdx", product.get("aveIdx"));
                    item.add("minPrice", product.get("avePrice"));
                    item.addProperty("minRoomCount", String.valueOf(typeFree(call.store, active, hotel, str(type, "code"), nights)));
                    JsonArray products = new JsonArray();
                    products.add(product);
                    item.add("roomProductList", products);
                    list.add(item);
                }
                JsonObject body = new JsonObject();
                // "true": no (more) room types
                if (list.size() == 0) {
                    body.addProperty("roomTypeList", "true");
                } else {
                    body.add("roomTypeList", list);
                }
                body.addProperty("vcardStatus", vcardFrozen(call) ? "1" : "0");
                return Reply.ok(body);
            }
        });
        Endpoint typeInfo = new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject hotel = hotel(call.store, call.str("hotelCode"));
                // getRoomTypeInfo sends a room type or product code as typeCode, getRoomTypeDetail a productCode
                JsonObject type = typeOf(hotel, call.str("typeCode").isEmpty() ? call.str("productCode") : call.str("typeCode"));
                StringBuilder views = new StringBuilder();
                for (JsonObject[] place : rooms(hotel)) {
                    String view = str(place[2], "view");
                    if (str(place[2], "roomTypeCode").equals(str(type, "code")) && views.indexOf(view) < 0) {
                        views.append(views.length() == 0 ? "" : "/").append(view);
                    }
                }
                JsonObject body = new JsonObject();
                body.addProperty("roomItem", str(rules(call.store, hotel), "roomItem"));
                body.addProperty("roomTypeName", str(type, "name"));
                body.addProperty("inPersons", str(type, "inPersons"));
                body.addProperty("bedType", str(type, "bedType"));
                body.addProperty("viewName", views.toString());
                body.addProperty("area", str(type, "area"));
                body.addProperty("productName", productName(type));
                body.add("picList", roomPics(hotel));
                return Reply.ok(body);
            }
        };
        BackendStub.on("getRoomTypeInfo", typeInfo);
        BackendStub.on("getRoomTypeDetail", typeInfo);
        BackendStub.on("getTraditionBudgetDailyRate", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject hotel = hotel(call.store, call.str("hotelCode"));
                boolean v = "2".equals(call.str("entrance"));
                JsonObject budget = budget(call.store, hotel, typeOf(hotel, call.str("productCode")), nights(call, hotel),
                        count(call.str("roomNum")), v);
                JsonObject body = new JsonObject();
                body.addProperty("supportPayType", v ? "3" : "2");
                body.add("budgetIdx", budget.get("totalIdx"));
                body.add("budgetMoney", budget.get("totalPrice"));
                body.add("roomPriceDetailList", budget.get("rates"));
                return Reply.ok(body);
            }
        });
        BackendStub.on("createTraditionOrder", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                call.account();
                JsonObject hotel = hotel(call.store, call.str("hotelCode"));
                List<LocalDate> nights = nights(call, hotel);
                JsonObject type = typeOf(hotel, call.str("productCode"));
                boolean v = "2".equals(call.str("entrance"));
                int rooms = count(call.str("roomCount"));
                if (typeFree(call.store, Ledger.activeOrders(call.store), hotel, str(type, "code"), nights) < rooms) {
                    throw new Fail("EB3110", "所选日期该房型房量不足");
                }
                JsonArray guests = call.json.has("guestInfoList") && call.json.get("guestInfoList").isJsonArray()
                        ? call.json.getAsJsonArray("guestInfoList") : new JsonArray();
                for (JsonElement g : guests) {
                    if (g.getAsString().trim().isEmpty()) {
                        throw new Fail("EB3111", "请填写每间房的入住人");
                    }
                }
                // the screen sends one name per room once the room count is chosen, none before
                if (guests.size() > 0 && guests.size() != rooms) {
                    throw new Fail("EB3111", "请填写每间房的入住人");
                }
                if (!call.str("telephone").matches(PHONE)) {
                    throw new Fail("EB3112", "请输入正确的手机号");
                }
                JsonObject budget = budget(call.store, hotel, type, nights, rooms, v);
                String payType = v ? "3" : "2";
                // the budget sent must be the one computed: points for 0/2/3, money for 1/2
                if (!call.str("budgetIdx").isEmpty() && num(call.str("budgetIdx")).compareTo(num(str(budget, "totalIdx"))) != 0
                        || !v && !call.str("budgetMoney").isEmpty()
                        && num(call.str("budgetMoney")).compareTo(num(str(budget, "totalPrice"))) != 0) {
                    throw new Fail("EB3113", "房价已变动，请重新预订");
                }
                JsonObject order = Ledger.newOrder(call);
                order.addProperty("orderType", "1");
                order.addProperty("orderWay", v ? "1" : "0");
                order.addProperty("suportPayType", payType);
                order.add("idx", budget.get("totalIdx"));
                order.add("totalMoney", budget.get("totalPrice"));
                stay(order, hotel, type, call.str("startDate"), call.str("endDate"), rooms);
                order.addProperty("bulidingName", "");
                order.addProperty("floorName", "");
                order.addProperty("roomCode", "");
                order.add("guestInfoList", guests);
                order.addProperty("telephone", call.str("telephone"));
                order.addProperty("remark", call.str("remark"));
                order.addProperty("invoiceRemark", Ledger.invoiceRemark(call, call.str("customInvoice")));
                order.add("rateDetail", budget.get("rates"));
                JsonObject body = created(order);
                body.addProperty("supportPayType", payType);
                return Reply.ok(body);
            }
        });
        BackendStub.on("getVBookingDetail", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                return Reply.ok(vBooking(call));
            }
        });
        BackendStub.on("getVOrder", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                call.account();
                JsonObject booking = vBooking(call);
                if (!call.str("totalRoomNight").isEmpty()
                        && num(call.str("totalRoomNight")).compareTo(num(str(booking, "totalRoomNight"))) != 0) {
                    throw new Fail("EB3203", "价格已变动，请重新预订");
                }
                JsonArray names = call.json.has("nameList") && call.json.get("nameList").isJsonArray()
                        ? call.json.getAsJsonArray("nameList") : new JsonArray();
                if (names.size() == 0 || !call.str("telephone").matches(PHONE)) {
                    throw new Fail("EB3204", "请填写入住人及正确的手机号");
                }
                JsonObject pack = call.store.find("packages", "productCode", call.str("productCode"));
                JsonObject hotel = hotel(call.store, call.str("hotelCode"));
                JsonObject order = Ledger.newOrder(call);
                order.addProperty("orderType", "3");
                order.addProperty("orderWay", "1");
                order.addProperty("suportPayType", "3");
                order.add("idx", booking.get("totalRoomNight"));
                order.addProperty("totalMoney", "0");
                stay(order, hotel, roomType(hotel, call.str("roomTypeCode")), call.str("startDate"), call.str("endDate"),
                        count(call.str("roomCount")));
                order.addProperty("productCode", str(pack, "productCode"));
                order.addProperty("productName", str(pack, "title"));
                order.addProperty("productTitle", str(pack, "describe"));
                order.addProperty("bulidingName", "");
                order.addProperty("floorName", "");
                order.addProperty("roomCode", "");
                order.add("guestInfoList", names);
                order.addProperty("telephone", call.str("telephone"));
                order.addProperty("remark", call.str("remark"));
                order.addProperty("invoiceRemark", Ledger.invoiceRemark(call, "true".equals(call.str("customInvoice")) ? "0" : "1"));
                order.add("rateDetail", booking.get("roomPriceDetialList"));
                return Reply.ok(created(order));
            }
        });
    }

    // ---- hotels, rooms, dates ----

    static JsonObject hotel(Store store, String code) {
        JsonObject hotel = store.find("hotels", "code", code);
        if (hotel == null) {
            throw new Fail("EB3101", "酒店不存在");
        }
        return hotel;
    }

    /** The hotel's booking rules (bookable days, weekend rate, refund rule, room items…). */
    static JsonObject rules(Store store, JsonObject hotel) {
        JsonObject rules = store.find("bookingRules", "hotelCode", str(hotel, "code"));
        return rules != null ? rules : store.find("bookingRules", "hotelCode", "");
    }

    private static JsonObject find(JsonArray items, String code, String missing) {
        for (JsonElement e : items) {
            if (code.equals(str(e.getAsJsonObject(), "code"))) {
                return e.getAsJsonObject();
            }
        }
        throw new Fail("EB3102", missing);
    }

    static JsonObject roomType(JsonObject hotel, String code) {
        return find(hotel.getAsJsonArray("roomTypes"), code, "房型不存在");
    }

    private static String productCode(JsonObject hotel, JsonObject type) {
        return "P" + str(hotel, "code") + str(type, "code");
    }

    private static String productName(JsonObject type) {
        return str(type, "name") + "(" + str(type, "breakfast") + ")";
    }

    /** The room type of a product code, or of a room type code. */
    private static JsonObject typeOf(JsonObject hotel, String code) {
        for (JsonElement e : hotel.getAsJsonArray("roomTypes")) {
            JsonObject type = e.getAsJsonObject();
            if (code.equals(str(type, "code")) || code.equals(productCode(hotel, type))) {
                return type;
            }
        }
        throw new Fail("EB3103", "房型产品不存在");
    }

    /** Every room of the hotel as {building, floor, room}. */
    private static List<JsonObject[]> rooms(JsonObject hotel) {
        List<JsonObject[]> list = new ArrayList<>();
        for (JsonElement b : hotel.getAsJsonArray("buildings")) {
            for (JsonElement f : b.getAsJsonObject().getAsJsonArray("floors")) {
                for (JsonElement r : f.getAsJsonObject().getAsJsonArray("rooms")) {
                    list.add(new JsonObject[]{b.getAsJsonObject(), f.getAsJsonObject(), r.getAsJsonObject()});
                }
            }
        }
        return list;
    }

    private static JsonObject[] room(JsonObject hotel, String roomCode) {
        for (JsonObject[] place : rooms(hotel)) {
            if (roomCode.equals(str(place[2], "code"))) {
                return place;
            }
        }
        throw new Fail("EB3104", "房间不存在");
    }

    static LocalDate maxDate(Store store, JsonObject hotel) {
        return LocalDate.now().plusDays(Long.parseLong(str(rules(store, hotel), "bookDays")));
    }

    /** The nights from startDate to endDate: from today on, check-out by the last bookable date. */
    private static List<LocalDate> nights(Call call, JsonObject hotel) {
        LocalDate start = Ledger.day(call.str("startDate"));
        LocalDate end = Ledger.day(call.str("endDate"));
        if (start.isBefore(LocalDate.now()) || !end.isAfter(start) || end.isAfter(maxDate(call.store, hotel))) {
            throw new Fail("EB3105", "入住日期不可预订");
        }
        List<LocalDate> nights = new ArrayList<>();
        for (LocalDate d = start; d.isBefore(end); d = d.plusDays(1)) {
            nights.add(d);
        }
        return nights;
    }

    private static int count(String text) {
        try {
            int n = Integer.parseInt(text.trim());
            if (n > 0) {
                return n;
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new Fail("EB3106", "房间数不正确");
    }

    private static boolean covers(JsonObject order, LocalDate night) {
        return !night.isBefore(Ledger.day(str(order, "startDate"))) && night.isBefore(Ledger.day(str(order, "endDate")));
    }

    /** Rooms of a type held on a night: exact and room-type bookings. */
    private static int typeTaken(List<JsonObject> active, JsonObject hotel, String typeCode, LocalDate night) {
        int taken = 0;
        for (JsonObject order : active) {
            if (!"3".equals(str(order, "orderType")) && str(hotel, "code").equals(str(order, "hotelCode"))
                    && typeCode.equals(str(order, "roomTypeCode")) && covers(order, night)) {
                taken += Integer.parseInt(str(order, "roomCount"));
            }
        }
        return taken;
    }

    /** Rooms of a type: those on the floor plans, or the rule's typeRooms for a hotel without plans. */
    private static int typeSize(Store store, JsonObject hotel, String typeCode) {
        if (rooms(hotel).isEmpty()) {
            return Integer.parseInt(str(rules(store, hotel), "typeRooms"));
        }
        int size = 0;
        for (JsonObject[] place : rooms(hotel)) {
            size += typeCode.equals(str(place[2], "roomTypeCode")) ? 1 : 0;
        }
        return size;
    }

    /** Rooms of the type free on every night. */
    private static int typeFree(Store store, List<JsonObject> active, JsonObject hotel, String typeCode,
                                List<LocalDate> nights) {
        int size = typeSize(store, hotel, typeCode);
        int free = size;
        for (LocalDate night : nights) {
            free = Math.min(free, size - typeTaken(active, hotel, typeCode, night));
        }
        return Math.max(0, free);
    }

    /** A room is free when no exact booking holds it and its type has a room left, every night. */
    private static boolean roomFree(Store store, List<JsonObject> active, JsonObject hotel, JsonObject room,
                                    List<LocalDate> nights) {
        for (LocalDate night : nights) {
            for (JsonObject order : active) {
                if ("2".equals(str(order, "orderType")) && str(hotel, "code").equals(str(order, "hotelCode"))
                        && str(room, "code").equals(str(order, "roomCode")) && covers(order, night)) {
                    return false;
                }
            }
        }
        return typeFree(store, active, hotel, str(room, "roomTypeCode"), nights) > 0;
    }

    private static boolean vcardFrozen(Call call) {
        JsonObject account = call.store.accountByTicket(call.ticket);
        if (account != null) {
            for (JsonElement e : call.store.array("cards")) {
                JsonObject card = e.getAsJsonObject();
                if (str(account, "account").equals(str(card, "account")) && "vcard".equals(str(card, "kind"))) {
                    return "1".equals(str(card, "cardStatus"));
                }
            }
        }
        return false;
    }

    // ---- prices ----

    private static boolean weekend(LocalDate night) {
        return night.getDayOfWeek() == DayOfWeek.FRIDAY || night.getDayOfWeek() == DayOfWeek.SATURDAY;
    }

    /**
     * The rate of each night for one room and the totals for all rooms: {rates, totalIdx,
     * totalPrice}. V-club bookings (v) cost one V night a room a night and no money.
     */
    private static JsonObject budget(Store store, JsonObject hotel, JsonObject type, List<LocalDate> nights, int rooms,
                                     boolean v) {
        BigDecimal weekendRate = num(str(rules(store, hotel), "weekendRate"));
        BigDecimal idx = BigDecimal.ZERO;
        BigDecimal money = BigDecimal.ZERO;
        JsonArray rates = new JsonArray();
        for (LocalDate night : nights) {
            BigDecimal rate = weekend(night) ? weekendRate : BigDecimal.ONE;
            BigDecimal nightIdx = v ? BigDecimal.ONE : num(str(type, "idx")).multiply(rate).setScale(0, RoundingMode.HALF_UP);
            BigDecimal nightMoney = v ? BigDecimal.ZERO : num(str(type, "price")).multiply(rate).setScale(0, RoundingMode.HALF_UP);
            JsonObject item = new JsonObject();
            item.addProperty("rateDate", night.format(Ledger.DAY));
            item.addProperty("rateDateIdx", text(nightIdx));
            item.addProperty("rateDateMoney", text(nightMoney));
            item.addProperty("breakfast", str(type, "breakfast"));
            item.addProperty("breakfastDesc", str(type, "breakfast"));
            rates.add(item);
            idx = idx.add(nightIdx);
            money = money.add(nightMoney);
        }
        JsonObject budget = new JsonObject();
        budget.add("rates", rates);
        budget.addProperty("totalIdx", text(idx.multiply(BigDecimal.valueOf(rooms))));
        budget.addProperty("totalPrice", text(money.multiply(BigDecimal.valueOf(rooms))));
        budget.addProperty("aveIdx", text(Ledger.round(idx.divide(BigDecimal.valueOf(nights.size()), 2, RoundingMode.HALF_UP))));
        budget.addProperty("avePrice", text(Ledger.round(money.divide(BigDecimal.valueOf(nights.size()), 2, RoundingMode.HALF_UP))));
        return budget;
    }

    /** A room as the recommendation list and the room detail show it, with its price for the stay. */
    private static JsonObject roomItem(Store store, JsonObject hotel, JsonObject building, JsonObject floor, JsonObject room,
                                       List<LocalDate> nights) {
        JsonObject type = roomType(hotel, str(room, "roomTypeCode"));
        JsonObject budget = budget(store, hotel, type, nights, 1, false);
        JsonObject item = new JsonObject();
        item.addProperty("roomCode", str(room, "code"));
        item.addProperty("buildingCode", str(building, "code"));
        item.addProperty("buildingName", str(building, "name"));
        item.addProperty("floorCode", str(floor, "code"));
        item.addProperty("floorName", str(floor, "name"));
        item.addProperty("roomTypeCode", str(type, "code"));
        item.addProperty("roomTypeName", str(type, "name"));
        item.addProperty("viewName", str(room, "view"));
        item.addProperty("bedType", str(type, "bedType"));
        item.addProperty("inPersons", str(type, "inPersons"));
        item.addProperty("roomArea", str(type, "area"));
        item.addProperty("breakfast", str(type, "breakfast"));
        item.addProperty("roomPlanUrl", planUrl(hotel, building, floor));
        item.addProperty("picUrl_360", "");
        item.addProperty("supportPayType", "0");
        for (String key : new String[]{"aveIdx", "avePrice", "totalIdx", "totalPrice"}) {
            item.add(key, budget.get(key));
        }
        return item;
    }

    /** The one product a room type is sold as, priced for the stay (one room). */
    private static JsonObject product(Store store, JsonObject hotel, JsonObject type, List<LocalDate> nights, boolean v) {
        JsonObject budget = budget(store, hotel, type, nights, 1, v);
        JsonObject product = new JsonObject();
        product.addProperty("productCode", productCode(hotel, type));
        product.addProperty("productName", productName(type));
        product.addProperty("roomArea", str(type, "area"));
        product.addProperty("bedType", str(type, "bedType"));
        product.addProperty("inPersons", str(type, "inPersons"));
        product.addProperty("supportPayType", v ? "3" : "2");
        product.addProperty("seq", "1");
        for (String key : new String[]{"aveIdx", "avePrice", "totalIdx", "totalPrice"}) {
            product.add(key, budget.get(key));
        }
        return product;
    }

    // ---- orders ----

    /** The stay part of an order: hotel, room type, dates, rooms. */
    private static void stay(JsonObject order, JsonObject hotel, JsonObject type, String start, String end, int rooms) {
        order.addProperty("hotelCode", str(hotel, "code"));
        order.addProperty("hotelName", str(hotel, "name"));
        order.addProperty("roomTypeCode", str(type, "code"));
        order.addProperty("productCode", productCode(hotel, type));
        order.addProperty("productName", productName(type));
        order.addProperty("productTitle", "");
        order.addProperty("bedType", str(type, "bedType"));
        order.addProperty("breakfast", str(type, "breakfast"));
        order.addProperty("breakfastDesc", str(type, "breakfast"));
        order.addProperty("startDate", start);
        order.addProperty("endDate", end);
        order.addProperty("roomCount", String.valueOf(rooms));
    }

    private static JsonObject created(JsonObject order) {
        JsonObject body = new JsonObject();
        body.add("orderId", order.get("orderId"));
        body.add("orderCode", order.get("orderCode"));
        return body;
    }

    // ---- V packages ----

    /** Rooms of a package's room type that open V orders hold on a night. */
    static int vTaken(Store store, String productCode, String roomTypeCode, LocalDate night) {
        int taken = 0;
        for (JsonObject order : Ledger.activeOrders(store)) {
            if ("3".equals(str(order, "orderType")) && productCode.equals(str(order, "productCode"))
                    && roomTypeCode.equals(str(order, "roomTypeCode")) && covers(order, night)) {
                taken += Integer.parseInt(str(order, "roomCount"));
            }
        }
        return taken;
    }

    /** The V nights a stay costs, night by night; refused for a sold-out night. */
    private static JsonObject vBooking(Call call) {
        JsonObject pack = call.store.find("packages", "productCode", call.str("productCode"));
        JsonObject stock = null;
        for (JsonElement e : pack != null ? pack.getAsJsonArray("roomTypes") : new JsonArray()) {
            if (call.str("roomTypeCode").equals(str(e.getAsJsonObject(), "roomTypeCode"))) {
                stock = e.getAsJsonObject();
            }
        }
        if (pack == null || stock == null || !call.str("hotelCode").equals(str(pack, "hotelCode"))) {
            throw new Fail("EB3201", "套餐不存在");
        }
        JsonObject hotel = hotel(call.store, call.str("hotelCode"));
        int rooms = count(call.str("roomCount"));
        BigDecimal total = BigDecimal.ZERO;
        JsonArray list = new JsonArray();
        for (LocalDate night : nights(call, hotel)) {
            if (VClubEndpoints.left(call.store, pack, stock, night.format(Ledger.DAY)) < rooms) {
                throw new Fail("EB3202", night.format(Ledger.DAY) + "已售完");
            }
            BigDecimal point = num(str(stock, "roomNight")).multiply(BigDecimal.valueOf(rooms));
            JsonObject item = new JsonObject();
            item.addProperty("rateDate", night.format(Ledger.DAY));
            item.addProperty("ratePoint", text(point));
            list.add(item);
            total = total.add(point);
        }
        JsonObject body = new JsonObject();
        body.addProperty("totalRoomNight", text(total));
        body.addProperty("roomCount", String.valueOf(rooms));
        body.add("roomPriceDetialList", list);
        return body;
    }

    /** The hotel's room pictures (picType 3) as the gallery reads them: [{picUrl}]. */
    private static JsonArray roomPics(JsonObject hotel) {
        JsonArray pics = new JsonArray();
        for (JsonElement e : hotel.getAsJsonArray("pictures")) {
            if ("3".equals(str(e.getAsJsonObject(), "picType"))) {
                JsonObject pic = new JsonObject();
                pic.addProperty("picUrl", Fields.url(str(e.getAsJsonObject(), "picUrl")));
                pics.add(pic);
            }
        }
        return pics;
    }

    // ---- floor plan ----

    private static String planUrl(JsonObject hotel, JsonObject building, JsonObject floor) {
        return BackendStub.baseUrl() + "floorPlan/" + str(hotel, "code") + "/" + str(building, "code") + "/"
                + str(floor, "code") + ".png";
    }

    /** The floor plan: the floor's outline and its rooms, drawn where their pins are. */
    private static byte[] plan(JsonObject floor) {
        int width = 400;
        int height = 240;
        for (JsonElement r : floor.getAsJsonArray("rooms")) {
            width = Math.max(width, Integer.parseInt(str(r.getAsJsonObject(), "x")) + ROOM_W + 40);
            height = Math.max(height, Integer.parseInt(str(r.getAsJsonObject(), "y")) + ROOM_H + 40);
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xEEEEEE));
        g.fillRect(0, 0, width, height);
        g.setColor(new Color(0x555555));
        g.setStroke(new BasicStroke(4));
        g.drawRect(10, 10, width - 20, height - 20);
        g.setStroke(new BasicStroke(2));
        for (JsonElement r : floor.getAsJsonArray("rooms")) {
            int x = Integer.parseInt(str(r.getAsJsonObject(), "x"));
            int y = Integer.parseInt(str(r.getAsJsonObject(), "y"));
            g.setColor(Color.WHITE);
            g.fillRect(x - ROOM_W, y - ROOM_H, 2 * ROOM_W, 2 * ROOM_H);
            g.setColor(new Color(0x555555));
            g.drawRect(x - ROOM_W, y - ROOM_H, 2 * ROOM_W, 2 * ROOM_H);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
