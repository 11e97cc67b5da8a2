/*
 * Shows the user's balance and a paged wallet-record list that can be filtered to all, expense or
 * income records. initView binds the views and listeners, and each onResume sends two requests:
 * personalCenter fills the balance text, and balance() loads page 1 of records. The fields page
 * and type are shared state: tab clicks and pull gestures set them, then call balance(), which
 * reads them when it builds the request. A response whose return_code is "200" is parsed with
 * GsonUtil. Page 1 replaces walletList and later pages append to it, while one WalletListAdapter
 * over that list is created once and then only notified.
 */
package com.zk.intelligentlock.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elriria.baseapp.base.activity.BaseActivity;
import com.elriria.baseapp.http.OkHttpUtils;
import com.elriria.baseapp.http.callback.StringCallback;
import com.elriria.baseapp.json.GsonUtil;
import com.elriria.baseapp.utils.SharesUtils;
import com.zk.intelligentlock.R;
import com.zk.intelligentlock.adapter.WalletAdapter;
import com.zk.intelligentlock.adapter.WalletListAdapter;
import com.zk.intelligentlock.bean.PersonCenterInfoBean;
import com.zk.intelligentlock.bean.WalletBean;
import com.zk.intelligentlock.utils.LoadUrl;
import com.zk.intelligentlock.xlistview.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletActivity extends BaseActivity implements View.OnClickListener {
    private XListView lv_wallet;
    private TextView tv_wallet_recharge, tv_wallet_money;
    private TextView tv_money_all, tv_money_pay, tv_money_in;
    private String userId;
    private SharesUtils sharesUtils;
    private WalletAdapter adapter;
    /**
     * Backing list handed to WalletListAdapter. It is only cleared and appended in place, never
     * reassigned, so the adapter keeps seeing the current records.
     */
    private List<WalletBean.ReturnDataBean> walletList = new ArrayList<>();
    /**
     * One-based page number sent with each record request. onResume, the tabs and pull-to-refresh
     * reset it to 1, and onLoadMore increments it.
     */
    private int page = 1;
    /**
     * Starts at 3, so the first load after onResume asks for every record until a tab is tapped.
     */
    private int type = 3;//1收入，2支出，3全部
    private WalletListAdapter listAdapter;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_wallet;
    }

    @Override
    public void initView() {
        initStatusBar(R.color.color_btn);
        super.initView();
        initTop();
        sharesUtils = new SharesUtils(mContext);
        // Read with "0" as the fallback; the two request methods read user_id again themselves,
        // with "" as the fallback.
        userId = sharesUtils.readString("user_id", "0");
        lv_wallet = getView(R.id.lv_wallet);
        lv_wallet.setXListViewListener(xListViewListener);
        // Load-more starts enabled; the first successful records response resets it from the size
        // of the page it returned.
        lv_wallet.setPullLoadEnableEnd(true);
        tv_wallet_recharge = getView(R.id.tv_wallet_recharge);
        tv_wallet_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, RechargeActivity.class));
            }
        });
        tv_wallet_money = getView(R.id.tv_wallet_money);
        tv_money_all = getView(R.id.tv_money_all);
        tv_money_pay = getView(R.id.tv_money_pay);
        tv_money_in = getView(R.id.tv_money_in);
        tv_money_all.setOnClickListener(this);
        tv_money_pay.setOnClickListener(this);
        tv_money_in.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Both requests run on every resume, so the balance and the list reload from page 1 when
        // returning from RechargeActivity.
        super.onResume();
        // Only updates the balance text; the record list comes from balance() below.
        personalCenter();//个人中心信息
        page = 1;
        balance();
    }

    private void initTop() {
        RelativeLayout line_title_layout = getView(R.id.line_title_layout);
        line_title_layout.setBackgroundResource(R.color.color_btn);
        TextView tv_title = getView(R.id.tv_title);
        tv_title.setText("我的余额");
        ImageView iv_title_back = getView(R.id.iv_title_back);
        iv_title_back.setVisibility(View.VISIBLE);
        iv_title_back.setImageResource(R.mipmap.top_back_arrow);
        iv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The selected tab is drawn #222222 and the other two #999999. The new type, from page 1, is
     * stored before balance() runs, because the request reads the fields when it is built.
     */
    @Override
    public void onClick(View v) {
        // Each of the three tab ids follows the same pattern, so the list restarts at page 1 under
        // the new filter. Clicks from any other view match no case and do nothing.
        switch (v.getId()) {
            case R.id.tv_money_all:
                tv_money_all.setTextColor(Color.parseColor("#222222"));
                tv_money_pay.setTextColor(Color.parseColor("#999999"));
                tv_money_in.setTextColor(Color.parseColor("#999999"));
                type = 3;
                page = 1;
                balance();
                break;
            case R.id.tv_money_pay:
                tv_money_pay.setTextColor(Color.parseColor("#222222"));
                tv_money_all.setTextColor(Color.parseColor("#999999"));
                tv_money_in.setTextColor(Color.parseColor("#999999"));
                type = 2;
                page = 1;
                balance();
                break;
            case R.id.tv_money_in:
                tv_money_in.setTextColor(Color.parseColor("#222222"));
                tv_money_pay.setTextColor(Color.parseColor("#999999"));
                tv_money_all.setTextColor(Color.parseColor("#999999"));
                type = 1;
                page = 1;
                balance();
                break;
        }
    }

    /**
     * 个人中心信息
     */
    private void personalCenter() {
        // The user id and token are read from SharesUtils on every call, so each request uses the
        // values stored at that moment.
        final String userId = sharesUtils.readString("user_id", "");
        String loginToken = sharesUtils.readString("login_token", "");
        OkHttpUtils
                .post()
                .url(LoadUrl.personalCenter)
                .addParams("user_id", userId)
                .addParams("login_token", loginToken)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // getString throws JSONException when return_code is missing; the
                            // catch below only logs it, and the balance text keeps its old value.
                            String state = json.getString("return_code");
                            if (state.equals("200")) {
                                GsonUtil gu = new GsonUtil();
                                PersonCenterInfoBean bean = gu.getJsonObject(response, PersonCenterInfoBean.class);
                                PersonCenterInfoBean.ReturnDataBean returnData = bean.getReturn_data();
                                if (returnData != null) {
                                    // Appending "" turns the balance into the display string,
                                    // whatever type getBalance returns.
                                    tv_wallet_money.setText(returnData.getBalance() + "");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 我的余额
     */
    private void balance() {
        // A local copy that shadows the userId field.
        final String userId = sharesUtils.readString("user_id", "");
        String loginToken = sharesUtils.readString("login_token", "");
        OkHttpUtils
                .post()
                .url(LoadUrl.balance)
                .addParams("user_id", userId)
                .addParams("login_token", loginToken)
                .addParams("type", type + "")//1收入，2支出，3全部
                .addParams("limit", "10")
                .addParams("page", page + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            String state = json.getString("return_code");
                            if (state.equals("200")) {
                                GsonUtil gu = new GsonUtil();
                                WalletBean bean = gu.getJsonObject(response, WalletBean.class);
                                List<WalletBean.ReturnDataBean> list = bean.getReturn_data();
                                if (walletList != null) {
                                    // Page 1 replaces the whole list with the returned records;
                                    // later pages are appended to it.
                                    if (page == 1) {
                                        walletList.clear();
                                    }
                                    walletList.addAll(list);
                                    // The adapter is built on the first successful response and
                                    // attached to the list view. Later responses only notify it,
                                    // because it holds the same walletList that was just updated.
                                    if (listAdapter == null) {
                                        listAdapter = new WalletListAdapter(mContext, walletList);
                                        lv_wallet.setAdapter(listAdapter);
                                    } else {
                                        listAdapter.notifyDataSetChanged();
                                    }
                                    // Load-more stays on while a response fills its page of 10.
                                    lv_wallet.setPullLoadEnableEnd(list.size() >= 10);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 加载
     */
    private XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {
        // Pull-down: restart from page 1 with the current type; the page-1 response clears the old
        // records.
        @Override
        public void onRefresh() {
            page = 1;
            balance();
            // balance() is asynchronous, so the header and footer indicators stop as soon as the
            // request is sent, not when its response arrives.
            onLoad();
        }

        // Pull-up: the page is advanced before the request, so from page 1 this asks for page 2,
        // and its records are appended.
        @Override
        public void onLoadMore() {
            page++;
            balance();
            onLoad();
        }
    };

    /**
     * 加载
     */
    private void onLoad() {
        // Stops both indicators, because the same helper ends either gesture.
        lv_wallet.stopRefresh();
        lv_wallet.stopLoadMore();
        // The "last refreshed" label shows the device's local time when the request was sent.
        lv_wallet.setRefreshTime(new Date().toLocaleString());
    }
}
