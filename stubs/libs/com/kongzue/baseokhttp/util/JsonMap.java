// Stand-in for BaseOkHttpV3's JsonMap (com.kongzue.baseokhttp.util, not served): a JSON object read into a LinkedHashMap.
package com.kongzue.baseokhttp.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;

public class JsonMap extends LinkedHashMap<String, Object> {

    /** Null or text that is not a JSON object gives an empty map. */
    public static JsonMap parse(String json) {
        JsonMap map = new JsonMap();
        if (json == null) return map;
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = object.get(key);
                map.put(key, value == JSONObject.NULL ? null : value);
            }
        } catch (JSONException e) {
            map.clear();
        }
        return map;
    }

    public int getInt(String key, int defaultValue) {
        Object value = get(key);
        if (value instanceof Number) return ((Number) value).intValue();
        try {
            return value == null ? defaultValue : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
