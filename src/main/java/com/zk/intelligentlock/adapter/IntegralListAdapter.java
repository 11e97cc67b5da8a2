/*
 * Renders points history entries from IntegralBean.ReturnDataBean, reusing the item_wallet_list
 * row layout and its tv_money_* views for description, time and points. Each row's views are found
 * once and kept in a ViewHolder set as the view's tag, so later binds only call setText.
 */
package com.zk.intelligentlock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elriria.baseapp.base.adapter.BaseAdapterWrapper;
import com.zk.intelligentlock.R;
import com.zk.intelligentlock.bean.IntegralBean;

import java.util.List;

/**
 * 丁豆特权列表适配器
 *
 */

public class IntegralListAdapter extends BaseAdapterWrapper<IntegralBean.ReturnDataBean> {

    public IntegralListAdapter(Context context, List<IntegralBean.ReturnDataBean> datas_object) {
        super(context, datas_object);
    }


    /**
     * Binds IntegralBean entries into the item_wallet_list row layout: description, create time
     * and points.
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Starts as null and is filled either by a newly inflated row or from the tag of a
        // recycled one.
        ViewHolder holder  = null;

        // A null view means there is no row to reuse, so the layout is inflated and its holder
        // attached. Otherwise the holder comes back from getTag.
        if(view == null){
            view = LayoutInflater.from(mContext).inflate(R.layout.item_wallet_list,null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }

        IntegralBean.ReturnDataBean item = getList_adapter().get(position);

        holder.tv_money_log_desc.setText(item.getLog_desc());
        holder.tv_money_create_time.setText(item.getCreate_time());
        holder.tv_money_total.setText(item.getPoint());

        return view;
    }
    private class ViewHolder{
        private TextView tv_money_log_desc;  //描述
        private TextView tv_money_create_time;  //时间
        /**
         * Holds the value from getPoint().
         */
        private TextView tv_money_total;

        ViewHolder(View view){
            tv_money_log_desc = (TextView) view.findViewById(R.id.tv_money_log_desc);
            tv_money_create_time = (TextView) view.findViewById(R.id.tv_money_create_time);
            tv_money_total = (TextView) view.findViewById(R.id.tv_money_total);


        }
    }
}
