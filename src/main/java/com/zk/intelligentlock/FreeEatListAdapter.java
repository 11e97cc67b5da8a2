/*
 * Binds free-tasting goods to rows of a RecyclerView. Each row shows the item's image loaded by
 * Glide, its name, its price and a state label chosen from its type. The constructor keeps the
 * given list directly, and setDataItems replaces that list's contents in place before redrawing
 * every row.
 */
package com.zk.intelligentlock;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class FreeEatListAdapter extends RecyclerView.Adapter<FreeEatListAdapter.ViewHolder> {
    private Context context;
    private  List<FreeEatListBean.DataBean> itemData =new ArrayList<>();

    public  FreeEatListAdapter(Context context, List<FreeEatListBean.DataBean> itemData){
        this.context=context;
        // A null list becomes an empty one, so getItemCount and setDataItems never see null. Any
        // other list is kept by reference, not copied.
        this.itemData=itemData==null? new ArrayList<FreeEatListBean.DataBean>():itemData;
    }

    public void setDataItems( List<FreeEatListBean.DataBean> itemData){
        if(itemData!=null){
            // The input is copied first because it may be the same list as this.itemData, and
            // clearing before copying would then empty both. A null argument leaves the data
            // unchanged.
            List<FreeEatListBean.DataBean> items=new ArrayList<>(itemData);
            this.itemData.clear();
            this.itemData.addAll(items);
            notifyDataSetChanged();
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iTemFreeEatImg;
        TextView iTemFreeEatTitle;
        TextView iTemFreeEatPrice;
        TextView iTemFreeEatState;

        public ViewHolder(View view){
            super(view);
            iTemFreeEatImg=(ImageView)view.findViewById(R.id.iv_item_free_eat_img);
            iTemFreeEatTitle=(TextView)view.findViewById(R.id.tv_item_free_eat_title);
            iTemFreeEatPrice=(TextView)view.findViewById(R.id.tv_item_free_eat_price);
            iTemFreeEatState=(TextView)view.findViewById(R.id.tv_item_free_eat_state);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_free_eat_list,parent,false);
        ViewHolder holder=new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FreeEatListBean.DataBean dataBean = itemData.get(position);
        Glide.with(context).load(dataBean.getImgUrl()).centerCrop().into(holder.iTemFreeEatImg);
        holder.iTemFreeEatTitle.setText(dataBean.getGoods_name());
        holder.iTemFreeEatPrice.setText(dataBean.getPrice()+"");
        int type = dataBean.getType();

        // Type 1 shows the free-tasting label on the yuanjiao background, and type 2 shows the
        // sold-out label on the grey one. Other types set neither the label nor the background.
        if(type==1) {
            holder.iTemFreeEatState.setText("免费试吃");
            holder.iTemFreeEatState.setBackground(context.getResources().getDrawable(R.drawable.yuanjiao));
        }else if (type==2){
            holder.iTemFreeEatState.setText("已经抢完");
            holder.iTemFreeEatState.setBackground(context.getResources().getDrawable(R.drawable.yuanjiao_gray));
        }
    }

    @Override
    public int getItemCount() {
        return itemData.size();
    }
}
