package com.quabetor.ycgj.component.commonutils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quabetor.ycgj.affairs.config.ProApplication;

/**
 * The app's one SharedPreferences file. The preferences are looked up from the running
 * application on each call, so a new Application instance is always read and written.
 */
public class SPUtil {

    private static final String SP_NAME = "ycgj_sp";

    private static SPUtil instance;

    private SPUtil() {
    }

    public static synchronized SPUtil instance() {
        if (instance == null) {
            instance = new SPUtil();
        }
        return instance;
    }

    private SharedPreferences sp() {
        return ProApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBooleanKey(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public void setBooleanKey(String key, boolean value) {
        // apply() writes to disk in the background; the new value can be read back at once.
        sp().edit().putBoolean(key, value).apply();
    }

    public int getIntKey(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public void setIntKey(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    /**
     * defValue is returned only when the key is absent; a key stored as another type throws
     * ClassCastException.
     */
    public String getStringKey(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public void setStringKey(String key, String value) {
        sp().edit().putString(key, value).apply();
    }
}
