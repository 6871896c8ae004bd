/*
 * Reads single fields out of JSON text with org.json and turns whole JSON strings into objects
 * with Gson. Most lookups parse the input string again on every call, so each call stands alone
 * and no parsed object is kept between calls. When a lookup fails, the exception is caught and a
 * fixed fallback is returned instead of being thrown.
 */
package com.evtemex.kh.util;

import android.text.TextUtils;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParseUtils {

    /**
     * Status value that isSuccessJSONResult compares against the "status" field of a response.
     */
    public static String REQUEST_SUCCESS_RETURN_STATUS="000";
    public static String REQUEST_FAILURE_RETURN_STATUS="999";
    /**
     * JSONObject取值
     */
    public static String getString(String jsonString, String field) {
        // Unparsable input returns null, while a parsed object without the field gives optString's
        // empty string.
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            return jsonObject.optString(field);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * JSONObject取值
     */
    public static String getString(JSONObject jsonObect, String field) {
        try {
            return jsonObect.optString(field);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unparsable input returns -1, but a missing or non-numeric field gives optInt's default of 0,
     * so the two cases return different values.
     */
    public static int getInt(String jsonString, String field) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            return jsonObject.optInt(field);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * A null or empty response counts as success, because the check only runs on non-empty input.
     * For example, {"status":"999"} gives false, while "" gives true.
     */
    public static boolean isSuccessJSONResult(String jsonString) {
        boolean flag = true;
        if (!TextUtils.isEmpty(jsonString)) {
            String status =  JsonParseUtils.getString(jsonString, "status");
            if (!REQUEST_SUCCESS_RETURN_STATUS.equals(status)) {
                flag = false;
            }
        }
        return flag;

    }
    public static String getJSONObject(String json, String field) {
        String jsonObject = null;
        try {
            JSONObject jsonObj = new JSONObject(json);
            // optJSONObject returns null when the field is missing or is not an object, so
            // toString throws, the catch swallows it and null is returned.
            jsonObject = jsonObj.optJSONObject(field).toString();
        } catch (Exception e) {
        }
        return jsonObject;
    }

    /**
     * @param json JSON字符串
     * @return
     */
    public static JSONArray getJSONArray(String json, String field) {
        JSONArray jsonArray = null;
        try {
            JSONObject jsonObj = new JSONObject(json);
            // getJSONArray throws when the field is missing or not an array, so in those cases,
            // and for bad input, null is returned.
            jsonArray = jsonObj.getJSONArray(field);
        } catch (Exception e) {
        }
        return jsonArray;
    }

    /**
     * 使用GSON
     * @param json
     * @param cls
     * @param <T>
     * @return
     */
    public static <T> T json2bean(String json, Class<T> cls) {
        // A new Gson instance is made per call, and any parse exception from fromJson reaches the
        // caller.
        Gson gson = new Gson();
        return gson.fromJson(json, cls);
    }

}
