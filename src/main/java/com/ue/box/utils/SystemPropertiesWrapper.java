package com.ue.box.utils;

import java.lang.reflect.Method;

/**
 * Reads android.os.SystemProperties (a hidden platform class) by reflection.
 */
public class SystemPropertiesWrapper {

    /** The property's value, or def when it is unset or cannot be read. */
    public static String get(String key, String def) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }
}
