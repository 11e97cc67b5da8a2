/*
 * Renders one list row per order: creation time, order number, item count, total fee, a nested
 * list of that order's goods, a status label, and one action button. The label and the button's
 * text and handler are chosen from order_status. Cancel (status 0), confirm receipt (2) and delete
 * (-1, -2) are passed back to the host through three optional callback interfaces, each given the
 * order number as a String. Status 3 instead opens RegisterAgreementActivity directly. The copy
 * button on every row puts the order number on the clipboard. Row views are reused through a
 * ViewHolder kept in each view's tag.
 */
package com.zk.intelligentlock.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elriria.baseapp.base.adapter.BaseAdapterWrapper;
import com.elriria.baseapp.view.NoScrollListView;
import com.zk.intelligentlock.CustomerServiceActivity;
import com.zk.intelligentlock.R;
import com.zk.intelligentlock.activity.RegisterAgreementActivity;
import com.zk.intelligentlock.bean.AddOrderBean;

import java.util.List;

public class AddOrderAdapter extends BaseAdapterWrapper<AddOrderBean.ReturnDataBean> {
    private OnCancelCallback onCancelCallback;
    private OnReceivedCallback onReceivedCallback;
    private OnDeleteCallback onDeleteCallback;
    /**
     * Kept separately from the inherited mContext; here it is used only for the copy toast.
     */
    private Context context;

