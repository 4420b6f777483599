package com.syridor.live.support;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * One shared Gson for cached configs, intent extras and database columns. Reads never throw: empty
 * or malformed JSON gives null, so callers fall back to their defaults.
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    /**
     * A null object gives the text "null".
     */
    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return parse(json, clazz);
    }

    /**
     * Reads a JSON array whose items are of the given class.
     */
    public static <T> List<T> fromJsonList(String json, Class<T> itemClass) {
        return parse(json, TypeToken.getParameterized(List.class, itemClass).getType());
    }

    private static <T> T parse(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
