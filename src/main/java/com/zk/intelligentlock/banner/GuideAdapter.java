/*
 * Shows guide pages from a list of drawable resource ids, set straight into iv_banner with
 * setImageResource. Views keep a holder in their tag as BannerAdapter does. Clicking the page at
 * index 2 opens MainActivity, closes the hosting GuideActivity and stores "isOne" as "1" through
 * SharesUtils. Clicks on other pages do nothing.
 */
package com.zk.intelligentlock.banner;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elriria.baseapp.utils.SharesUtils;
import com.zk.intelligentlock.MainActivity;
import com.zk.intelligentlock.R;
import com.zk.intelligentlock.activity.GuideActivity;

import java.util.List;

public class GuideAdapter extends AutoSwitchAdapter {

    @LayoutRes
    private int mResId;

    private class FeaturedEventsHolder {
        public ImageView iv;
    }

    List<Integer> mData;


    public GuideAdapter(List<Integer> mData, @LayoutRes int mResId) {
        this.mData = mData;
        this.mResId = mResId;
    }

    @Override
    public View getEmptyItemView(ViewGroup container) {
        return LayoutInflater.from(container.getContext()).inflate(mResId, null);
    }

    public void updateData(List<Integer> data){
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getDataSize() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public void onLoadPage(int position, View view) {
        FeaturedEventsHolder holder = (FeaturedEventsHolder) view.getTag();
        ImageView iv;
        if (holder == null) {
            holder = new FeaturedEventsHolder();
            holder.iv = (ImageView) view.findViewById(R.id.iv_banner);
            view.setTag(holder);
        }
        iv = holder.iv;
        // Each list entry is a drawable resource id, not a URL, so no image loader is needed.
        iv.setImageResource(mData.get(position));
    }

    @Override
    public void onPageClicked(int position, View v) {
        Context context = v.getContext();
        // position is the real index from the modulo, so with looping every lap's third image
        // acts, not just the first.
        if(position == 2){
            Intent intent = new Intent(context,MainActivity.class);
            context.startActivity(intent);

            ((GuideActivity)context).finish();

            // finish only schedules the close, so this write still runs after it.
            new SharesUtils(context).writeString("isOne", "1");
        }
    }
}
