/*
 * Shows the user's points balance and a paged list of point records that can be filtered to all,
 * spent or earned entries. On each resume it asynchronously fetches the balance from the
 * personal-center endpoint and page 1 of the records. The three tabs set type, reset page to 1 and
 * request again. Pull-down and pull-up reuse the same request with page 1 or the next page.
 * Records build up in integralList, which is cleared whenever a page-1 response arrives and is
 * then handed to a new IntegralListAdapter.
 */
package com.zk.intelligentlock;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elriria.baseapp.base.activity.BaseActivity;
import com.elriria.baseapp.http.OkHttpUtils;
import com.elriria.baseapp.http.callback.StringCallback;
import com.elriria.baseapp.json.GsonUtil;
import com.elriria.baseapp.utils.SharesUtils;
import com.zk.intelligentlock.adapter.IntegralListAdapter;
import com.zk.intelligentlock.bean.IntegralBean;
import com.zk.intelligentlock.bean.PersonCenterInfoBean;
import com.zk.intelligentlock.utils.LoadUrl;
import com.zk.intelligentlock.xlistview.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc 我的积分
 */
public class IntegralDisplayActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_exchange_records;
    private TextView tv_integral_all;//全部
    private TextView tv_integral_pay;//消耗
    private TextView tv_integral_in;//收入
    /**
     * Balance label: first filled from the cached point value, then overwritten when
     * personalCenter returns.
     */
    private TextView tv_integral;
    private XListView lv_integral_record_list;

    private SharesUtils sharesUtils;
    private int type = 3;//1 收入  2消耗 3全部
    /**
     * Resume, refresh and the tabs go back to page 1; load-more asks for the next page.
     */
    private int page = 1;//页数  1
    /**
     * limit is never changed in this class. Every request asks for 10 records.
     */
    private int limit = 10;//当页多少对象  10
    /**
     * Created on the first non-null records response and kept across pages and tabs.
     */
    private List<IntegralBean.ReturnDataBean> integralList;

    @Override
    public void initView() {
        super.initView();
        initTop();
        sharesUtils = new SharesUtils(mContext);
        // Cached balance from the shared preferences; an empty value shows as 0 until the server
        // answers.
        String user_point = sharesUtils.readString("point", "");
        tv_integral = getView(R.id.tv_integral);
        if (user_point.equals("")) {
            tv_integral.setText("0");
        } else {
            tv_integral.setText(user_point);
        }
        tv_exchange_records = (TextView) findViewById(R.id.tv_exchange_records);//兑换记录
        tv_exchange_records.setOnClickListener(this);
        tv_integral_all = getView(R.id.tv_integral_all);
        tv_integral_pay = getView(R.id.tv_integral_pay);
        tv_integral_in = getView(R.id.tv_integral_in);
        lv_integral_record_list = getView(R.id.lv_integral_record_list);
        lv_integral_record_list.setXListViewListener(xListViewListener);
        // Load-more is enabled once here and never turned off in this class, so every pull-up asks
        // for another page.
        lv_integral_record_list.setPullLoadEnableEnd(true);
        tv_integral_all.setOnClickListener(this);
        tv_integral_pay.setOnClickListener(this);
        tv_integral_in.setOnClickListener(this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_integral;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The balance and records requests run at the same time. Their responses can arrive in
        // either order, since they update different views.
        personalCenter();//个人中心
        // Reset before the request, so coming back to this screen reloads from the start instead
        // of appending.
        page = 1;
        integral();//积分
    }

    private void initTop() {
        TextView tv_title = getView(R.id.tv_title);
        tv_title.setText("我的积分");
        final ImageView iv_title_back = getView(R.id.iv_title_back);
        iv_title_back.setVisibility(View.VISIBLE);
        iv_title_back.setImageResource(R.mipmap.top_back_arrow);
        iv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles the records link and the three filter tabs. Each tab click drops the pages
        // loaded under the previous filter.
        switch (v.getId()) {
            case R.id.tv_exchange_records://兑换记录
                // This link opens IntegralShopActivity and then finishes this screen, so going
                // back from the shop does not return here.
                Intent shopIntent=new Intent(getApplicationContext(), IntegralShopActivity.class);
                startActivity(shopIntent);
                finish();
                break;
            case R.id.tv_integral_all://全部
                // Type 3 asks for every record. The selected tab's text turns #222222 and the
                // other two turn #999999; page 1 makes the response replace the list.
                type = 3;
                page = 1;
                tv_integral_all.setTextColor(Color.parseColor("#222222"));
                tv_integral_pay.setTextColor(Color.parseColor("#999999"));
                tv_integral_in.setTextColor(Color.parseColor("#999999"));
                integral();
                break;
            case R.id.tv_integral_pay://消耗
                type = 2;
                page = 1;
                tv_integral_all.setTextColor(Color.parseColor("#999999"));
                tv_integral_pay.setTextColor(Color.parseColor("#222222"));
                tv_integral_in.setTextColor(Color.parseColor("#999999"));
                integral();
                break;
            case R.id.tv_integral_in://收入
                type = 1;
                page = 1;
                tv_integral_all.setTextColor(Color.parseColor("#999999"));
                tv_integral_pay.setTextColor(Color.parseColor("#999999"));
                tv_integral_in.setTextColor(Color.parseColor("#222222"));
                integral();
                break;
        }
    }

    /**
     * 个人中心
     */
    private void personalCenter() {
        String user_id = sharesUtils.readString("user_id", "");
        String login_token = sharesUtils.readString("login_token", "");
        OkHttpUtils
                .post()
                .url(LoadUrl.personalCenter)
                .addParams("user_id", user_id)
                .addParams("login_token", login_token)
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
                            // Only a 200 return_code with non-null return_data updates the
                            // balance. The new value is shown but not written back to the shared
                            // preferences.
                            if (jsonObject.getString("return_code").equals("200")) {
                                PersonCenterInfoBean bean = new GsonUtil().getJsonObject(response.toString(), PersonCenterInfoBean.class);
                                PersonCenterInfoBean.ReturnDataBean data = bean.getReturn_data();
                                if (data != null) {
                                    tv_integral.setText(data.getPoint() + "");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    private void integral() {
        String user_id = sharesUtils.readString("user_id", "");
        String login_token = sharesUtils.readString("login_token", "");
        // Besides the login values, it sends the current type filter, the page, limit 10 and order
        // desc.
        OkHttpUtils
                .post()
                .url(LoadUrl.integral)
                .addParams("user_id", user_id)
                .addParams("login_token", login_token)
                .addParams("type", type + "")
                .addParams("page", page + "")
                .addParams("limit", limit + "")
                .addParams("order", "desc")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            // Any other return_code leaves the records unchanged and shows no
                            // message.
                            if (jsonObject.getString("return_code").equals("200")) {
                                IntegralBean integralBean = new GsonUtil().getJsonObject(response, IntegralBean.class);
                                List<IntegralBean.ReturnDataBean> data = integralBean.getReturn_data();
                                // A null return_data skips the update, but an empty list on page 1
                                // still clears the records.
                                if (data != null) {
                                    if (integralList == null) {
                                        integralList = new ArrayList<>();
                                    }
                                    // Page 1 replaces the whole list and later pages append to
                                    // it. Null data leaves the list as it was.
                                    if (page == 1) {
                                        integralList.clear();
                                    }
                                    integralList.addAll(data);
                                    // A new adapter is attached on every response instead of
                                    // notifying an existing one, so the list view is rebuilt from
                                    // integralList each time.
                                    lv_integral_record_list.setAdapter(new IntegralListAdapter(mContext, integralList));

                                }
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * 刷新监听
     */
    private XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {
        // Refresh asks for page 1 again and load more for the next page. onLoad stops both
        // indicators before the response arrives.
        @Override
        public void onRefresh() {
            page = 1;
            integral();
            onLoad();
        }

        @Override
        public void onLoadMore() {
            page++;
            integral();
            onLoad();
        }
    };

    /**
     * Stops the pull-down and pull-up indicators and stamps the header with the current local
     * time.
     */
    private void onLoad() {
        lv_integral_record_list.stopRefresh();
        lv_integral_record_list.stopLoadMore();
        lv_integral_record_list.setRefreshTime(new Date().toLocaleString());
    }


}
