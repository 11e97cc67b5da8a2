/*
 * Binds shop goods to a RecyclerView through BaseRecyclerAdapter's hooks: createView inflates the
 * item layout, createViewHolder wraps it in a ViewHold that caches the image and two text views,
 * and showDatas fills those views for a position from the list passed in. Each row shows the goods
 * picture, name and points price.
 */
package com.zk.intelligentlock.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zk.intelligentlock.R;
import com.zk.intelligentlock.ShopListBean;
import com.zk.intelligentlock.base.BaseRecyclerAdapter;
import com.zk.intelligentlock.base.BaseRecyclerViewHolder;

import java.util.List;

public class ShopListAdapter1 extends BaseRecyclerAdapter<ShopListBean.ReturnDataBean> {

    public ShopListAdapter1(Context context) {
        super(context);
    }

    @Override
    protected BaseRecyclerViewHolder createViewHolder(View view, int viewType) {
        return new ViewHold(view);
    }

    @Override
    protected View createView(Context context, ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // while leaving attachment to the RecyclerView.
        return LayoutInflater.from(context).inflate(R.layout.item_shop_list, parent, false);
    }

    @Override
    protected void showDatas(BaseRecyclerViewHolder holder, final int position, List<ShopListBean.ReturnDataBean> list) {
        ViewHold viewHold = (ViewHold) holder;
        // Glide is only asked to load when the image URL is non-empty.
        if (!TextUtils.isEmpty(list.get(position).getGoods_img())) {
            Glide.with(context)
                    .load(list.get(position).getGoods_img())
                    .into(viewHold.iTemShopImg);
        }

        viewHold.iTemShopTitle.setText(list.get(position).getGoods_name());

        // Appending "" turns the points into a String, so setText shows the value as text rather
        // than using its int resource-id overload.
        viewHold.iTemShopIntegral.setText(list.get(position).getPay_points() + "");
    }


    class ViewHold extends BaseRecyclerViewHolder {
        ImageView iTemShopImg;
        TextView iTemShopTitle, iTemShopIntegral;

        public ViewHold(View itemView) {
            super(itemView);
            iTemShopImg = (ImageView) itemView.findViewById(R.id.iv_item_shop_img);
            iTemShopTitle = (TextView) itemView.findViewById(R.id.tv_item_shop_title);
            iTemShopIntegral = (TextView) itemView.findViewById(R.id.tv_item_shop_integral);

        }
    }
}
