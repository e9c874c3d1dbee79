/*
 * Stores and reads simple values in one private SharedPreferences file named share_data. put and
 * get pick the typed accessor from the runtime type of the value or of the default. A key must
 * therefore be read with a default of the same type it was written with. get returns Object, so
 * callers cast the result.
 */
package com.valrafen.medical.medical_android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences存取工具类，所有数据存于同一个文件
 */
public class SPUtils {

    /**
     * 保存在手机里面的文件名
     */
    private static final String FILE_NAME = "share_data";

    /**
     * 保存数据：按值的类型（String、Boolean、Integer、Long、Float）存入
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        // Values of any other type, including null, are skipped, but commit still runs.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        }
        // commit writes to disk synchronously before returning.
        editor.commit();
    }

    /**
     * 读取数据：按默认值的类型读取，无此数据时返回默认值
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // Reading a key that was stored under a different type throws ClassCastException from
        // SharedPreferences.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        }
        // A null default, or a default of an unsupported type, always returns null.
        return null;
    }

    /**
     * 清除所有数据
     */
    public static void clear(Context context) {
        // Removes every key in share_data, including values such as doctorId that are read
        // elsewhere.
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