    public AddOrderAdapter(Context context, List<AddOrderBean.ReturnDataBean> list_data) {
        super(context, list_data);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when there is no recycled view; in both cases the holder is read
        // back from the tag below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_order_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();

        final AddOrderBean.ReturnDataBean bean = getList_adapter().get(position);
        holder.tv_add_order_time.setText(bean.getCreate_time());
        // A fresh goods adapter is created on every bind, over this order's own goods_info, so a
        // recycled row never shows another order's goods.
        AddOrderGoodsAdapter adapter = new AddOrderGoodsAdapter(mContext, bean.getGoods_info());
        holder.lv_add_order_goods.setAdapter(adapter);
        holder.tv_add_order_ordernum.setText(bean.getSup_order_sn());
        holder.tv_add_order_allnum.setText("共" + bean.getTotal_number() + "件商品");
        holder.tv_add_order_total_money.setText("￥" + bean.getTotal_fee());
        // Label by status: 0 under review (red), 1 and 2 in delivery (2 in amber), 3 completed, -1
        // review failed, -2 cancelled, -3 blank; the negative statuses are grey.
        if (bean.getOrder_status() == 0) {
            holder.tv_add_order_state.setText("审核中");
            holder.tv_add_order_state.setTextColor(Color.parseColor("#FF344E"));
        } else if (bean.getOrder_status() == 1) {
            holder.tv_add_order_state.setText("配送中");
        } else if (bean.getOrder_status() == 2) {
            holder.tv_add_order_state.setText("配送中");
            holder.tv_add_order_state.setTextColor(Color.parseColor("#FFB80C"));
        } else if (bean.getOrder_status() == 3) {
            holder.tv_add_order_state.setText("已完成");
        } else if (bean.getOrder_status() == -1) {
            holder.tv_add_order_state.setText("审核未通过");
            holder.tv_add_order_state.setTextColor(Color.parseColor("#CCCCCC"));
        } else if (bean.getOrder_status() == -2) {
            holder.tv_add_order_state.setText("已取消");
            holder.tv_add_order_state.setTextColor(Color.parseColor("#CCCCCC"));
        } else if (bean.getOrder_status() == -3) {
            holder.tv_add_order_state.setText("");
            holder.tv_add_order_state.setTextColor(Color.parseColor("#CCCCCC"));
        }
        // Button by status: 0 cancel, 2 confirm receipt, 3 opens the page for missing goods, -1
        // and -2 delete. For 1 and -3 the button is hidden.
        if (bean.getOrder_status() == 0) {
            holder.tv_add_order_do.setVisibility(View.VISIBLE);
            holder.tv_add_order_do.setText("取消订单");
            holder.tv_add_order_do.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onCancelCallback != null) {
                        // The callback is optional: if the host never set one, tapping does
                        // nothing.
                        onCancelCallback.onSuccess(bean.getSup_order_sn() + "");
                    }
                }
            });
        } else if (bean.getOrder_status() == 1) {
            holder.tv_add_order_do.setVisibility(View.GONE);
        } else if (bean.getOrder_status() == 2) {
            holder.tv_add_order_do.setVisibility(View.VISIBLE);
            holder.tv_add_order_do.setText("确认收货");
            holder.tv_add_order_do.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onReceivedCallback != null) {
                        onReceivedCallback.onSuccess(bean.getSup_order_sn() + "");
                    }
                }
            });
        } else if (bean.getOrder_status() == 3) {
            holder.tv_add_order_do.setVisibility(View.VISIBLE);
            holder.tv_add_order_do.setText("缺少商品");
            holder.tv_add_order_do.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, RegisterAgreementActivity.class);
                    // The page address goes under "urls" and the fixed code "102" under "type",
                    // both read by the started activity.
                    intent.putExtra("urls", "http://wap.lockshop.example/question");
                    intent.putExtra("type", "102");
                    mContext.startActivity(intent);
                }
            });
        } else if (bean.getOrder_status() == -1) {
            holder.tv_add_order_do.setVisibility(View.VISIBLE);
            holder.tv_add_order_do.setText("删除订单");
            holder.tv_add_order_do.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDeleteCallback != null) {
                        // Statuses -1 and -2 share the delete callback, with the same order number
                        // argument.
                        onDeleteCallback.onSuccess(bean.getSup_order_sn() + "");
                    }
                }
            });
        } else if (bean.getOrder_status() == -2) {
            holder.tv_add_order_do.setVisibility(View.VISIBLE);
            holder.tv_add_order_do.setText("删除订单");
            holder.tv_add_order_do.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDeleteCallback != null) {
                        onDeleteCallback.onSuccess(bean.getSup_order_sn() + "");
                    }
                }
            });
        } else if (bean.getOrder_status() == -3) {
            holder.tv_add_order_do.setVisibility(View.GONE);
            holder.tv_add_order_do.setText("缺少商品");
            holder.tv_add_order_do.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(mContext, CustomerServiceActivity.class));
                }
            });
        }
        // Bound for every status, so any order's number can be copied.
        holder.tv_add_order_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取剪贴板管理器
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("Label", bean.getSup_order_sn());
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                // The toast uses the stored context field, not mContext.
                Toast.makeText(context, "订单号已复制", Toast.LENGTH_SHORT).show();

            }
        });
        return convertView;
    }

    /**
     * Replaces any earlier cancel listener; only one is kept at a time.
     */
    public void setCancelCallback(OnCancelCallback onCancelCallback) {
        this.onCancelCallback = onCancelCallback;
    }

    /**
     * Receives the order number of the row whose cancel button was tapped.
     */
    public interface OnCancelCallback {
        void onSuccess(String orderNum);
    }

    public void setReceivedCallback(OnReceivedCallback onReceivedCallback) {
        this.onReceivedCallback = onReceivedCallback;
    }

    /**
     * Receives the order number of the row whose receipt was confirmed.
     */
    public interface OnReceivedCallback {
        void onSuccess(String orderNum);
    }

    public void setDeleteCallback(OnDeleteCallback onDeleteCallback) {
        this.onDeleteCallback = onDeleteCallback;
    }

    /**
     * Receives the order number of a rejected or cancelled order to delete.
     */
    public interface OnDeleteCallback {
        void onSuccess(String orderNum);
    }

    /**
     * ViewHolder
     */
    private class ViewHolder {
        private TextView tv_add_order_state, tv_add_order_time;
        private NoScrollListView lv_add_order_goods;
        private TextView tv_add_order_ordernum, tv_add_order_allnum, tv_add_order_total_money;
        private TextView tv_add_order_do;
        private TextView tv_add_order_copy;

        /**
         * Looks up each child view once per inflated row, so rebinding a recycled row skips
         * findViewById.
         */
        ViewHolder(View convertView) {
            tv_add_order_state = (TextView) convertView.findViewById(R.id.tv_add_order_state);
            tv_add_order_time = (TextView) convertView.findViewById(R.id.tv_add_order_time);
            tv_add_order_ordernum = (TextView) convertView.findViewById(R.id.tv_add_order_ordernum);
            tv_add_order_allnum = (TextView) convertView.findViewById(R.id.tv_add_order_allnum);
            tv_add_order_total_money = (TextView) convertView.findViewById(R.id.tv_add_order_total_money);
            tv_add_order_do = (TextView) convertView.findViewById(R.id.tv_add_order_do);
            lv_add_order_goods = (NoScrollListView) convertView.findViewById(R.id.lv_add_order_goods);
            tv_add_order_copy = (TextView) convertView.findViewById(R.id.tv_add_order_copy);
        }
    }
}
