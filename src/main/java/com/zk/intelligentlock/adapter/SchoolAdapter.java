/*
 * Lists schools by name with single selection. changeSelected records the chosen position and
 * refreshes the list; getView then shows a tick icon and an accent colour on that row, and hides
 * the tick and uses the normal colour on every other row. Rows reuse the item_address layout and a
 * ViewHolder held in the view tag.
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
import com.zk.intelligentlock.bean.SchoolBean;

import java.util.List;

/**
 * 学校列表
 */
public class SchoolAdapter extends BaseAdapterWrapper<SchoolBean.ReturnDataBean> {

    /**
     * Starts at 99999 so no position in a shorter list matches and nothing is highlighted until
     * changeSelected is called.
     */
    private int mSelect = 99999;   //选中的位置

    public SchoolAdapter(Context mContext, List<SchoolBean.ReturnDataBean> list_adapter) {
        super(mContext, list_adapter);
    }


    /**
     * Refreshes only when the position differs from the stored one.
     */
    public void changeSelected(int positon) { //刷新方法
        if (positon != mSelect) {
            mSelect = positon;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_address, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Both states set visibility and colour so a recycled row does not keep the tick of the
        // school it showed before.
        if (position == mSelect) {
            //当前选中的 Item 改变字体颜色
            holder.iv_address_select.setVisibility(View.VISIBLE);
            holder.tv_item_address.setTextColor(ContextCompat.getColor(mContext, R.color.color_fe9d03));
        } else {
            holder.iv_address_select.setVisibility(View.GONE);
            holder.tv_item_address.setTextColor(ContextCompat.getColor(mContext, R.color.color_2d));
        }

        final SchoolBean.ReturnDataBean bean = getList_adapter().get(position);
        holder.tv_item_address.setText(bean.getSchool_name());
        return convertView;
    }

    private class ViewHolder {

        private TextView tv_item_address;
        private ImageView iv_address_select;

        ViewHolder(View view) {
            tv_item_address = (TextView) view.findViewById(R.id.tv_address_name);
            iv_address_select = (ImageView) view.findViewById(R.id.iv_address_select);
        }
    }


}
