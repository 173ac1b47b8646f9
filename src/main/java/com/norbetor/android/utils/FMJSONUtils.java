/*
 * Converts between JSON and objects through one shared Gson instance; when parsing fails, fromJson
 * logs the error with FMLog.le and returns null instead of throwing.
 */
package com.norbetor.android.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON 与对象互转
 */
public final class FMJSONUtils {

    private static final Gson GSON = new Gson();

    private FMJSONUtils() {
    }

    /**
     * 解析JSON，无法解析时返回null
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            // Only JsonParseException is caught, so any other exception reaches the caller.
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            FMLog.le("FMJSONUtils", e.getMessage());
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
