/*
 * Wraps one private SharedPreferences file, opened in the constructor, with typed read and write
 * helpers. Every write and clearData() uses commit(), which writes synchronously and returns
 * whether the save succeeded. Reads return the given default when the key is missing.
 */
package com.elriria.baseapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 类描述：SharedPreferences工具类
 * 功能：通用工具类——SharedPreferences
 */
public class SharesUtils {
    private SharedPreferences share;
    //表名
    public String name ="myAppInfo";
    private Context mContext;

    public SharesUtils(Context mContext) {
        this.mContext = mContext;
        share = mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean writeString(String key, String value) {
        return share.edit().putString(key, value).commit();
    }

    /**
     * Reading a key stored under another type throws ClassCastException rather than returning the
     * default.
     */
    public String readString(String key, String defValue) {
        return share.getString(key, defValue);
    }

    public boolean writeInt(String key, int value) {
        return share.edit().putInt(key, value).commit();
    }

    public int readInt(String key, int defValue) {
        return share.getInt(key, defValue);
    }

    public boolean writeBoolean(String key, boolean value) {
        return share.edit().putBoolean(key, value).commit();
    }

    public boolean readBoolean(String key, boolean defValue) {
        return share.getBoolean(key, defValue);
    }

    public boolean writeFloat(String key, float value) {
        return share.edit().putFloat(key, value).commit();
    }

    public float readFloat(String key, float defValue) {
        return share.getFloat(key, defValue);
    }

    public boolean writeLong(String key, long value) {
        return share.edit().putLong(key, value).commit();
    }

    public long readLong(String key, long defValue) {
        return share.getLong(key, defValue);
    }
    /**
     * 清除所有数据
     */
    public boolean clearData() {
        // Removes every key in this file, not just the ones written through this class.
        return share.edit().clear().commit();
    }
}
