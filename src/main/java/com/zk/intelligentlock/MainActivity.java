/*
 * Runs the home screen. BaseActivity.onCreate calls this initView, which loads the layout,
 * publishes the instance and the drawer through static fields, copies the saved user id and token
 * into NComment, and commits the content and drawer fragments. It then wires the title bar and
 * four entry buttons and may open the first-login coupon dialog. A scan result returns through
 * onActivityResult. Each onResume posts the saved order number to the rebate endpoint and opens
 * RedPackageActivity when the answer's return_code is 200.
 */
package com.zk.intelligentlock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elriria.baseapp.base.activity.BaseActivity;
import com.elriria.baseapp.http.OkHttpUtils;
import com.elriria.baseapp.http.callback.StringCallback;
import com.elriria.baseapp.json.GsonUtil;
import com.elriria.baseapp.utils.SharesUtils;
import com.zk.intelligentlock.Independentpart.nutils.NComment;
import com.zk.intelligentlock.activity.AddGoodsActivity;
import com.zk.intelligentlock.activity.DialogCouponActivity;
import com.zk.intelligentlock.activity.GoodsListActivity;
import com.zk.intelligentlock.activity.MyBoxActivity;
import com.zk.intelligentlock.activity.RedPackageActivity;
import com.zk.intelligentlock.activity.ZxingActivity;
import com.zk.intelligentlock.bean.GetRebateAndIntegralBean;
import com.zk.intelligentlock.fragment.DrawerFragment;
import com.zk.intelligentlock.utils.LoadUrl;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home: UserFragment as content, DrawerFragment as drawer, scanner in the title bar and one entry
 * for each screen only the home starts.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Matched in onActivityResult to tell the scanner's result apart.
     */
    private static final int REQUEST_SCAN = 1;

    public static MainActivity activity;
    private DrawerLayout drawer_main;
    private SharesUtils sharesUtils;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        // Must run first: it sets the layout that every getView() below searches.
        super.initView();
        activity = this;
        sharesUtils = new SharesUtils(mContext);
        // "0" is passed as the fallback for both values.
        NComment.USER_ID = sharesUtils.readString("user_id", "0");
        NComment.LAND_TOKEN = sharesUtils.readString("login_token", "0");
        drawer_main = getView(R.id.drawer_main);
        // Set before the fragment transaction, which commit() runs later, so the layout is in
        // place before DrawerFragment is created.
        DrawerFragment.drawerLayout = drawer_main;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_main_content, new UserFragment())
                .replace(R.id.fl_main_drawer, new DrawerFragment())
                .commit();
        initTop();
        getView(R.id.tv_main_nearby).setOnClickListener(this);
        getView(R.id.tv_main_integral).setOnClickListener(this);
        getView(R.id.tv_main_my_box).setOnClickListener(this);
        getView(R.id.tv_main_add_goods).setOnClickListener(this);

        // The gift coupon of a first login is shown once.
        String coupon_num = sharesUtils.readString("coupon_num", "0");
        // Example: first_login "1" with coupon_num "5" stores "0" and then opens the dialog, so
        // later runs skip it. With coupon_num "0" nothing happens and first_login stays "1".
        if (sharesUtils.readString("first_login", "0").equals("1") && !coupon_num.isEmpty() && !coupon_num.equals("0")) {
            sharesUtils.writeString("first_login", "0");
            startActivity(new Intent(mContext, DialogCouponActivity.class));
        }
    }

    private void initTop() {
        ((TextView) getView(R.id.tv_title)).setText("首页");
        ImageView iv_title_back = getView(R.id.iv_title_back);
        iv_title_back.setImageResource(android.R.drawable.ic_menu_sort_by_size);
        iv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer must sit at the left edge for this call to open it.
                drawer_main.openDrawer(Gravity.LEFT);
            }
        });
        TextView tv_title_fan = getView(R.id.tv_title_fan);
        tv_title_fan.setVisibility(View.VISIBLE);
        tv_title_fan.setText("扫一扫");
        tv_title_fan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(mContext, ZxingActivity.class), REQUEST_SCAN);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_main_nearby:
                startActivity(new Intent(mContext, NearbyBoxActivity.class));
                break;
            case R.id.tv_main_integral:
                startActivity(new Intent(mContext, IntegralDisplayActivity.class));
                break;
            case R.id.tv_main_my_box:
                // The saved box_no travels under the extra key box_id.
                startActivity(new Intent(mContext, MyBoxActivity.class)
                        .putExtra("box_id", sharesUtils.readString("box_no", "")));
                break;
            case R.id.tv_main_add_goods:
                startActivity(new Intent(mContext, AddGoodsActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked: any returned Intent with extras is handled, while a scan
        // closed without data is ignored.
        if (requestCode == REQUEST_SCAN && data != null && data.getExtras() != null) {
            Bundle bundle = data.getExtras();
            // getInt gives 0 when result_type is absent, so a result without it ends in the
            // failure toast.
            if (bundle.getInt("result_type") == 1) {
                startActivity(new Intent(mContext, GoodsListActivity.class)
                        .putExtra("box_no", bundle.getString("result_string")));
            } else {
                showToast("解析二维码失败");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // SureOrderActivity keeps the paid order's number; RedPackageActivity marks it read with "-1".
        String order_sn = sharesUtils.readString("order_sn", "");
        // Runs on every resume, including the first one after onCreate, so the request repeats
        // until order_sn is empty or "-1".
        if (!order_sn.isEmpty() && !order_sn.equals("-1")) {
            getRebateAndIntegral(order_sn);
        }
    }

    private void getRebateAndIntegral(String order_sn) {
        // Credentials are read from the saved preferences here, not from the NComment copies, with
        // "" as the fallback.
        OkHttpUtils.post().url(LoadUrl.getRebateAndIntegral)
                .addParams("user_id", sharesUtils.readString("user_id", ""))
                .addParams("login_token", sharesUtils.readString("login_token", ""))
                .addParams("order_sn", order_sn)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // org.json's getString turns a numeric return_code into text, so both 200 and
                    // "200" match; a missing key or bad JSON throws JSONException, which is only
                    // logged.
                    if (new JSONObject(response).getString("return_code").equals("200")) {
                        GetRebateAndIntegralBean bean = new GsonUtil().getJsonObject(response, GetRebateAndIntegralBean.class);
                        // The response is parsed a second time with Gson to read the rebate; this
                        // callback already runs on the main thread through RequestCall.
                        startActivity(new Intent(mContext, RedPackageActivity.class)
                                .putExtra("money", bean.getReturn_data().getRebate_fee()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static only while it still points here, so an older instance's onDestroy
        // cannot wipe a newer one.
        if (activity == this) {
            activity = null;
        }
    }
}
