/*
 * Renders the goods category list from AddGoodsTypeBean.ReturnDataBean with the item_goods_type
 * layout, showing each category name. The selected category is marked with a visible sign and a
 * highlight colour. changeSelected stores the position and redraws, and getView compares each
 * position with mSelect. Rows are reused through a ViewHolder in the view tag.
 */
package com.zk.intelligentlock.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elriria.baseapp.base.adapter.BaseAdapterWrapper;
import com.zk.intelligentlock.R;
import com.zk.intelligentlock.bean.AddGoodsTypeBean;

import java.util.List;

/**
 * 商品分类适配器
 *
 */

public class GoodsTypeAdapter extends BaseAdapterWrapper<AddGoodsTypeBean.ReturnDataBean> {
    /**
     * It has no initial value, so it starts at 0 and the first category shows as selected before
     * any changeSelected call.
     */
    private int mSelect;

    public GoodsTypeAdapter(Context context, List<AddGoodsTypeBean.ReturnDataBean> datas_object) {
        super(context, datas_object);
    }

    public void changeSelected(int positon) { //刷新方法

        // Calling it with 0 at the start does nothing, because 0 is already stored.
        if (positon != mSelect) {
            mSelect = positon;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;

        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_goods_type, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if (position == mSelect) {
            holder.tv_goods_type_sign.setVisibility(View.VISIBLE);
            holder.tv_goods_type_text.setTextColor(ContextCompat.getColor(mContext, R.color.color_fe9d03));
        } else {
            // INVISIBLE rather than GONE keeps the sign's space, so the category text stays
            // aligned whether or not its row is selected.
            holder.tv_goods_type_sign.setVisibility(View.INVISIBLE);
            holder.tv_goods_type_text.setTextColor(ContextCompat.getColor(mContext, R.color.color_49));
        }

        AddGoodsTypeBean.ReturnDataBean item = getList_adapter().get(position);
        holder.tv_goods_type_text.setText(item.getCate_name());


        return view;
    }

    private class ViewHolder {
        private TextView tv_goods_type_text;
        private TextView tv_goods_type_sign;

        ViewHolder(View view) {
            tv_goods_type_text = (TextView) view.findViewById(R.id.tv_goods_type_text);
            tv_goods_type_sign = (TextView) view.findViewById(R.id.tv_goods_type_sign);

        }
    }
}
