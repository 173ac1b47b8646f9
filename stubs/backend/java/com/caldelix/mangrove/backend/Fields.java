package com.caldelix.mangrove.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Part of the stand-in for the hotel's backend (see BackendStub): helpers the endpoints share, text of a stored field, URLs, dates and pages. */
final class Fields {

    private Fields() {
    }

    /** A field of a stored object as text ("" when absent or null). */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** A stored path ("img/…") as a URL on this server; full URLs stay as they are. */
    static String url(String path) {
        return path.isEmpty() || path.contains("://") ? path : BackendStub.baseUrl() + path;
    }

    /** "yyyy-MM-dd" of today plus the given days. */
    static String day(int plusDays) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, plusDays);
        return format(c.getTime());
    }

    static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    /** Days from today to a "yyyy-MM-dd" date (negative in the past), or null when it is no date. */
    static Integer daysFromToday(String date) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            f.setLenient(false);
            long d = f.parse(date).getTime();
            long today = f.parse(day(0)).getTime();
            return (int) Math.round((d - today) / 86400000.0);
        } catch (Exception e) {
            return null;
        }
    }

    /** One page (1-based) of count items. */
    static JsonArray page(JsonArray all, int page, int count) {
        JsonArray out = new JsonArray();
        int from = (Math.max(page, 1) - 1) * Math.max(count, 1);
        for (int i = from; i < all.size() && i < from + Math.max(count, 1); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    /** Whether the stored array of texts holds this value. */
    static boolean has(JsonObject o, String key, String value) {
        if (o == null || !o.has(key) || !o.get(key).isJsonArray()) {
            return false;
        }
        for (JsonElement e : o.getAsJsonArray(key)) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** The objects of the array ordered by a numeric field (a copy; equal ones keep their order). */
    static JsonArray sorted(JsonArray array, final String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(e.getAsJsonObject());
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return num(str(a, key), 0) - num(str(b, key), 0);
            }
        });
        JsonArray out = new JsonArray();
        for (JsonObject o : list) {
            out.add(o);
        }
        return out;
    }
}
