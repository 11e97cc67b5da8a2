/*
 * Abstract RecyclerView adapter that owns its row list and leaves view creation and binding to
 * subclasses. onCreateViewHolder passes the view from createView into createViewHolder.
 * onBindViewHolder wires the row click to the optional listener and then calls showDatas with the
 * whole list. The row count is read from the list, and the item methods change that list and then
 * notify RecyclerView.
 */
package com.zk.intelligentlock.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView适配器基类
 */

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewHolder> {


    /**
     * Passed to createView for every new holder; it stays null when the no-argument constructor is
     * used.
     */
    public Context context;

    /* 数据项数量 */
    public int itemCount = -1;
    public List<T> datas = new ArrayList<>();

    /**
     * May be null; it is read at click time, so a listener set after rows are bound still gets
     * clicks.
     */
    private BaseRecyclerAdapter.OnItemClickListener mOnItemClickListener;


    public BaseRecyclerAdapter() {
    }

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    /**
     * 设置点击事件
     */
    public void setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    protected abstract View createView(Context context, ViewGroup parent, int viewType);

    protected abstract BaseRecyclerViewHolder createViewHolder(View v, int viewType);

    /**
     * 适配数据源
     *
     * @param holder
     * @param position
     * @param datas
     */
    protected abstract void showDatas(BaseRecyclerViewHolder holder, int position, List<T> datas);

    /**
     * item的点击事件
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final BaseRecyclerViewHolder holder = createViewHolder(createView(context,parent, viewType), viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(final BaseRecyclerViewHolder holder, int position) {
        // Each bind replaces the click handler, so a recycled view reports the position it was
        // last bound at.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果设置了回调，则响应点击事件
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            }
        });
        showDatas(holder, position, datas);
    }

    @Override
    public int getItemCount() {
        return  datas.size();
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    /**
     * * 修改数据源(清空原有的数据)
     *
     * @param list
     */
    public void setItems(List<T> list) {
        // Going through addItems means one notifyDataSetChanged covers both the clear and the
        // refill; a null list throws in addAll after the old rows are already gone.
        datas.clear();
        addItems(list);
    }

    /**
     * 添加List 到 数据源
     *
     * @param list
     */
    public void addItems(List<T> list) {
        datas.addAll(list);
        this.notifyDataSetChanged();
    }

    /**
     * 删除所有数据
     */
    public void removeAllItems() {
        datas.clear();
        this.notifyDataSetChanged();
    }

    /**
     * 删除item
     *
     * @param position 删除哪一个position来删除
     */
    public void removeItem(int position) {
        // List.remove shifts later rows down by one, which notifyItemRemoved reports to
        // RecyclerView; a position outside 0 to size-1 throws before any notification.
        datas.remove(position);
        this.notifyItemRemoved(position);
    }
}
