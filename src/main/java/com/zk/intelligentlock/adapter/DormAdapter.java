/*
 * Renders floors from DormBean.ReturnDataBean in the shared item_address row layout, showing each
 * floor name and giving the selected row a check icon and a highlight colour. changeSelected
 * stores the chosen position in mSelect and redraws the list. getView compares each position with
 * mSelect to pick the icon visibility and text colour. Rows are recycled through a ViewHolder kept
 * in the view tag.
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
import com.zk.intelligentlock.bean.DormBean;

import java.util.List;

public class DormAdapter extends BaseAdapterWrapper<DormBean.ReturnDataBean> {
    /**
     * 99999 matches no position in a shorter list, so no floor appears selected before
     * changeSelected runs.
     */
    private int mSelect = 99999;   //选中项
    public DormAdapter(Context context, List<DormBean.ReturnDataBean> datas_object) {
        super(context, datas_object);
    }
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
        // Both branches reset the icon and the colour, as a reused row keeps whatever its previous
        // position set.
        if(position == mSelect){
            holder.iv_address_select.setVisibility(View.VISIBLE);
            holder.tv_item_address.setTextColor(ContextCompat.getColor(mContext,R.color.color_fe9d03));
        }else{
            holder.iv_address_select.setVisibility(View.GONE);
            holder.tv_item_address.setTextColor(ContextCompat.getColor(mContext,R.color.color_2d));
        }

        DormBean.ReturnDataBean item = getList_adapter().get(position);


        holder.tv_item_address.setText(item.getFloor_name());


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
