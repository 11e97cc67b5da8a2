/*
 * Renders each order from BuyOrderBean.ReturnDataBean in the item_order_list layout: creation
 * time, order number, item count, amount paid, and the order's goods in a nested list. Each bind
 * builds a new OrderGoodsAdapter over that order's getGoods_info() list and sets it on the row's
 * NoScrollListView. This keeps the nested list matched to the order at the current position even
 * when the row view is recycled.
 */
package com.zk.intelligentlock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elriria.baseapp.base.adapter.BaseAdapterWrapper;
import com.elriria.baseapp.view.NoScrollListView;
import com.zk.intelligentlock.R;
import com.zk.intelligentlock.bean.BuyOrderBean;

import java.util.List;

/**
 * 全部订单适配器
 *
 */

public class BuyOrderAdapter extends BaseAdapterWrapper<BuyOrderBean.ReturnDataBean> {

    public BuyOrderAdapter(Context context, List<BuyOrderBean.ReturnDataBean> datas_object) {
        super(context, datas_object);
    }


    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder  = null;

        if(view == null){
            view = LayoutInflater.from(mContext).inflate(R.layout.item_order_list,null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }
        BuyOrderBean.ReturnDataBean item = getList_adapter().get(position);

        //商品信息
        OrderGoodsAdapter adapter = new OrderGoodsAdapter(mContext,item.getGoods_info());
        holder.lv_order_goods.setAdapter(adapter);
        holder.tv_order_time.setText(item.getCreate_time());
        holder.tv_order_ordernum.setText(item.getOrder_sn());
        //货物总数量
        holder.tv_order_allnum.setText("共"+item.getTotal_number()+"件商品");
        //实付金额
        holder.tv_order_total_money.setText("￥"+item.getPay_fee());

        return view;
    }
    private class ViewHolder{
        private TextView  tv_order_time; //下单时间
        private TextView tv_order_ordernum; //订单号
        private TextView tv_order_allnum;   //共几件
        private TextView tv_order_total_money; //总计金额

        private NoScrollListView lv_order_goods; //商品信息

        ViewHolder(View view){
            tv_order_time = (TextView) view.findViewById(R.id.tv_order_time);
            tv_order_ordernum = (TextView) view.findViewById(R.id.tv_order_ordernum);
            tv_order_allnum = (TextView) view.findViewById(R.id.tv_order_allnum);
            tv_order_total_money = (TextView) view.findViewById(R.id.tv_order_total_money);
            lv_order_goods = (NoScrollListView) view.findViewById(R.id.lv_order_goods);
        }

    }
}
