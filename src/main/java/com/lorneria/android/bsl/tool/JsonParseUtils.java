/*
 * Turns JSON text into beans with one shared Gson instance and reads single fields through
 * org.json. Parse errors are caught, so callers get a fallback value instead of an exception.
 * getString, getInt and get parse the whole text again on every call.
 */
package com.lorneria.android.bsl.tool;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON 解析: text to beans through Gson, and field reads through org.json.
 * What doesn't parse gives null (beans), an empty array or object, "" (text) or -1 (numbers).
 */
public class JsonParseUtils {
    private static final Gson GSON = new Gson();

    public static JSONArray getJSONArray(String json) {
        try {
            return new JSONArray(json);
        } catch (JSONException | NullPointerException e) {
            return new JSONArray();
        }
    }

    public static JSONObject getJSONObject(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            return new JSONObject();
        }
    }

    public static <T> List<T> parseJsonArray2List(JSONArray array, Class<T> cls) {
        List<T> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            Object item = array.opt(i);
            // Each element is turned back into text and parsed by Gson. A JSON null becomes a null
            // entry, so the list keeps the array's length and order.
            list.add(item == null || item == JSONObject.NULL ? null : GSON.fromJson(item.toString(), cls));
        }
        return list;
    }

    public static <T> T json2Obj(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (RuntimeException e) {
            Logger.d(e);
            return null;
        }
    }

    public static <T> T json2Object(String json, Class<T> cls) {
        return json2Obj(json, cls);
    }

    public static String getString(String json, String key) {
        return getJSONObject(json).optString(key);
    }

    public static int getInt(String json, String key) {
        // -1 comes back both for a missing key and for a value that is not a number, so it cannot
        // be told apart from a real -1.
        return getJSONObject(json).optInt(key, -1);
    }

    public static String get(String json, String key) {
        return getString(json, key);
    }
}
