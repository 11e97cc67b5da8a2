/*
 * Three-page intro shown in a ViewPager, each page a full image built in code. Tapping the third
 * page opens registration, finishes this activity and writes "isOne" = "1" through SharesUtils.
 * setTranslucentStatus sets or clears the translucent status-bar window flag.
 */
package com.zk.intelligentlock.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.elriria.baseapp.base.activity.BaseActivity;
import com.elriria.baseapp.utils.SharesUtils;
import com.zk.intelligentlock.R;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

    /**
     * Replaced by a new list in initView before the adapter receives it.
     */
    private List<View> viewList =new ArrayList<>();
    private ViewPager viewPager;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_guide;
    }

    @Override
    public void initView() {
        super.initView();
        ImageView iv1 = new ImageView(mContext);
        ImageView iv2 = new ImageView(mContext);
        ImageView iv3 = new ImageView(mContext);
        iv1.setImageResource(R.mipmap.guide_1);
        iv2.setImageResource(R.mipmap.guide_2);
        iv3.setImageResource(R.mipmap.guide_3);
        viewList = new ArrayList<>();
        viewList.add(iv1);
        viewList.add(iv2);
        viewList.add(iv3);
        viewPager = getView(R.id.vp_guide);
        viewPager.setAdapter(new MyViewPagerAdapter(viewList));
        viewPager.setCurrentItem(0);
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


    /**
     * Pages are the prebuilt views from the list rather than inflated layouts. instantiateItem
     * returns the view itself, which is why the identity test in isViewFromObject works.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private List<View> mListViews;

        public MyViewPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mListViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mListViews.get(position), 0);
            // Index 2 is the last of the three images; the listener is attached again each time
            // that page is instantiated.
            if(position==2){
                mListViews.get(position).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext,RegisterActivity.class);
                        mContext.startActivity(intent);
                        ((GuideActivity) mContext).finish();
                        // Runs after finish() has been requested; finish does not stop the current
                        // click handler, so the write still happens.
                        new SharesUtils(mContext).writeString("isOne","1");
                    }
                });
            }
            return mListViews.get(position);
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity check: page view and key object are the same instance.
            return arg0 == arg1;
        }
    }


}
