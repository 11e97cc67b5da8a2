/*
 * Each list is stored as one JSON string under its key in a private preferences file named by the
 * caller; reading always rebuilds AddGoodsListBean.ReturnDataBean items, whatever type was
 * written.
 */
package com.zk.intelligentlock.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zk.intelligentlock.bean.AddGoodsListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps lists (the carts) as JSON in a SharedPreferences file, one key per list.
 */
public class ListDatasave {

    private SharedPreferences preferences;

    public ListDatasave(Context context, String preferenceName) {
        preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }

    public <T> void setDataList(String tag, List<T> datalist) {
        // apply updates the in-memory preferences at once and writes the file in the background.
        preferences.edit().putString(tag, new Gson().toJson(datalist)).apply();
    }

    public List<AddGoodsListBean.ReturnDataBean> getDataLists(String tag) {
        String strJson = preferences.getString(tag, null);
        // A key never written gives an empty list, not null.
        if (strJson == null) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(strJson, new TypeToken<List<AddGoodsListBean.ReturnDataBean>>() {
        }.getType());
    }
}
