/*
 * Fills banner pages from a list of BannerBean.ReturnDataBean. Each page inflates the given layout
 * and loads the entry's image URL with Glide into iv_banner. Clicking a page opens
 * RegisterAgreementActivity with the entry's trimmed url and type "0". A holder stored as the view
 * tag lets reused views skip findViewById. updateData swaps the list and notifies the pager, and a
 * null list counts as zero items.
 */
package com.zk.intelligentlock.banner;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zk.intelligentlock.R;
import com.zk.intelligentlock.activity.RegisterAgreementActivity;
import com.zk.intelligentlock.bean.BannerBean;

import java.util.List;

public class BannerAdapter extends AutoSwitchAdapter {

    @LayoutRes
    private int mResId;

    private class FeaturedEventsHolder {
        public ImageView iv;
    }

    List<BannerBean.ReturnDataBean> mData;


    public BannerAdapter(List<BannerBean.ReturnDataBean> mData, @LayoutRes int mResId) {
        this.mData = mData;
        this.mResId = mResId;
    }

    @Override
    public View getEmptyItemView(ViewGroup container) {
        // The layout is inflated with no parent, so its root layout params are not applied; the
        // pager sets its own when it adds the view.
        return LayoutInflater.from(container.getContext()).inflate(mResId, null);
    }

    public void updateData(List<BannerBean.ReturnDataBean> data){
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getDataSize() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public void onLoadPage(int position, View view) {
        // The tag is set on a view's first load, so a recycled view already carries its holder.
        FeaturedEventsHolder holder = (FeaturedEventsHolder) view.getTag();
        ImageView iv;
        if (holder == null) {
            holder = new FeaturedEventsHolder();
            holder.iv = (ImageView) view.findViewById(R.id.iv_banner);
            view.setTag(holder);
        }
        iv = holder.iv;
        // 网络图
        Glide.with(view.getContext()).load(mData.get(position).getBanner_img()).into(iv);
    }

    @Override
    public void onPageClicked(int position, View v) {
        Context context = v.getContext();
        // Only urls longer than five characters after trimming open a page; a null or shorter url
        // makes the click do nothing.
        if(mData.get(position).getUrl() != null && mData.get(position).getUrl().trim().length() > 5 && !mData.get(position).getUrl().trim().isEmpty()){
            Intent mIntent = new Intent(context, RegisterAgreementActivity.class);
            mIntent.putExtra("url", mData.get(position).getUrl().trim());
            mIntent.putExtra("type", "0");
            context.startActivity(mIntent);
        }
    }
}
