/*
 * Lists wallet money records, one row each with the record's description, creation time and total,
 * read straight from WalletBean.ReturnDataBean. getView inflates item_wallet_list on first use and
 * keeps its three text views in a ViewHolder in the row's tag. For recycled rows it reads the
 * holder back and overwrites all three texts for the current position.
 */
package com.zk.intelligentlock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elriria.baseapp.base.adapter.BaseAdapterWrapper;
import com.zk.intelligentlock.R;
import com.zk.intelligentlock.bean.WalletBean;

import java.util.List;

/**
 * 钱包内部的列表
 */

public class WalletListAdapter extends BaseAdapterWrapper<WalletBean.ReturnDataBean>
{
    public WalletListAdapter(Context mContext, List<WalletBean.ReturnDataBean> list_adapter)
    {
        super(mContext, list_adapter);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wallet_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        WalletBean.ReturnDataBean bean=getList_adapter().get(position);
        // All three views are overwritten on every bind, so a recycled row shows only the current
        // record.
        holder.tv_money_log_desc.setText(bean.getLog_desc());
        holder.tv_money_create_time.setText(bean.getCreate_time());
        holder.tv_money_total.setText(bean.getTotal());
        return convertView;
    }

    private class ViewHolder
    {
        private TextView tv_money_log_desc;
        private TextView tv_money_create_time;
        private TextView tv_money_total;

        ViewHolder(View view)
        {
            tv_money_log_desc = (TextView) view.findViewById(R.id.tv_money_log_desc);
            tv_money_create_time = (TextView) view.findViewById(R.id.tv_money_create_time);
            tv_money_total = (TextView) view.findViewById(R.id.tv_money_total);
        }
    }

}
