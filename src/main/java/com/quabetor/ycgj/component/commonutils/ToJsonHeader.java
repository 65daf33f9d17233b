package com.quabetor.ycgj.component.commonutils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds request texts in the server's wire format:
 * {"common":{"token":..,"version":..,"platform":"android","deviceId":..},"body":..}.
 */
public class ToJsonHeader {

    private static final String TAG = "ToJsonHeader";

    /**
     * Wraps a JSON object as the body, with the stored token.
     */
    public static String SetHeader(JSONObject body) {
        // Passes null, so object bodies always carry the stored token.
        return wrap(body, null);
    }

    /**
     * Wraps a plain string as the body; a null token sends the stored one.
     */
    public static String SetHeader(String body, String token) {
        // A String body goes in as a quoted JSON string and is not parsed as JSON.
        return wrap(body, token);
    }

    /**
     * Wraps a JSON array as the body; a null token sends the stored one.
     */
    public static String SetHeader(JSONArray body, String token) {
        return wrap(body, token);
    }

    /**
     * Wraps any other value as the body; a null token sends the stored one.
     */
    public static String SetHeader(Object body, String token) {
        return wrap(body, token);
    }

    /**
     * Puts a value into the object; a rejected value (such as NaN) is logged and left out.
     */
    public static void putJsonObject(JSONObject jsonObject, String key, Object value) {
        try {
            // A null value removes the key instead of storing null.
            jsonObject.put(key, value);
        } catch (JSONException e) {
            LogUtil.i(TAG, ",putJsonObject: " + key + " " + e.getMessage());
        }
    }

    private static String wrap(Object body, String token) {
        JSONObject common = new JSONObject();
        // Only null falls back to the stored token; an empty token is sent as given.
        putJsonObject(common, "token", token != null ? token : SPUtil.instance().getStringKey("Token", ""));
        putJsonObject(common, "version", CommonUtil.getAppVersionName());
        putJsonObject(common, "platform", "android");
        putJsonObject(common, "deviceId", SPUtil.instance().getStringKey("deviceId", ""));
        JSONObject request = new JSONObject();
        putJsonObject(request, "common", common);
        // A null body is sent as JSON null, so the "body" key is always present.
        putJsonObject(request, "body", body == null ? JSONObject.NULL : body);
        return request.toString();
    }
}
