/*
 * Renders one row per AddressBean.ReturnDataBean in the item_address layout, showing the area name
 * and marking at most one row as selected. The caller picks the row with changeSelected, which
 * stores the position in mSelect and asks for a redraw. getView then compares each position with
 * mSelect to show the check icon and switch the text colour. Rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.zk.intelligentlock.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elriria.baseapp.base.adapter.BaseAdapterWrapper;
import com.zk.intelligentlock.R;
import com.zk.intelligentlock.bean.AddressBean;

import java.util.List;

/**
 * 用户收货地址列表适配器
 *
 */

public class AddressAdapter extends BaseAdapterWrapper<AddressBean.ReturnDataBean> {
    /**
     * Starts at 99999, so for any list shorter than that no row matches until changeSelected is
     * called.
     */
    private int mSelect = 99999;   //选中项

    public AddressAdapter(Context context, List<AddressBean.ReturnDataBean> datas_object) {
        super(context, datas_object);
    }
    /**
     * Choosing the same position again skips the redraw.
     */
    public void changeSelected(int positon){ //刷新方法

        if(positon != mSelect){
            mSelect = positon;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        ViewHolder holder  = null;

        if(view == null){
            view = LayoutInflater.from(mContext).inflate(R.layout.item_address,null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }
        // Both branches set the icon and the colour because a recycled row may still carry the
        // previous row's selected state.
        if(position == mSelect){
            holder.iv_address_select.setVisibility(View.VISIBLE);
            holder.tv_item_address.setTextColor(ContextCompat.getColor(mContext,R.color.color_fe9d03));
        }else{
            holder.iv_address_select.setVisibility(View.GONE);
            holder.tv_item_address.setTextColor(ContextCompat.getColor(mContext,R.color.color_2d));
        }

        AddressBean.ReturnDataBean item = getList_adapter().get(position);
        holder.tv_item_address.setText(item.getArea_name());
        return view;
    }
    private class ViewHolder{
        private TextView tv_item_address;
        private ImageView iv_address_select;

        ViewHolder(View view){
            tv_item_address = (TextView) view.findViewById(R.id.tv_address_name);
            iv_address_select = (ImageView) view.findViewById(R.id.iv_address_select);
        }
    }
}
