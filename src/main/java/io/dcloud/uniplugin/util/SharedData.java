/*
 * Stores and reads values in the app-private "share_data" preferences file. The typed putter is
 * chosen by the value's runtime type. The typed getter is chosen by the type of the default.
 */
package io.dcloud.uniplugin.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取：按值的类型保存，按默认值的类型读取
 */
public class SharedData {

    private static final String FILE_NAME = "share_data";

    public static void setParam(Context context, String key, Object value) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Doubles, Strings, null and every other type are stored as text, so null is stored as
            // "null" and 1.5 as "1.5".
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk in the background, but a read through the same preferences sees the
        // new value at once.
        editor.apply();
    }

    /**
     * The default's type must match how the key was written. For example, a key stored as Integer
     * and read with a Long default makes SharedPreferences throw ClassCastException.
     */
    public static Object getParam(Context context, String key, Object defaultValue) {
        SharedPreferences sp = preferences(context);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // A String default, or a null default, reads a string. A null default returns null when
        // the key is absent.
        return sp.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
