/*
 * Fills ListView rows for exchange records from the list that BaseAdapterWrapper holds. Each row
 * inflates item_integral_gift_list and shows the item's goods name, exchange time and use_point.
 * The adapter also keeps a selected position that changeSelected updates.
 */
package com.zk.intelligentlock.exchangerecords;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elriria.baseapp.base.adapter.BaseAdapterWrapper;
import com.zk.intelligentlock.R;

import java.util.List;

public class ExchangeRecordsAdapter extends BaseAdapterWrapper<ExchangeRecordsBean.ReturnDataBean> {
    /**
     * Starts at 0, the Java default, so changeSelected(0) on a new adapter causes no redraw.
     */
    private int mSelect;
    public ExchangeRecordsAdapter(Context mContext, List<ExchangeRecordsBean.ReturnDataBean> list_adapter) {
        super(mContext, list_adapter);
    }
    public void changeSelected(int position) { //刷新方法
        // The redraw happens only when the position really changes, so repeated calls with the
        // same position do not rebind every row.
        if(position != mSelect){
            mSelect = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExchangeRecordsAdapter.ViewHolder holder;
        // New rows are inflated and get a holder stored in their tag; recycled rows reuse that
        // holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_integral_gift_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ExchangeRecordsBean.ReturnDataBean item = getList_adapter().get(position);

        holder.tv_integral_gift_name.setText(item.getGoods_name());
        holder.tv_integral_gift_time.setText(item.getExchange_time());



        // The +"" turns the int into text; setText with a plain int would be read as a string
        // resource id.
        holder.tv_jianshao_integral.setText(item.getUse_point()+"");

        return convertView;
    }

    /**
     * Looks up the three TextViews once for each inflated row, so binding a recycled row needs no
     * findViewById calls.
     */
    private class ViewHolder {
        private TextView tv_integral_gift_name;
        private TextView tv_integral_gift_time;
        private TextView tv_jianshao_integral;

        ViewHolder(View convertView) {
            tv_integral_gift_name = convertView.findViewById(R.id.tv_integral_gift_name);
            tv_integral_gift_time = convertView.findViewById(R.id.tv_integral_gift_time);
            tv_jianshao_integral = convertView.findViewById(R.id.tv_jianshao_integral);
        }
    }
}
