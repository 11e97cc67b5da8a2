/*
 * Renders the goods of a category from AddGoodsListBean.ReturnDataBean in the item_goods_list
 * layout: image, name, spec, stock, current price, struck-through original price and the quantity
 * picked. The add and subtract buttons both forward the tapped view and the row position to one
 * OnAddAndSubtractListener, then redraw the whole list so the quantity text picks up whatever the
 * listener changed. The canAdd flag, fixed at construction, decides whether the quantity controls
 * show at all. setOnAddAndSubtractListener has to be called before any button is tapped, since the
 * click handlers call the listener directly.
 */
package com.zk.intelligentlock.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elriria.baseapp.base.adapter.BaseAdapterWrapper;
import com.zk.intelligentlock.R;
import com.zk.intelligentlock.bean.AddGoodsListBean;

import java.util.List;

/**
 * 分类商品List适配器
 *
 */

public class GoodsListAdapter extends BaseAdapterWrapper<AddGoodsListBean.ReturnDataBean> {
    /**
     * A single callback serves both buttons; it tells them apart by the View it receives.
     */
    private OnAddAndSubtractListener listener;
    /**
     * Set once in the constructor and applied to every row.
     */
    private boolean canAdd;

    public GoodsListAdapter(Context context, List<AddGoodsListBean.ReturnDataBean> datas_object, boolean canAdd) {
        super(context, datas_object);
        this.canAdd = canAdd;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHolder holder  = null;

        if(view == null){
            view = LayoutInflater.from(mContext).inflate(R.layout.item_goods_list,null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }
        // Set in both branches so a recycled row never keeps the other state.
        if (canAdd){
            holder.layoutAdd.setVisibility(View.VISIBLE);
        }else {
            holder.layoutAdd.setVisibility(View.GONE);
        }
        AddGoodsListBean.ReturnDataBean item = getList_adapter().get(position);

        // Glide shows the doutitu_chanpin placeholder until the image at getGoods_img() loads.
        Glide.with(mContext).load(item.getGoods_img())
                .placeholder(R.mipmap.doutitu_chanpin)
                .into(holder.iv_goods_icon);
        holder.tv_goods_title.setText(item.getGoods_name());  //商品名称
        holder.tv_goods_spec.setText(item.getGoods_spec());  //商品规格

        // Prefixing an empty string turns the number into text, because TextView.setText with an
        // int argument would be read as a string resource id.
        holder.tv_goods_num.setText(""+item.getStock_num());  //剩余数量

        holder.tv_goods_money.setText("￥"+item.getGoods_price());  //现在金额

        holder.tv_addGoods_num.setText(""+item.getGoods_num()); //购买数量

        // Applied on every bind, so any reused view draws the original price with a line through
        // it.
        holder.tv_goods_original_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.tv_goods_original_money.setText("￥"+item.getOriginal_price()); // 原始金额
        // Hides the struck-through original price when it matches the current price; set in both
        // branches, as a recycled row keeps the previous visibility.
        if (item.getGoods_price()==item.getOriginal_price()){
            holder.tv_goods_original_money.setVisibility(View.GONE);
        }else {
            holder.tv_goods_original_money.setVisibility(View.VISIBLE);
        }

        // Listeners are replaced on each bind so a recycled row reports its current position, not
        // the one it was first bound for.
        holder.iv_addGoods_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                listener.OnAddSubtract(view,position);
                // The list is redrawn after the callback, and tv_addGoods_num reads
                // item.getGoods_num(), so the listener has to change the item's goods_num for the
                // new count to appear.
                GoodsListAdapter.this.notifyDataSetChanged();

            }
        });
        holder.iv_addGoods_jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                listener.OnAddSubtract(view,position);
                GoodsListAdapter.this.notifyDataSetChanged();
            }
        });


        return view;
    }

    /**
     * Implemented by the caller; it receives the tapped button and that row's position.
     */
    public interface OnAddAndSubtractListener{
         void OnAddSubtract(View v, int positon);//声明接口
    }
    public void setOnAddAndSubtractListener(OnAddAndSubtractListener listener){
        this.listener = listener;
    }


    private class ViewHolder{
        private ImageView iv_goods_icon;   //商品图片
        private ImageView iv_addGoods_jian;   //减按钮
        private TextView tv_addGoods_num;   //数量
        private ImageView iv_addGoods_add;   //加按钮

        private TextView tv_goods_title;   //标题
        private TextView tv_goods_spec;   //规格
        private TextView tv_goods_num;   //剩余数量
        private TextView tv_goods_money;  //价格
        private TextView tv_goods_original_money; //原始价格
        private LinearLayout layoutAdd;

        ViewHolder(View view){
            iv_goods_icon = (ImageView) view.findViewById(R.id.iv_goods_icon);
            iv_addGoods_jian = (ImageView) view.findViewById(R.id.iv_addGoods_jian);
            tv_addGoods_num = (TextView) view.findViewById(R.id.tv_addGoods_num);
            iv_addGoods_add = (ImageView) view.findViewById(R.id.iv_addGoods_add);
            tv_goods_title = (TextView) view.findViewById(R.id.tv_goods_title);
            tv_goods_spec = (TextView) view.findViewById(R.id.tv_goods_spec);
            tv_goods_num = (TextView) view.findViewById(R.id.tv_goods_num);
            tv_goods_money = (TextView) view.findViewById(R.id.tv_goods_money);
            tv_goods_original_money = (TextView) view.findViewById(R.id.tv_goods_original_money);
            layoutAdd = (LinearLayout) view.findViewById(R.id.layout_item_goods_add);

        }
    }
}
