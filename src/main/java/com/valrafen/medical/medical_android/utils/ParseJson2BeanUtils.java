/*
 * Copies values from a JSONObject into a new instance of a bean class by matching the class's
 * public field names to JSON keys. Only a field named "ResultCode" is read as an int; every other
 * matched field receives a string. Fields with no matching key keep their defaults.
 */
package com.valrafen.medical.medical_android.utils;

import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * 服务器json转化成bean <br>
 * 
 */
public class ParseJson2BeanUtils {
    public static <T> T parseJson2Bean(JSONObject jsonObject, Class<T> clazz) throws Exception {
        // getFields returns public fields only, including inherited ones, so non-public fields are
        // never filled.
        Field[] fields = clazz.getFields();
        T instance = null;
        try {
            instance = clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int i = 0; i < fields.length; i++) {
            String name = fields[i].getName();
            try {
                if (jsonObject.has(name)) {
                    if (name.equals("ResultCode")) {
                        fields[i].set(instance, jsonObject.getInt(name));
                    } else {
                        fields[i].set(instance, jsonObject.getString(name));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return instance;
    }
}
