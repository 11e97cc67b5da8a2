/*
 * Adapter for the wallet screen, one row per WalletBean, using item_wallet, whose ViewHolder holds
 * a month label and a nested ListView. getView inflates a row on first use, keeps the holder in
 * the view tag, and returns the row.
 */
package com.zk.intelligentlock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elriria.baseapp.base.adapter.BaseAdapterWrapper;
import com.zk.intelligentlock.R;
import com.zk.intelligentlock.bean.WalletBean;

import java.util.List;

/**
 * 钱包页面的适配器
 */

public class WalletAdapter extends BaseAdapterWrapper<WalletBean> {
    public WalletAdapter(Context mContext, List<WalletBean> list_adapter) {
        super(mContext, list_adapter);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is created once per inflated row and read back from the tag when the ListView
        // recycles that row.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wallet, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WalletBean bean = getList_adapter().get(position);

        return convertView;
    }

    private class ViewHolder {
        private TextView tv_wallet_month;
        private ListView lv_wallet_list;


        ViewHolder(View view) {
            tv_wallet_month = (TextView) view.findViewById(R.id.tv_wallet_month);
            lv_wallet_list = (ListView) view.findViewById(R.id.lv_wallet_list);

        }
    }


}
