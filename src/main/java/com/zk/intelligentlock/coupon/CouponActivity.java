/*
 * Screen listing the user's coupons, with three tabs that each set a numeric type (1, 2 or 3) and
 * then reload. Every load goes through coupon1, which posts the stored user_id and login_token
 * with the current type to LoadUrl.coupon. On return_code "200" it refills couponList1 in place
 * and shows it through NoUseCouponAdapter, whichever tab is chosen. onResume and both pull
 * gestures of the XListView also call coupon1, so the type field is the shared state that decides
 * which list the request asks for.
 */
package com.zk.intelligentlock.coupon;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elriria.baseapp.base.activity.BaseActivity;
import com.elriria.baseapp.http.OkHttpUtils;
import com.elriria.baseapp.http.callback.StringCallback;
import com.elriria.baseapp.json.GsonUtil;
import com.elriria.baseapp.utils.SharesUtils;
import com.zk.intelligentlock.R;
import com.zk.intelligentlock.goodsinfo.NoScrollViewPager;
import com.zk.intelligentlock.utils.LoadUrl;
import com.zk.intelligentlock.xlistview.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券
 */
public class CouponActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in initView; coupon1 reads from it, so it must be set before any load runs.
     */
    private SharesUtils sharesUtils;
    /**
     * Sent as the type parameter on every request; starts at 1, the first tab, and is set to 1, 2
     * or 3 by the tab clicks.
     */
    private int type = 1;
    private TextView tv_no_use_coupon;
    private TextView tv_used_coupon;
    private TextView tv_over_time_coupon;
    /**
     * Underline views beneath the three tabs; onClick gives one of them the accent colour and
     * resets the other two.
     */
    private View no_use_xiahuaxian;
    private View used_xiahuaxian;
    private View over_time_xiahuaxian;
    private NoUseCouponAdapter adapter1;
    private UsedCouponAdapter adapter2;
    private XListView lv_coupon_list;
    private int page = 1;
    /**
     * A single list instance shared with adapter1; it is cleared and refilled, never replaced, so
     * the adapter always sees the current data.
     */
    private List<NewCouponBean.ReturnDataBean> couponList1 = new ArrayList<>();
    private NoScrollViewPager viewPager;

    @Override
    public void initView() {
        super.initView();
        initTop();
        sharesUtils = new SharesUtils(mContext);

        lv_coupon_list = getView(R.id.lv_coupon_list);
        // The empty-state image shows whenever the list has no rows, including before the first
        // response arrives.
        lv_coupon_list.setEmptyView(getView(R.id.iv_no_use_coupon));
        lv_coupon_list.setXListViewListener(xListViewListener);
        lv_coupon_list.setPullLoadEnableEnd(true);

        tv_no_use_coupon = getView(R.id.tv_no_use_coupon);
        tv_used_coupon = getView(R.id.tv_used_coupon);
        tv_over_time_coupon = getView(R.id.tv_over_time_coupon);
        no_use_xiahuaxian = getView(R.id.no_use_xiahuaxian);
        used_xiahuaxian = getView(R.id.used_xiahuaxian);
        over_time_xiahuaxian = getView(R.id.over_time_xiahuaxian);
        tv_no_use_coupon.setOnClickListener(this);
        tv_used_coupon.setOnClickListener(this);
        tv_over_time_coupon.setOnClickListener(this);
    }

    private void initTop() {
        TextView tv_title = getView(R.id.tv_title);
        tv_title.setText("我的优惠券");
        ImageView iv_title_back = getView(R.id.iv_title_back);
        iv_title_back.setVisibility(View.VISIBLE);
        iv_title_back.setImageResource(R.mipmap.top_back_arrow);
        iv_title_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CouponActivity.this.finish();
            }
        });
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_coupon;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen comes back to the foreground, for whichever tab was last
        // chosen, since type keeps its value across pauses.
        coupon1();
    }

    @Override
    public void onClick(View v) {
        // Each case sets type, gives its own underline the accent colour, resets the other two to
        // #FFFFFF and reloads.
        switch (v.getId()) {
            case R.id.tv_no_use_coupon:
                type = 1;
                no_use_xiahuaxian.setBackgroundColor(Color.parseColor("#FFE10C"));
                used_xiahuaxian.setBackgroundColor(Color.parseColor("#FFFFFF"));
                over_time_xiahuaxian.setBackgroundColor(Color.parseColor("#FFFFFF"));
                coupon1();

                break;
            case R.id.tv_used_coupon:
                type = 2;
                no_use_xiahuaxian.setBackgroundColor(Color.parseColor("#FFFFFF"));
                used_xiahuaxian.setBackgroundColor(Color.parseColor("#FFE10C"));
                over_time_xiahuaxian.setBackgroundColor(Color.parseColor("#FFFFFF"));
                coupon1();
                break;
            case R.id.tv_over_time_coupon:
                type = 3;

                no_use_xiahuaxian.setBackgroundColor(Color.parseColor("#FFFFFF"));
                used_xiahuaxian.setBackgroundColor(Color.parseColor("#FFFFFF"));
                over_time_xiahuaxian.setBackgroundColor(Color.parseColor("#FFE10C"));
                coupon1();
                break;
        }
    }

    private void coupon1() {

        // Missing values are sent as empty strings, not left out.
        String user_id = sharesUtils.readString("user_id", "");
        String login_token = sharesUtils.readString("login_token", "");

        OkHttpUtils
                .post()
                .url(LoadUrl.coupon)
                .addParams("user_id", user_id)
                .addParams("login_token", login_token)
                .addParams("type", type + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String return_code = jsonObject.getString("return_code");
                            // Any other return_code leaves the current list as it was. A body
                            // without return_code throws a JSONException, which is only printed,
                            // with the same result.
                            if (return_code.equals("200")) {
                                GsonUtil gsonUtil = new GsonUtil();
                                NewCouponBean couponBean = gsonUtil.getJsonObject(response, NewCouponBean.class);

                                if (couponList1 != null) {
                                    couponList1.clear();
                                    couponList1.addAll(couponBean.getReturn_data());

                                    // The adapter is created only on the first successful load;
                                    // later loads just notify it, because it holds couponList1
                                    // itself.
                                    if (adapter1 == null) {
                                        adapter1 = new NoUseCouponAdapter(mContext, couponList1);
                                        lv_coupon_list.setAdapter(adapter1);
                                    } else {
                                        adapter1.notifyDataSetChanged();
                                    }
                                    lv_coupon_list.setPullLoadEnableEnd(false);



                                }


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void coupon3() {
    }

    /**
     * Both gestures call onLoad right after coupon1 returns rather than from the response
     * callback, so the header and footer indicators stop as soon as the request call returns.
     */
    private XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            page = 1;
            coupon1();
            onLoad();
        }

        @Override
        public void onLoadMore() {
            page = page + 1;
            coupon1();
            onLoad();
        }
    };

    private void onLoad() {
        lv_coupon_list.stopRefresh();
        lv_coupon_list.stopLoadMore();
        // Stamps the refresh header with the current time in the device's locale format.
        lv_coupon_list.setRefreshTime(new Date().toLocaleString());
    }
}
