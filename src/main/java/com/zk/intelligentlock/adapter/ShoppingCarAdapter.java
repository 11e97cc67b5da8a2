/*
 * Shows the shopping cart's goods with name and spec, price, quantity and plus and minus buttons.
 * The adapter does not change quantities itself: both buttons forward the tapped View and the row
 * position to the OnOrderListener given to setOnOrderListener, then call notifyDataSetChanged so
 * getView rebinds the rows from the list. setOnOrderListener therefore has to be called before any
 * button is tapped.
 */
package com.zk.intelligentlock.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elriria.baseapp.base.adapter.BaseAdapterWrapper;
import com.zk.intelligentlock.R;
import com.zk.intelligentlock.bean.AddGoodsListBean;

import java.util.List;

/**
 * 购物车商品列表的适配器
 */
public class ShoppingCarAdapter extends BaseAdapterWrapper<AddGoodsListBean.ReturnDataBean> {
    public ShoppingCarAdapter(Context mContext, List<AddGoodsListBean.ReturnDataBean> list_adapter) {
        super(mContext, list_adapter);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_goods, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AddGoodsListBean.ReturnDataBean bean = getList_adapter().get(position);
        // Name and spec are joined with no separator, e.g. "Cola" and "500ml" give "Cola500ml".
        holder.tv_shopping_car_title.setText(bean.getGoods_name() + bean.getGoods_spec());

        holder.tv_shopping_car_money.setText("￥" + bean.getGoods_price());

        // Appending "" makes the quantity a String so setText shows it as text.
        holder.tv_shopping_car_goods_num.setText(bean.getGoods_num() + "");

        //加号
        holder.iv_shopping_car_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnAddSubtract(v, position);
                notifyDataSetChanged();
            }
        });

        //给原价文本添加中划线
        holder.tv_shopping_car_original_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        //减号
        holder.iv_shopping_car_jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnAddSubtract(v, position);
                notifyDataSetChanged();
            }
        });


        return convertView;
    }


    private class ViewHolder {

        private TextView tv_shopping_car_original_money;
        private TextView tv_shopping_car_title;
        private TextView tv_shopping_car_money;
        private ImageView iv_shopping_car_jian;
        private ImageView iv_shopping_car_add;
        private TextView tv_shopping_car_goods_num;


        ViewHolder(View view) {
            tv_shopping_car_original_money = (TextView) view.findViewById(R.id.tv_shopping_car_original_money);
            tv_shopping_car_title = (TextView) view.findViewById(R.id.tv_shopping_car_title);
            tv_shopping_car_money = (TextView) view.findViewById(R.id.tv_shopping_car_money);
            iv_shopping_car_jian = (ImageView) view.findViewById(R.id.iv_shopping_car_jian);
            iv_shopping_car_add = (ImageView) view.findViewById(R.id.iv_shopping_car_add);
            tv_shopping_car_goods_num = (TextView) view.findViewById(R.id.tv_shopping_car_goods_num);
        }
    }

    private OnOrderListener listener;

    public void setOnOrderListener(OnOrderListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for both quantity buttons; the id argument receives the row's list position, not a
     * view id.
     */
    public interface OnOrderListener {
        void OnAddSubtract(View v, int id);
    }


}
