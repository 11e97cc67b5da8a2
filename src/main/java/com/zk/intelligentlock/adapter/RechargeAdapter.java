/*
 * Shows the recharge options as a list in which one position, mSelect, is drawn as chosen.
 * changeSelected stores a new position and calls notifyDataSetChanged, which makes getView run
 * again so each row picks the selected or unselected background and text colour. Each row shows
 * the recharge amount and, unless the rebate text is "0.00", the bonus amount.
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
import com.zk.intelligentlock.bean.RechargeListBean;

import java.util.List;

public class RechargeAdapter extends BaseAdapterWrapper<RechargeListBean.ReturnDataBean>
{
    public RechargeAdapter(Context mContext, List<RechargeListBean.ReturnDataBean> list_adapter)
    {
        super(mContext, list_adapter);
    }

    /**
     * Position of the highlighted row; as an int field it starts at 0, so the first option shows
     * as selected before any call to changeSelected.
     */
    public int mSelect;

    public void changeSelected(int positon)
    { //刷新方法
        // Redraws the list only when the selection actually moves; passing the current position
        // does nothing.
        if (positon != mSelect)
        {
            mSelect = positon;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recharge, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set the background and both text colours, because a recycled row may still
        // carry the other state's look.
        if (position == mSelect)
        {
            //当前选中的 Item 改变背景颜色
            convertView.setBackgroundResource(R.drawable.recharge_select);

            holder.rbtn_recharge.setTextColor(ContextCompat.getColor(mContext,R.color.white));
            holder.rbtn_rebate_fee.setTextColor(ContextCompat.getColor(mContext,R.color.white));
        }
        else
        {
            convertView.setBackgroundResource(R.drawable.recharge_select_on);
            holder.rbtn_recharge.setTextColor(ContextCompat.getColor(mContext,R.color.black));
            holder.rbtn_rebate_fee.setTextColor(ContextCompat.getColor(mContext,R.color.black));
        }

        final RechargeListBean.ReturnDataBean bean = getList_adapter().get(position);
        // E.g. a recharge fee of 50 and a rebate of 5 give "50元" and "赠送5元".
        holder.rbtn_recharge.setText(bean.getRecharge_fee()+"元");
        holder.rbtn_rebate_fee.setText("赠送"+bean.getRebate_fee()+"元");

        // The check is on the exact text "0.00", so a rebate such as "5.00" keeps the bonus line;
        // the else branch restores visibility on a row recycled from a hidden one.
        if (bean.getRebate_fee().equals("0.00"))
        {
            holder.rbtn_rebate_fee.setVisibility(View.GONE);
        }
        else
        {
            holder.rbtn_rebate_fee.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private class ViewHolder
    {
        private TextView rbtn_recharge;
        private TextView rbtn_rebate_fee;

        ViewHolder(View view)
        {
            rbtn_recharge = (TextView) view.findViewById(R.id.rbtn_recharge);
            rbtn_rebate_fee = (TextView) view.findViewById(R.id.rbtn_rebate_fee);
        }
    }


}
