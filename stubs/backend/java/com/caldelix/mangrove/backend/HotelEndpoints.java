package com.caldelix.mangrove.backend;

import com.caldelix.mangrove.backend.BackendStub.Call;
import com.caldelix.mangrove.backend.BackendStub.Endpoint;
import com.caldelix.mangrove.backend.BackendStub.Reply;
import com.caldelix.mangrove.backend.BackendStub.Reply.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Part of the stand-in for the hotel's backend, which can't be had (see BackendStub).
 *
 * The vacation platform: home banner and categories, hotel search by keyword and by category
 * tags with paging, search hints, a hotel's data, pictures, facilities and surroundings.
 *
 * <p>Categories ("industry" in the seed) have a type (1 theme, 2 destination, 3 hotel type and
 * star, 4 sort order) and titled groups of coded items; a hotel lists the codes it belongs to in
 * "tags".
 */
final class HotelEndpoints {

    /** Request flag of each category type; "1" leaves the type out (themes have no sub-tags here,
     * so hasChildTeame changes nothing). */
    private static final String[] TYPE_FLAGS = {"hasTeame", "hasDestination", "hasHotelType", "hasOrderRule"};

    private HotelEndpoints() {
    }

    static void register() {
        BackendStub.on("getIntexImageList", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonArray banners = Fields.sorted(call.store.array("banners"), "showOrder");
                JsonArray list = new JsonArray();
                for (JsonElement e : banners) {
                    JsonObject b = e.getAsJsonObject();
                    if (call.store.find("hotels", "code", Fields.str(b, "hotelCode")) != null) {
                        JsonObject item = new JsonObject();
                        item.add("hotelCode", b.get("hotelCode"));
                        item.addProperty("picUrl", Fields.url(Fields.str(b, "picUrl")));
                        list.add(item);
                    }
                }
                JsonObject body = new JsonObject();
                body.add("listImage", list);
                return Reply.ok(body);
            }
        });
        BackendStub.on("getSerchindustry", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonArray out = new JsonArray();
                for (JsonObject type : types(call)) {
                    JsonArray content = new JsonArray();
                    for (JsonElement g : type.getAsJsonArray("groups")) {
                        JsonObject group = g.getAsJsonObject();
                        JsonArray items = new JsonArray();
                        boolean images = false;
                        for (JsonElement i : group.getAsJsonArray("items")) {
                            JsonObject item = i.getAsJsonObject();
                            JsonObject c = new JsonObject();
                            c.add("paramCode", item.get("code"));
                            c.add("paramName", item.get("name"));
                            c.addProperty("imageUrl", Fields.url(Fields.str(item, "imageUrl")));
                            images |= item.has("imageUrl");
                            items.add(c);
                        }
                        JsonObject p = new JsonObject();
                        p.add("title", group.get("title"));
                        p.addProperty("imgDisplayType", images ? "1" : "0");
                        p.add("content", items);
                        content.add(p);
                    }
                    JsonObject entity = new JsonObject();
                    entity.add("paramType", type.get("type"));
                    entity.add("paramContent", content);
                    out.add(entity);
                }
                return Reply.ok(out);
            }
        });
        BackendStub.on("getHotelIndustryCall", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonArray out = new JsonArray();
                for (JsonObject type : types(call)) {
                    JsonArray groups = new JsonArray();
                    for (JsonElement g : type.getAsJsonArray("groups")) {
                        JsonObject group = g.getAsJsonObject();
                        JsonObject level1 = new JsonObject();
                        if (!Fields.str(group, "title").isEmpty()) {
                            level1.add("title", group.get("title"));
                        }
                        JsonArray level2 = new JsonArray();
                        for (JsonElement i : group.getAsJsonArray("items")) {
                            JsonObject item = new JsonObject();
                            item.add("code", i.getAsJsonObject().get("code"));
                            item.add("name", i.getAsJsonObject().get("name"));
                            level2.add(item);
                        }
                        level1.add("contentList", level2);
                        groups.add(level1);
                    }
                    JsonObject header = new JsonObject();
                    header.add("type", type.get("type"));
                    header.add("list", groups);
                    out.add(header);
                }
                return Reply.ok(out);
            }
        });
        BackendStub.on("getHotelSearchAllCall", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                String keyword = call.str("content").trim().toLowerCase();
                List<JsonObject> found = new ArrayList<>();
                for (JsonElement e : call.store.array("hotels")) {
                    JsonObject hotel = e.getAsJsonObject();
                    if (matches(call.store, hotel, keyword)) {
                        found.add(hotel);
                    }
                }
                return Reply.ok(page(found, call));
            }
        });
        BackendStub.on("getHotelSearchAgainCall", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                // each chosen group (a header's titled list) must hold one of the hotel's tags
                List<Set<String>> groups = new ArrayList<>();
                String order = "";
                if (call.json.has("list") && call.json.get("list").isJsonArray()) {
                    for (JsonElement h : call.json.getAsJsonArray("list")) {
                        JsonObject header = h.getAsJsonObject();
                        for (JsonElement l : header.has("list") ? header.getAsJsonArray("list") : new JsonArray()) {
                            Set<String> codes = new HashSet<>();
                            leafCodes(l.getAsJsonObject().getAsJsonArray("contentList"), codes);
                            if ("4".equals(Fields.str(header, "type"))) {
                                order = codes.isEmpty() ? order : codes.iterator().next();
                            } else if (!codes.isEmpty()) {
                                groups.add(codes);
                            }
                        }
                    }
                }
                String region = call.str("hotelType");
                List<JsonObject> found = new ArrayList<>();
                for (JsonElement e : call.store.array("hotels")) {
                    JsonObject hotel = e.getAsJsonObject();
                    boolean ok = region.isEmpty() || region.equals(Fields.str(hotel, "region"));
                    for (Set<String> codes : groups) {
                        boolean any = false;
                        for (String code : codes) {
                            any |= Fields.has(hotel, "tags", code);
                        }
                        ok &= any;
                    }
                    if (ok) {
                        found.add(hotel);
                    }
                }
                sort(found, order);
                return Reply.ok(page(found, call));
            }
        });
        BackendStub.on("getHotelSearchHint", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                String keyword = call.str("content").trim().toLowerCase();
                int line = Fields.num(call.str("line"), 10);
                JsonArray list = new JsonArray();
                for (JsonElement e : call.store.array("hotels")) {
                    JsonObject hotel = e.getAsJsonObject();
                    if (!keyword.isEmpty() && list.size() < line && matches(call.store, hotel, keyword)) {
                        JsonObject hint = new JsonObject();
                        hint.add("code", hotel.get("code"));
                        hint.add("name", hotel.get("name"));
                        list.add(hint);
                    }
                }
                JsonObject body = new JsonObject();
                body.add("listHotelSerch", list);
                return Reply.ok(body);
            }
        });
        BackendStub.on("getHotelInfo", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject hotel = hotel(call);
                JsonArray pics = new JsonArray();
                for (JsonElement e : hotel.getAsJsonArray("pictures")) {
                    JsonObject pic = new JsonObject();
                    pic.addProperty("picUrl", Fields.url(Fields.str(e.getAsJsonObject(), "picUrl")));
                    pics.add(pic);
                }
                JsonObject body = new JsonObject();
                body.add("hotelCode", hotel.get("code"));
                body.add("hotelName", hotel.get("name"));
                body.add("hotelAddress", hotel.get("address"));
                // "1": no floor plans, so the booking tab offers room types only
                body.addProperty("hotelType", hotel.getAsJsonArray("buildings").size() == 0 ? "1" : "0");
                body.add("hotelScore", hotel.get("score"));
                body.add("hotelPhone", hotel.get("phone"));
                body.addProperty("hotelPic", image(hotel));
                body.add("picList", pics);
                return Reply.ok(body);
            }
        });
        BackendStub.on("getHotelPics", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject hotel = hotel(call);
                String kind = call.str("picKind");
                // one group per picture type (1 外景, 2 内景, 3 房间, 5 业态), in order of type
                List<JsonObject> groups = new ArrayList<>();
                for (JsonElement e : hotel.getAsJsonArray("pictures")) {
                    JsonObject pic = e.getAsJsonObject();
                    String type = Fields.str(pic, "picType");
                    if (!kind.isEmpty() && !kind.equals(type)) {
                        continue;
                    }
                    JsonObject group = null;
                    for (JsonObject g : groups) {
                        group = Fields.str(g, "picType").equals(type) ? g : group;
                    }
                    if (group == null) {
                        group = new JsonObject();
                        group.addProperty("picType", type);
                        group.add("picList", new JsonArray());
                        groups.add(group);
                    }
                    JsonObject item = new JsonObject();
                    item.addProperty("picUrl", Fields.url(Fields.str(pic, "picUrl")));
                    group.getAsJsonArray("picList").add(item);
                    group.addProperty("picCount", String.valueOf(group.getAsJsonArray("picList").size()));
                }
                JsonArray list = new JsonArray();
                for (JsonObject g : groups) {
                    list.add(g);
                }
                JsonObject body = new JsonObject();
                body.add("list", Fields.sorted(list, "picType"));
                return Reply.ok(body);
            }
        });
        BackendStub.on("getHotelSurroundingType", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject hotel = call.store.find("hotels", "code", call.str("code"));
                // the filter offers only the kinds this hotel has places of
                Set<String> used = new HashSet<>();
                for (JsonObject place : places(hotel, call.str("type"))) {
                    for (JsonElement c : place.getAsJsonArray("codes")) {
                        used.add(c.getAsString());
                    }
                }
                JsonObject types = call.store.find("surroundingTypes", "type", call.str("type"));
                JsonObject body = new JsonObject();
                body.add("list", prune(types == null ? new JsonArray() : types.getAsJsonArray("list"), used));
                return Reply.ok(body);
            }
        });
        BackendStub.on("getHotelSurrounding", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject hotel = call.store.find("hotels", "code", call.str("code"));
                JsonArray tags = call.json.has("list") && call.json.get("list").isJsonArray()
                        ? call.json.getAsJsonArray("list") : new JsonArray();
                JsonArray found = new JsonArray();
                for (JsonObject place : places(hotel, call.str("type"))) {
                    // a chosen tag is a path of up to three codes; a place matches when its own
                    // path starts with it
                    boolean ok = tags.size() == 0;
                    for (JsonElement t : tags) {
                        JsonObject tag = t.getAsJsonObject();
                        JsonArray codes = place.getAsJsonArray("codes");
                        boolean match = true;
                        String[] path = {Fields.str(tag, "firstCode"), Fields.str(tag, "secondCode"), Fields.str(tag, "thirdCode")};
                        for (int i = 0; i < path.length; i++) {
                            if (!path[i].isEmpty()) {
                                match &= i < codes.size() && codes.get(i).getAsString().equals(path[i]);
                            }
                        }
                        ok |= match;
                    }
                    if (ok) {
                        JsonObject item = new JsonObject();
                        item.add("id", place.get("id"));
                        item.add("name", place.get("name"));
                        item.addProperty("url", Fields.url(Fields.str(place, "url")));
                        item.add("describe", place.get("describe"));
                        found.add(item);
                    }
                }
                JsonObject body = new JsonObject();
                body.add("list", Fields.page(found, Fields.num(call.str("currentPage"), 1), Fields.num(call.str("pageCount"), 10)));
                body.addProperty("totalCount", String.valueOf(found.size()));
                return Reply.ok(body);
            }
        });
    }

    /** The category types the request's flags ask for. */
    private static List<JsonObject> types(Call call) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : call.store.array("industry")) {
            JsonObject type = e.getAsJsonObject();
            if (!"1".equals(call.str(TYPE_FLAGS[Fields.num(Fields.str(type, "type"), 1) - 1]))) {
                out.add(type);
            }
        }
        return out;
    }

    /** The deepest chosen codes of a chosen item chain (an item and its chosen sub-items). */
    private static void leafCodes(JsonArray contentList, Set<String> codes) {
        for (JsonElement e : contentList == null ? new JsonArray() : contentList) {
            JsonObject item = e.getAsJsonObject();
            JsonArray sub = item.has("contentList") && item.get("contentList").isJsonArray()
                    ? item.getAsJsonArray("contentList") : new JsonArray();
            if (sub.size() == 0) {
                codes.add(Fields.str(item, "code"));
            } else {
                leafCodes(sub, codes);
            }
        }
    }

    /** Keyword in the hotel's name or address or in a name of its tags ("" matches every hotel). */
    private static boolean matches(Store store, JsonObject hotel, String keyword) {
        StringBuilder text = new StringBuilder(Fields.str(hotel, "name")).append(' ').append(Fields.str(hotel, "address"));
        for (String type : new String[]{"1", "2", "3"}) {
            text.append(' ').append(tagName(store, hotel, type));
        }
        return text.toString().toLowerCase().contains(keyword);
    }

    /** The names of the hotel's tags of one category type, e.g. "度假酒店 五星级". */
    private static String tagName(Store store, JsonObject hotel, String type) {
        StringBuilder names = new StringBuilder();
        JsonObject t = store.find("industry", "type", type);
        Set<String> seen = new HashSet<>();
        for (JsonElement g : t == null ? new JsonArray() : t.getAsJsonArray("groups")) {
            for (JsonElement i : g.getAsJsonObject().getAsJsonArray("items")) {
                String code = Fields.str(i.getAsJsonObject(), "code");
                if (Fields.has(hotel, "tags", code) && seen.add(code)) {
                    names.append(names.length() == 0 ? "" : " ").append(Fields.str(i.getAsJsonObject(), "name"));
                }
            }
        }
        return names.toString();
    }

    /** Sort codes: O2 best score first, O3 lowest price first, otherwise as stored. */
    private static void sort(List<JsonObject> hotels, final String order) {
        Collections.sort(hotels, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                if ("O2".equals(order)) {
                    return Double.compare(Double.parseDouble(Fields.str(b, "score")), Double.parseDouble(Fields.str(a, "score")));
                }
                if ("O3".equals(order)) {
                    return Double.compare(minPrice(a), minPrice(b));
                }
                return 0;
            }
        });
    }

    private static double minPrice(JsonObject hotel) {
        double min = Double.MAX_VALUE;
        for (JsonElement e : hotel.getAsJsonArray("roomTypes")) {
            min = Math.min(min, Double.parseDouble(Fields.str(e.getAsJsonObject(), "price")));
        }
        return min;
    }

    /** One page of hotels as the search list shows them, with the count of all found. */
    private static JsonObject page(List<JsonObject> hotels, Call call) {
        JsonArray all = new JsonArray();
        for (JsonObject hotel : hotels) {
            JsonObject item = new JsonObject();
            item.add("code", hotel.get("code"));
            item.add("name", hotel.get("name"));
            item.add("address", hotel.get("address"));
            item.add("score", hotel.get("score"));
            item.addProperty("image", image(hotel));
            all.add(item);
        }
        JsonObject body = new JsonObject();
        body.add("list", Fields.page(all, Fields.num(call.str("page"), 1), Fields.num(call.str("count"), 10)));
        body.addProperty("totalCount", String.valueOf(all.size()));
        return body;
    }

    private static JsonObject hotel(Call call) {
        JsonObject hotel = call.store.find("hotels", "code", call.str("hotelCode"));
        if (hotel == null) {
            throw new Fail("EB3090", "酒店不存在");
        }
        return hotel;
    }

    /** The hotel's first outside picture (its list picture), else its first picture. */
    private static String image(JsonObject hotel) {
        JsonObject first = null;
        for (JsonElement e : hotel.getAsJsonArray("pictures")) {
            JsonObject pic = e.getAsJsonObject();
            if (first == null || "1".equals(Fields.str(pic, "picType")) && !"1".equals(Fields.str(first, "picType"))) {
                first = pic;
            }
        }
        return first == null ? "" : Fields.url(Fields.str(first, "picUrl"));
    }

    private static List<JsonObject> places(JsonObject hotel, String type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : hotel == null || !hotel.has("surroundings") ? new JsonArray() : hotel.getAsJsonArray("surroundings")) {
            if (Fields.str(e.getAsJsonObject(), "type").equals(type)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** The kinds tree with only the kinds in use. */
    private static JsonArray prune(JsonArray kinds, Set<String> used) {
        JsonArray out = new JsonArray();
        for (JsonElement e : kinds) {
            JsonObject kind = e.getAsJsonObject();
            if (used.contains(Fields.str(kind, "code"))) {
                JsonObject copy = new JsonObject();
                copy.add("code", kind.get("code"));
                copy.add("name", kind.get("name"));
                if (kind.has("list")) {
                    copy.add("list", prune(kind.getAsJsonArray("list"), used));
                }
                out.add(copy);
            }
        }
        return out;
    }
}
