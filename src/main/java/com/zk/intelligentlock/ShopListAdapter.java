/*
 * RecyclerView adapter that binds ShopListBean.ReturnDataBean entries to rows showing an image,
 * the goods name and its pay points. The list given to the constructor becomes the backing list,
 * and setDataItems replaces its contents in place. Clicks and long clicks on a row are forwarded
 * with the row's position to listeners set through the two setters, and either listener may be
 * left unset.
 */
package com.zk.intelligentlock;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ShopListAdapter extends RecyclerView.Adapter<ShopListAdapter.ViewHolder> {
    private List<ShopListBean.ReturnDataBean> shopBean = new ArrayList<>();
    private Context context;

    public ShopListAdapter(Context context, List<ShopListBean.ReturnDataBean> shopBean){
        this.context = context;
        // A null list becomes a new empty list, so getItemCount and setDataItems never see null.
        this.shopBean = shopBean == null ? new ArrayList<ShopListBean.ReturnDataBean>() : shopBean;
    }

    /**
     * Copies the input before clearing, which matters when the caller passes the backing list
     * itself: without the copy, clear would empty it and addAll would then add nothing. A null
     * argument leaves the data unchanged and sends no notification.
     */
    public void setDataItems(List<ShopListBean.ReturnDataBean> shopBean) {
        if (shopBean != null) {
            List<ShopListBean.ReturnDataBean> items = new ArrayList<>(shopBean);
            this.shopBean.clear();
            this.shopBean.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_shop_list, null);
        return new ViewHolder(view);
    }

    public interface OnItemClickListener{
        void onClick(int position);
    }
    public interface OnItemLongClickListener{
        void onClick(int position);
    }
    private OnItemClickListener listener;
    private OnItemLongClickListener longClickListener;
    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }
    public void setOnItemLongClickListener(OnItemLongClickListener longClickListener){
        this.longClickListener = longClickListener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        ShopListBean.ReturnDataBean shopList = shopBean.get(position);
        // Glide loads the image only for a non-empty URL; a null or empty URL skips the load.
        if (!TextUtils.isEmpty(shopList.getGoods_img())){
            Glide.with(context).load(shopList.getGoods_img()).into(holder.iTemShopImg);
        }
        holder.iTemShopTitle.setText(shopList.getGoods_name());
        // Adding "" makes the value a String, because setText given an int would treat the number
        // as a resource id.
        holder.iTemShopIntegral.setText(""+shopList.getPay_points());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onClick(position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null){
                    longClickListener.onClick(position);
                }
                // Returning true consumes the long press, so the ordinary click listener is not
                // also triggered.
                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        return shopBean.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView iTemShopTitle, iTemShopIntegral;
        ImageView iTemShopImg;


        /**
         * Looks up the three views once when a row is inflated, so binding only has to set their
         * contents.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            iTemShopImg = ((ImageView) itemView.findViewById(R.id.iv_item_shop_img));
            iTemShopTitle = ((TextView) itemView.findViewById(R.id.tv_item_shop_title));
            iTemShopIntegral = ((TextView) itemView.findViewById(R.id.tv_item_shop_integral));
        }
    }
}
