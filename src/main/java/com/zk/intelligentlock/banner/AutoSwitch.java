/*
 * A FrameLayout banner that wraps a ViewPager, a row of indicator dots and an "n/total" counter,
 * and advances the pager on a timer. The constructor inflates the layout and reads styled
 * attributes. setAdapter installs an AutoSwitchAdapter, builds one dot per item, marks the current
 * one and starts the timer. Timing uses a single delayed MESSAGE_SWITCH message: each handled
 * message moves one page forward and queues the next. Dragging pauses the timer and releasing
 * restores the choice last made through setAutoSwitch; detaching from the window stops it and
 * reattaching restarts it.
 */
package com.zk.intelligentlock.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elriria.baseapp.base.constant.Constant;
import com.zk.intelligentlock.R;

public class AutoSwitch extends FrameLayout {
    public static final int MESSAGE_SWITCH = 0;
    private ViewPager mViewPager; // 轮播的ViewPager
    private LinearLayout ll_dots; // 轮播指示器容器
    private TextView tv_banner_num; // 轮播图的数字显示
    private AutoSwitchAdapter mAdapter;//图片轮播适配器
    /**
     * Index of the dot currently drawn as selected, so the next page change can reset that dot
     * before highlighting the new one.
     */
    private int mPositionPre = 0; // 上一张图片的位置positon
    /**
     * mAutoSwitch is the live flag and is turned off during a drag. mAutoSwitchUserWant keeps what
     * setAutoSwitch last asked for, so releasing a drag can restore it.
     */
    private boolean mAutoSwitch; // 是否自动轮播
    private boolean mAutoSwitchUserWant = true; // 是否自动轮播
    private int mCommonCircleResId; // 正常状态图片
    private int mSelectedCircleResId; // 选中状态图片
    private int mIndicatorSize; // 指示器点的大小
    private int mIndicatorSpace; // 指示器点的间距，即两个点直接间隔多大的空间
    private int mIndicatorMarginBottom; // 指示器点布局的底部mIndicatorMarginBottom。

    public AutoSwitch(Context context) {
        this(context, null);
    }

