package com.quabetor.ycgj.component.commonutils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson conversions shared by the app.
 */
public class GsonUtil {

    private static final Gson gson = new Gson();

    /**
     * Object to JSON text.
     */
    public static String GsonString(Object object) {
        // A null object gives the text "null".
        return gson.toJson(object);
    }

    /**
     * JSON text to a bean of the given class.
     */
    public static <T> T GsonToBean(String gsonString, Class<T> cls) {
        // Null or empty text gives null; malformed text throws JsonSyntaxException.
        return gson.fromJson(gsonString, cls);
    }

    /**
     * JSON array text to an ArrayList of the given element class.
     */
    public static <T> List<T> jsonToList(String json, Class<T> cls) {
        ArrayList<T> list = new ArrayList<>();
        // Throws IllegalStateException when the text is not a JSON array.
        JsonArray array = JsonParser.parseString(json).getAsJsonArray();
        for (JsonElement element : array) {
            list.add(gson.fromJson(element, cls));
        }
        return list;
    }
}
