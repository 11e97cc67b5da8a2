/*
 * Abstract holder that subclasses of the adapter base create in createViewHolder and receive back
 * in showDatas.
 */
package com.zk.intelligentlock.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView.ViewHolder的基类
 */

public abstract class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

    public BaseRecyclerViewHolder(View view) {
        super(view);

    }
}
