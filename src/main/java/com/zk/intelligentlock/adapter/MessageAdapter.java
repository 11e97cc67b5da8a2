/*
 * Renders messages from MessageBean.ReturnDataBean in the item_message layout: creation time, a
 * title in corner brackets, and the content. changeSelected stores a position and redraws the list
 * when the value changes. Each row keeps a ViewHolder in its tag, so recycled views skip the
 * findViewById lookups.
 */
package com.zk.intelligentlock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elriria.baseapp.base.adapter.BaseAdapterWrapper;
import com.zk.intelligentlock.R;
import com.zk.intelligentlock.bean.MessageBean;

import java.util.List;

/**
 * 消息适配器
 *
 */

public class MessageAdapter extends BaseAdapterWrapper<MessageBean.ReturnDataBean> {
    /**
     * Defaults to 0, so a changeSelected(0) call before any other leaves it unchanged and skips
     * the redraw.
     */
    private int mSelect;

    public MessageAdapter(Context context, List<MessageBean.ReturnDataBean> datas_object) {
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

            // A null view means there is no reusable row, so a new one is inflated and its holder
            // stored with setTag for later reuse.
            if(view == null){
                view = LayoutInflater.from(mContext).inflate(R.layout.item_message,null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            }else{
                holder = (ViewHolder)view.getTag();
            }
        MessageBean.ReturnDataBean item = getList_adapter().get(position);


        holder.tv_message_time.setText(item.getCreate_time());
        // A title of "通知" is shown as "【通知】".
        holder.tv_message_title.setText("【"+item.getTitle()+"】");
        holder.tv_message_context.setText(item.getContent());


        return view;
    }
    private class ViewHolder{
        private TextView tv_message_time;    //时间
        private TextView tv_message_title;     //标题
        private TextView tv_message_context;    //内容

        ViewHolder(View view){
            tv_message_time = (TextView) view.findViewById(R.id.tv_message_time);
            tv_message_title = (TextView) view.findViewById(R.id.tv_message_title);
            tv_message_context = (TextView) view.findViewById(R.id.tv_message_context);


        }
    }

}
