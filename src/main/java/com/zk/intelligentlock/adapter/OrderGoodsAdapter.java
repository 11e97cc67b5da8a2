/*
 * Lists the goods of a buy order, one row each with picture, name, quantity, spec and price. It
 * inflates the same item_sure_order layout as SureOrderAdapter but hides the struck-through
 * original-price view, so only the current price appears. Rows are recycled through a ViewHolder
 * kept in the view tag.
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
import com.zk.intelligentlock.bean.BuyOrderBean;

import java.util.List;

/**
 * 确认或者订单详情的商品列表的适配器
 */
public class OrderGoodsAdapter extends BaseAdapterWrapper<BuyOrderBean.ReturnDataBean.GoodsInfoBean>
{
    public OrderGoodsAdapter(Context mContext, List<BuyOrderBean.ReturnDataBean.GoodsInfoBean> list_adapter)
    {
        super(mContext, list_adapter);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // First use inflates the row and caches its child views in the tag; later calls for a
        // recycled row read them back instead of searching the layout again.
        ViewHolder holder = null;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sure_order, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        final BuyOrderBean.ReturnDataBean.GoodsInfoBean bean = getList_adapter().get(position);
        // The placeholder picture fills the icon until the goods image arrives.
        Glide.with(mContext)
                .load(bean.getGoods_img())
                .placeholder(R.mipmap.doutitu_chanpin)
                .into(holder.iv_sure_order_icon);

        holder.tv_sure_order_title.setText(bean.getGoods_name());
        // Quantity and price get prefixes, e.g. a quantity of 3 shows as "x3" and a price of 12.50
        // as "￥12.50".
        holder.tv_sure_order_num.setText("x"+bean.getGoods_number());
        // GONE rather than INVISIBLE, so the hidden original price takes no space in the row.
        holder.tv_sure_order_money.setVisibility(View.GONE);
        holder.tv_xianjia.setText("￥"+bean.getGoods_price());
        holder.tv_sure_order_spec.setText(bean.getGoods_spec());
        return convertView;
    }

    private class ViewHolder
    {
        private ImageView iv_sure_order_icon;
        private TextView tv_sure_order_title;
        private TextView tv_sure_order_num;
        private TextView tv_sure_order_spec;
        private TextView tv_sure_order_money;
        private TextView tv_xianjia;
        ViewHolder(View view)
        {
            iv_sure_order_icon=(ImageView)view.findViewById(R.id.iv_sure_order_icon);
            tv_sure_order_title=(TextView)view.findViewById(R.id.tv_sure_order_title);
            tv_sure_order_num=(TextView)view.findViewById(R.id.tv_sure_order_num);
            tv_sure_order_spec=(TextView)view.findViewById(R.id.tv_sure_order_spec);
            tv_sure_order_money=(TextView)view.findViewById(R.id.tv_sure_order_money);
            tv_xianjia=(TextView)view.findViewById(R.id.tv_xianjia);
        }
    }


}