    public AutoSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.image_auto_switch, this);
        //init subViews
        mViewPager = (ViewPager) findViewById(R.id.vp_image_container);
        ll_dots = (LinearLayout) findViewById(R.id.ll_dots);
        tv_banner_num = (TextView) findViewById(R.id.tv_banner_num);
        // When attrs is null, as from the one-argument constructor, every get call below returns
        // its default. The defaults are auto switching on, 3333 ms delay, 8 dp dots, 4 dp spacing,
        // 10 dp bottom margin and centered dots.
        TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.AutoSwitch, 0, 0);
        if (ta != null) {
            // 按 R.styleable.AutoSwitch 中的属性下标读取
            mAutoSwitch = ta.getBoolean(R.styleable.AutoSwitch_autoSwitch, true);
            mCommonCircleResId = ta.getResourceId(R.styleable.AutoSwitch_commonCircle, R.drawable.circle_common);
            mSelectedCircleResId = ta.getResourceId(R.styleable.AutoSwitch_selectedCircle, R.drawable.circle_selected);
            mDelayMills = ta.getInt(R.styleable.AutoSwitch_delayMills, 3333);
            mIndicatorSize = ta.getDimensionPixelSize(R.styleable.AutoSwitch_indicatorSize, 8 * Constant.dp);
            mIndicatorSpace = ta.getDimensionPixelSize(R.styleable.AutoSwitch_indicatorSpace, 4 * Constant.dp);
            mIndicatorMarginBottom = ta.getDimensionPixelSize(R.styleable.AutoSwitch_indicatorMarginBottom, 10 * Constant.dp);
            ll_dots.setGravity(ta.getInt(R.styleable.AutoSwitch_indicatorGravity, Gravity.CENTER));
        }

    }

    private int mDelayMills; // 延时时间ms

    /**
     * This handler binds to the looper of the thread that builds the view. Returning false lets
     * Handler's own handleMessage also run, and that does nothing here.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Checking mAutoSwitch here makes a message queued before switching was turned off a
            // no-op.
            if (msg.what == MESSAGE_SWITCH && mAutoSwitch) {
                //延时时间后, ViewPager位置+1, 并且继续发送延时信息
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                startSwitch();
            }
            return false;
        }
    });

    /**
     * Listeners are cleared only when replacing an earlier adapter. clearOnPageChangeListeners
     * also drops listeners that other code added through getViewPager.
     */
    public void setAdapter(AutoSwitchAdapter adapter) {
        //移除原有监听器
        if (mAdapter != null) {
            mViewPager.clearOnPageChangeListeners();
        }
        //移除之前, 添加新适配器之前, 清除所有的点
        ll_dots.removeAllViews();
        mAdapter = adapter;
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING://拖动时
                        // The timer is stopped only if it was running, then kept off for the whole
                        // drag.
                        if (mAutoSwitch) {
                            //按下时停止轮播
                            stopSwitch();
                        }
                        mAutoSwitch = false;
                        break;
                    // Settling is also reached when a smooth scroll started by setCurrentItem
                    // finishes. startSwitch then just replaces the one pending message.
                    case ViewPager.SCROLL_STATE_SETTLING://松开时
                        mAutoSwitch = mAutoSwitchUserWant;
                        if (mAutoSwitch) {
                            //太可以继续⾃动播放的话就开启轮播
                            startSwitch();
                        }
                        break;
                }
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            //轮播圆点的逻辑
            public void onPageSelected(int position) {
                // The dot indices assume one dot per item. For example, position 7 with 3 items
                // gives index 1 and the text "2/3". Items added by updateData after the dots were
                // built have no dot, so the dots stay as they are on those pages.
                if (ll_dots.getVisibility() == VISIBLE) {
                    //有内容时, 才能够显示
                    //真实的位置
                    position = position % mAdapter.getDataSize();
                    if (position < ll_dots.getChildCount()) {
                        //设置正常背景
                        ll_dots.getChildAt(mPositionPre).setBackgroundResource(mCommonCircleResId);
                        //设置选中背景
                        ll_dots.getChildAt(position).setBackgroundResource(mSelectedCircleResId);


                        mPositionPre = position;
                    }
                    tv_banner_num.setText((position + 1)+"/"+mAdapter.getDataSize());   // 数字提示

                }
            }
        });

        //⾃适应间距 ＋ 插入点

        ll_dots.setPadding(mIndicatorSpace, 0, mIndicatorSpace, 0);
        // The cast relies on ll_dots sitting directly in a FrameLayout in the inflated layout, so
        // its params are FrameLayout.LayoutParams.
        FrameLayout.LayoutParams lp = (LayoutParams) ll_dots.getLayoutParams();
        lp.bottomMargin = mIndicatorMarginBottom;
        ll_dots.setLayoutParams(lp);
        // Each dot is a square of mIndicatorSize. Every dot except the first gets mIndicatorSpace
        // as a left margin. For example, 3 dots have 2 gaps, plus the same spacing as padding on
        // both ends of the row.
        for (int i = 0; i < mAdapter.getDataSize(); i++) {
            View v = new View(getContext());
            v.setBackground(getDrawable(mCommonCircleResId));
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(mIndicatorSize, mIndicatorSize);
            if (i != 0) llp.leftMargin = mIndicatorSpace;
            v.setLayoutParams(llp);
            ll_dots.addView(v);
        }
        // This guard avoids a modulo by zero. For example, if the current item is 5 with 3 items,
        // dot 2 is selected and the counter reads "3/3".
        if (mAdapter.getDataSize() != 0)
        {
            ll_dots.getChildAt(mViewPager.getCurrentItem() % mAdapter.getDataSize()).setBackgroundResource(mSelectedCircleResId);
            mPositionPre = mViewPager.getCurrentItem() % mAdapter.getDataSize();
            tv_banner_num.setText((mViewPager.getCurrentItem() % mAdapter.getDataSize() + 1)+"/"+mAdapter.getDataSize());   // 数字提示
        }
        //开始切换
        startSwitch();
    }


    private Drawable getDrawable(@DrawableRes int id) {
        return ContextCompat.getDrawable(getContext(), id);
    }



    /**
     * Only messages queued after this call use the new delay; a pending message keeps the old one.
     */
    public void setDelayMills(int delayMills) {
        mDelayMills = delayMills;
    }

    /**
     * Both flags are set, so a later drag release restores this choice rather than the state
     * before the drag.
     */
    public void setAutoSwitch(boolean auto) {
        mAutoSwitch = auto;
        mAutoSwitchUserWant = auto;//自动播放指示
        if (mAutoSwitch) {
            startSwitch();
        } else {
            stopSwitch();
        }
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    /**
     * 自定义轮播圆点
     */
    public void customizeIndicator(int commonCircle, int selectedCircle) {
        // Existing dots keep their drawables until a page change or the next setAdapter redraws
        // them.
        mCommonCircleResId = commonCircle;
        mSelectedCircleResId = selectedCircle;
    }

    public LinearLayout getIndicator() {
        return ll_dots;
    }

    public void setNumVisibility(boolean isNumVisibility) {
        if (isNumVisibility) {
            tv_banner_num.setVisibility(View.VISIBLE);
        } else {
            // GONE also removes the counter from layout, not just from view.
            tv_banner_num.setVisibility(View.GONE);
        }
    }

    /**
     * Removing first keeps at most one pending switch message. Without it, repeated calls from
     * drag release, setAdapter or reattach would stack messages and speed up the switching.
     */
    private void startSwitch() {
        if (!mAutoSwitch) {
            return;
        }
        stopSwitch();
        mHandler.sendEmptyMessageDelayed(MESSAGE_SWITCH, mDelayMills);
    }

    private void stopSwitch() {
        mHandler.removeMessages(MESSAGE_SWITCH);
    }

    /**
     * Switching stops while the banner is off screen, so the queued message holds no closed
     * screen, and starts again when it comes back.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The timer restarts only once an adapter exists, since before setAdapter there are no
        // pages to move through.
        if (mAdapter != null) startSwitch();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The pending message is removed before the view leaves the window, so no switch runs
        // while it is detached.
        stopSwitch();
        super.onDetachedFromWindow();
    }

}
