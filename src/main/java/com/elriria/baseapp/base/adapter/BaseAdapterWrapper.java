/*
 * Backs a BaseAdapter with the list given to the constructor, kept as is: count and item come
 * straight from it, an item's id is its position, and getList_adapter() returns that same list
 * object.
 */
package com.elriria.baseapp.base.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a List: subclasses only write getView(int, View, ViewGroup).
 */
public abstract class BaseAdapterWrapper<T> extends BaseAdapter {
    protected Context mContext;
    private List<T> list_adapter;

    public BaseAdapterWrapper(Context context, List<T> list) {
        this.mContext = context;
        this.list_adapter = list;
    }

    public List<T> getList_adapter() {
        return list_adapter;
    }

    @Override
    public int getCount() {
        return list_adapter.size();
    }

    @Override
    public Object getItem(int position) {
        return list_adapter.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
