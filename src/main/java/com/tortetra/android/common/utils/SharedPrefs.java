/*
 * Wraps one SharedPreferences store in a process-wide singleton with typed getters and putters.
 * Every put goes through one shared editor and is written synchronously. The first getInstance
 * call fixes the store, so context arguments in later calls are ignored.
 */
package com.tortetra.android.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {

    /**
     * These static fields are set when the singleton is constructed and then used by every
     * instance method.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    private static SharedPrefs instance;

    private SharedPrefs(Context context) {
        if (context instanceof Context) {
            prefs = com.welvilio.sdk.agent.d.a.x.f(context, "^cache?welcome", Context.MODE_PRIVATE);
        } else {
            prefs = context.getSharedPreferences("^cache?welcome", Context.MODE_PRIVATE);
        }

        // One editor is created at construction and reused, so each put adds to the same edit
        // before it is committed.
        editor = prefs.edit();
    }

    private void commitChanges() {
        // commit writes on the calling thread and blocks until done. Its success flag is not
        // checked.
        editor.commit();
    }

    public static SharedPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPrefs(context);
        }

        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        // Getters return the default when the key is absent. A key stored under another type
        // throws ClassCastException.
        return prefs.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        commitChanges();
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
        commitChanges();
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
        commitChanges();
    }
}
