/*
 * Thin wrappers over android.util.Log: the Class overloads tag with the class's simple name, and
 * the three-argument form prefixes the message with its tag and a colon.
 */
package com.zk.intelligentlock.utils;

import android.util.Log;

/**
 * Debug log shortcuts over android.util.Log.
 */
public class LLog {

    public static void d(Class<?> cls, String msg) {
        Log.d(cls.getSimpleName(), msg);
    }

    public static void d(Class<?> cls, String tag, String msg) {
        Log.d(cls.getSimpleName(), tag + ": " + msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
