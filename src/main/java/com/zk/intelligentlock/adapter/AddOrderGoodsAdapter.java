/*
 * Binds one goods entry of an order into the item_sure_order layout: name, quantity prefixed with
 * "x", price prefixed with the yuan sign, spec text, and an image loaded by Glide. AddOrderAdapter
 * creates one instance per order row, over that order's goods_info list.
 */
package com.zk.intelligentlock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elriria.baseapp.base.adapter.BaseAdapterWrapper;
import com.zk.intelligentlock.R;
import com.zk.intelligentlock.bean.AddOrderBean;

import java.util.List;

public class AddOrderGoodsAdapter extends BaseAdapterWrapper<AddOrderBean.ReturnDataBean.GoodsInfoBean> {
    public AddOrderGoodsAdapter(Context context, List<AddOrderBean.ReturnDataBean.GoodsInfoBean> list_data) {
        super(context, list_data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates only when there is no recycled row; otherwise the existing holder is reused
        // from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sure_order, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();
        AddOrderBean.ReturnDataBean.GoodsInfoBean bean = getList_adapter().get(position);
        holder.tv_sure_order_title.setText(bean.getGoods_name());
        holder.tv_sure_order_num.setText("x" + bean.getGoods_number());
        holder.tv_sure_order_money.setText("￥" + bean.getGoods_price());
        holder.tv_sure_order_spec.setText(bean.getGoods_spec());
        // Glide loads the image from the goods_img value into the row's icon view; loading is
        // asynchronous, so the image can appear after the text.
        Glide.with(mContext)
                .load(bean.getGoods_img())
                .into(holder.iv_sure_order_icon);
        return convertView;
    }

    /**
     * ViewHolder
     */
    private class ViewHolder {
        private ImageView iv_sure_order_icon;
        private TextView tv_sure_order_title;
        private TextView tv_sure_order_num;
        private TextView tv_sure_order_spec;
        private TextView tv_sure_order_money;

        /**
         * Finds each child view once when a row is created, so later binds read them straight from
         * the holder.
         */
        ViewHolder(View convertView) {
            iv_sure_order_icon = (ImageView) convertView.findViewById(R.id.iv_sure_order_icon);
            tv_sure_order_title = (TextView) convertView.findViewById(R.id.tv_sure_order_title);
            tv_sure_order_num = (TextView) convertView.findViewById(R.id.tv_sure_order_num);
            tv_sure_order_spec = (TextView) convertView.findViewById(R.id.tv_sure_order_spec);
            tv_sure_order_money = (TextView) convertView.findViewById(R.id.tv_sure_order_money);
        }
    }
}
