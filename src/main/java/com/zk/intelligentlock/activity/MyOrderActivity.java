/*
 * Hosts a two-page order screen where a ViewPager shows a BuyOrderFragment at index 0 and an
 * AddOrderFragment at index 1, with two radio buttons and two underline views above it acting as
 * tabs. Tapping a tab moves the pager, and onPageSelected restyles both tabs for whichever page
 * became current, so a swipe and a tap end in the same tab state. The back arrow finishes the
 * activity. initFragment has to run before the adapter is built, because the adapter reads the
 * fragments list it fills.
 */
package com.zk.intelligentlock.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elriria.baseapp.base.activity.BaseActivity;
import com.zk.intelligentlock.R;
import com.zk.intelligentlock.fragment.AddOrderFragment;
import com.zk.intelligentlock.fragment.BuyOrderFragment;

import java.util.ArrayList;

/**
 * 我的订单页
 */

public class MyOrderActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPager vp_order;
    private RadioButton rbtn_buy_goods, rbtn_add_goods;
    /**
     * The order of this list defines the tab indexes: 0 is the buy page and 1 is the add page, and
     * both onClick and onPageSelected rely on that mapping.
     */
    private ArrayList<Fragment> fragments;
    private LinearLayout line_order_buy_add;
    private TextView tv_buy_line, tv_add_line;

    @Override
    public void initView() {
        initStatusBar(R.color.color_f8);
        super.initView();
        initTop();
        line_order_buy_add = getView(R.id.line_order_buy_add);
        rbtn_buy_goods = getView(R.id.rbtn_buy_goods);
        rbtn_add_goods = getView(R.id.rbtn_add_goods);
        tv_buy_line = getView(R.id.tv_buy_line);
        tv_add_line = getView(R.id.tv_add_line);

        rbtn_buy_goods.setOnClickListener(this);
        rbtn_add_goods.setOnClickListener(this);

        // The list must exist before the adapter is created below, otherwise the adapter would
        // hold null and its getCount would fail.
        initFragment();
        vp_order = getView(R.id.vp_order);
        vp_order.setAdapter(new ClassifyAdapter(getSupportFragmentManager(), fragments));
        // Registering this listener routes both swipes and the setCurrentItem calls from tab taps
        // to onPageSelected.
        vp_order.addOnPageChangeListener(this);
    }

    private void initTop() {
        RelativeLayout lineTitleLayout = getView(R.id.line_title_layout);
        lineTitleLayout.setBackgroundResource(R.color.color_f8);
        TextView tvTitle = getView(R.id.tv_title);
        tvTitle.setText("我的订单");

        ImageView ivBack = getView(R.id.iv_title_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setImageResource(R.mipmap.top_back_arrow);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initFragment() {
        fragments = new ArrayList<>();
        fragments.add(new BuyOrderFragment());
        fragments.add(new AddOrderFragment());
    }

    @Override
    public void onClick(View v) {
        // The tab cases only uncheck the other button, swap the underlines and move the pager;
        // text size and colour are set by onPageSelected, which ViewPager calls when
        // setCurrentItem actually changes the page.
        switch (v.getId()) {
            case R.id.iv_title_back:
                finish();
                break;
            case R.id.rbtn_buy_goods:
                rbtn_add_goods.setChecked(false);
                tv_buy_line.setVisibility(View.VISIBLE);
                tv_add_line.setVisibility(View.GONE);
                vp_order.setCurrentItem(0);
                break;
            case R.id.rbtn_add_goods:
                vp_order.setCurrentItem(1);
                rbtn_buy_goods.setChecked(false);
                tv_buy_line.setVisibility(View.GONE);
                tv_add_line.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Any position other than 0 is treated as the add page, which holds because the pager has
        // exactly two entries. For example, swiping to index 1 makes the add tab 19 sp in color_35
        // and the buy tab 14 sp in color_7b.
        if (position == 0) {
            rbtn_add_goods.setChecked(false);
            rbtn_buy_goods.setChecked(true);
            rbtn_buy_goods.setTextSize(19);
            rbtn_add_goods.setTextSize(14);
            rbtn_buy_goods.setTextColor(ContextCompat.getColor(mContext, R.color.color_35));
            rbtn_add_goods.setTextColor(ContextCompat.getColor(mContext, R.color.color_7b));
            tv_buy_line.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the hidden underline's space in the layout, so the tabs do not shift
            // when the selection changes.
            tv_add_line.setVisibility(View.INVISIBLE);
        } else {
            rbtn_buy_goods.setChecked(false);
            rbtn_add_goods.setChecked(true);
            rbtn_buy_goods.setTextSize(14);
            rbtn_add_goods.setTextSize(19);
            rbtn_buy_goods.setTextColor(ContextCompat.getColor(mContext, R.color.color_7b));
            rbtn_add_goods.setTextColor(ContextCompat.getColor(mContext, R.color.color_35));
            tv_buy_line.setVisibility(View.INVISIBLE);
            tv_add_line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Serves fragments from the list it is given rather than creating them, so getItem returns the
     * same instance for a position each time, and getCount follows the list size.
     */
    public class ClassifyAdapter extends FragmentPagerAdapter {

        private ArrayList<Fragment> fragmentsList;

        public ClassifyAdapter(FragmentManager fm, ArrayList<Fragment> fragmentsl) {
            super(fm);
            fragmentsList = fragmentsl;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentsList.size();
        }

    }

    @Override
    protected int getContentViewId() {
        // This layout must contain every id looked up in initView and initTop, including the
        // shared title bar views.
        return R.layout.activity_my_order;
    }

}
