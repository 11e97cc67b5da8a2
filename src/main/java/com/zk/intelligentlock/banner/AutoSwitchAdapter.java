/*
 * A base PagerAdapter for the banner. It maps pager positions to data indices with a modulo so a
 * short list can be paged endlessly, and it recycles page views. Subclasses supply the data size,
 * fill a page view for a real index and handle clicks. instantiateItem takes a view from a queue
 * that destroyItem fills, or asks getEmptyItemView for a new one. getCount reports
 * Integer.MAX_VALUE while infiniteLoop returns true, which is the default.
 */
package com.zk.intelligentlock.banner;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayDeque;

public abstract class AutoSwitchAdapter extends PagerAdapter {
    //空闲view的缓存
    private ArrayDeque<View> mReusableItemView = new ArrayDeque<>();

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        //图片具体位置
        final int realPosition = position % getDataSize();
        // poll returns null when no recycled view is waiting, and a fresh view is created then.
        View view = mReusableItemView.poll();
        if (view == null) view = getEmptyItemView(container);

        // The listener is replaced on every bind because views are reused, so a click always
        // reports the index of the page the view now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPageClicked(realPosition, v);
            }
        });
        onLoadPage(realPosition, view);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (object instanceof View) {
            View view = (View) object;
            container.removeView(view);
            // Views go to the tail and are polled from the head, so the longest-idle view is
            // reused first.
            mReusableItemView.add(view);
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public int getCount() {
        //计算页面的个数
        return getDataSize() == 0 ? 0 : infiniteLoop() ? Integer.MAX_VALUE : getDataSize();
    }

    //空闲时的视图
    public View getEmptyItemView(ViewGroup container) {
        ImageView view = new ImageView(container.getContext());//这里先写死, 是图片
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));  //fit_xy 拉伸填充, centter 不缩放
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        return view;
    }

    public abstract int getDataSize();

    public abstract void onLoadPage(int position, View view);

    public abstract void onPageClicked(int realPosition, View v);

    /**
     * Subclasses can return false to get one page per item with no wrap-around.
     */
    public boolean infiniteLoop() {
        return true;
    }
}
