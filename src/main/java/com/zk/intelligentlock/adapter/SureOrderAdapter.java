/*
 * Lists the cart goods for order confirmation, one row each with image, name, spec, quantity,
 * current price and the original price struck through. getView reuses rows through a ViewHolder in
 * the view tag and rebinds every view for the position. The original-price view is hidden when
 * getGoods_price() == getOriginal_price() holds and shown otherwise.
 */
package com.zk.intelligentlock.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elriria.baseapp.base.adapter.BaseAdapterWrapper;
import com.zk.intelligentlock.R;
import com.zk.intelligentlock.bean.AddGoodsListBean;

import java.util.List;

/**
 * 确认或者订单详情的商品列表的适配器
 */
public class SureOrderAdapter extends BaseAdapterWrapper<AddGoodsListBean.ReturnDataBean> {
    public SureOrderAdapter(Context mContext, List<AddGoodsListBean.ReturnDataBean> list_adapter) {
        super(mContext, list_adapter);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sure_order, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AddGoodsListBean.ReturnDataBean bean = getList_adapter().get(position);
        holder.tv_sure_order_title.setText(bean.getGoods_name());
        // E.g. a quantity of 2 with prices 8.00 and 10.00 shows "x2", "￥8.00" and a struck-through
        // "￥10.00".
        holder.tv_sure_order_num.setText("x" + bean.getGoods_num());
        holder.tv_sure_order_money.setText("￥" + bean.getOriginal_price());
        // The strike-through flag is set on each bind, so every row gets it whether freshly
        // inflated or recycled.
        holder.tv_sure_order_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.tv_xianjia.setText("￥" + bean.getGoods_price());
        // Both branches set visibility, so a recycled row never keeps the state of its previous
        // item.
        if (bean.getGoods_price() == bean.getOriginal_price()) {
            holder.tv_sure_order_money.setVisibility(View.GONE);
        } else {
            holder.tv_sure_order_money.setVisibility(View.VISIBLE);
        }
        holder.tv_sure_order_spec.setText(bean.getGoods_spec());
        // Unlike OrderGoodsAdapter, no placeholder or error image is given.
        Glide.with(mContext)
                .load(bean.getGoods_img())
                .into(holder.iv_sure_order_icon);
        return convertView;
    }

    private class ViewHolder {
        private ImageView iv_sure_order_icon;
        private TextView tv_sure_order_title;
        private TextView tv_sure_order_num;
        private TextView tv_sure_order_spec;
        private TextView tv_sure_order_money;
        private TextView tv_xianjia;

        ViewHolder(View view) {
            iv_sure_order_icon = (ImageView) view.findViewById(R.id.iv_sure_order_icon);
            tv_sure_order_title = (TextView) view.findViewById(R.id.tv_sure_order_title);
            tv_sure_order_num = (TextView) view.findViewById(R.id.tv_sure_order_num);
            tv_sure_order_spec = (TextView) view.findViewById(R.id.tv_sure_order_spec);
            tv_sure_order_money = (TextView) view.findViewById(R.id.tv_sure_order_money);
            tv_xianjia = (TextView) view.findViewById(R.id.tv_xianjia);
        }
    }


}
