/*
 * Shows one row per nearby box from the list held by BaseAdapterWrapper, with the owner's avatar,
 * a title built from the owner's user name and the floor name. getView reuses recycled rows
 * through the ViewHolder stored in the view tag, then rebinds every field for the current
 * position. Tapping a row's chat area opens ChatActivity for that row's owner, passing the name
 * and telephone as intent extras.
 */
package com.zk.intelligentlock.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elriria.baseapp.base.adapter.BaseAdapterWrapper;
import com.zk.intelligentlock.R;
import com.zk.intelligentlock.bean.NearbyBoxBean;
import com.zk.intelligentlock.chat.ChatActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class NearbyBoxAdapter extends BaseAdapterWrapper<NearbyBoxBean.ReturnDataBean>
{
    public NearbyBoxAdapter(Context mContext, List<NearbyBoxBean.ReturnDataBean> list_adapter)
    {
        super(mContext, list_adapter);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A fresh row is inflated and its child views looked up once; a recycled row brings its
        // ViewHolder back from the tag, so findViewById is not repeated while scrolling.
        ViewHolder holder = null;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_nearby_box, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        final NearbyBoxBean.ReturnDataBean bean = getList_adapter().get(position);

        // If the avatar URL fails to load, the default profile picture is shown instead.
        Glide.with(mContext).load(bean.getHeadimg()).error(R.mipmap.gerenxinxi_touxiang).into(holder.iv_nearby_box_head);
        holder.tv_nearby_box_name.setText(bean.getUser_name()+"的盒子");
        holder.tv_nearby_box_floor.setText(bean.getFloor_name());

        // The listener is set again on every bind and captures the final bean, so a recycled row
        // opens the chat for the user it now shows, not the one it showed before.
        holder.layoutChat.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(mContext, ChatActivity.class);
                intent.putExtra("name",bean.getUser_name());
                intent.putExtra("phone", bean.getTelephone());
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    private class ViewHolder
    {
        private CircleImageView iv_nearby_box_head;
        private TextView tv_nearby_box_name;
        private TextView tv_nearby_box_floor;
        private LinearLayout layoutChat;

        ViewHolder(View view)
        {
            iv_nearby_box_head= (CircleImageView) view.findViewById(R.id.iv_nearby_box_head);
            tv_nearby_box_name=(TextView)view.findViewById(R.id.tv_nearby_box_name);
            tv_nearby_box_floor = (TextView) view.findViewById(R.id.tv_nearby_box_floor);
            layoutChat=(LinearLayout)view.findViewById(R.id.layout_nearby_box_chat);
        }
    }

}
