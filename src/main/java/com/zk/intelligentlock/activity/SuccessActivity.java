/*
 * Shows the payment-success screen for one order and fills in the rebate and points that order
 * earned. initView binds the views and reads the order number from the launching Intent. It then
 * posts that number, with the user id and login token from shared preferences, to the rebate
 * endpoint. The asynchronous callback parses the reply and writes the rebate amount and points
 * into two labels. Both the home button and the title back icon open MainActivity and close this
 * screen.
 */
package com.zk.intelligentlock.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elriria.baseapp.base.activity.BaseActivity;
import com.elriria.baseapp.http.OkHttpUtils;
import com.elriria.baseapp.http.callback.StringCallback;
import com.elriria.baseapp.json.GsonUtil;
import com.elriria.baseapp.utils.SharesUtils;
import com.zk.intelligentlock.MainActivity;
import com.zk.intelligentlock.R;
import com.zk.intelligentlock.bean.GetRebateAndIntegralBean;
import com.zk.intelligentlock.utils.LoadUrl;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SuccessActivity extends BaseActivity {
    /**
     * Order number taken from the "order_sn" Intent extra and sent unchanged as the request's
     * order_sn parameter.
     */
    private String order_sn;
    private TextView tv_fanli, tv_fanjifen, tv_go_home;
    private SharesUtils sharesUtils;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_success;
    }


    private Object rebateAndIntegral;
    private TextView tv_jixumai;

    @Override
    public void initView() {
        super.initView();
        initTop();
        sharesUtils = new SharesUtils(mContext);
        // Read before the request at the end of initView, which passes this value on.
        order_sn = getIntent().getStringExtra("order_sn");
        tv_fanli = getView(R.id.tv_fanli);
        tv_fanjifen = getView(R.id.tv_fanjifen);
        tv_go_home = getView(R.id.tv_go_home);
        tv_jixumai = getView(R.id.tv_jixumai);
        // The continue-shopping label is always hidden on this screen.
        tv_jixumai.setVisibility(View.GONE);
        tv_go_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing after starting MainActivity removes this screen from the back stack,
                // so Back does not return to it.
                startActivity(new Intent(mContext, MainActivity.class));
                finish();
            }
        });
        // Issued after all views are bound, because the response callback writes into tv_fanli and
        // tv_fanjifen.
        getRebateAndIntegral(order_sn);
    }

    private void initTop() {
        ((TextView) getView(R.id.tv_title)).setText("支付成功");
        ((ImageView) getView(R.id.iv_title_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, MainActivity.class));
                finish();
            }
        });
    }


    //获取返利和积分
    public void getRebateAndIntegral(String order_sn) {
        String user_id = sharesUtils.readString("user_id", "");
        String login_token = sharesUtils.readString("login_token", "");
        OkHttpUtils.post().url(LoadUrl.getRebateAndIntegral)
                .addParams("user_id", user_id)
                .addParams("login_token", login_token)
                .addParams("order_sn", order_sn)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network failure only a toast is shown, so both labels keep their layout
                // text.
                showToast("网络错误，请稍后重试");
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    // return_code is compared as a string, so any other value leaves the labels
                    // unchanged. A missing key makes getString throw, which the catch below
                    // handles.
                    if (jsonObject.getString("return_code").equals("200")) {
                        GetRebateAndIntegralBean getRebateAndIntegralBean = new GsonUtil()
                                .getJsonObject(response.toString(), GetRebateAndIntegralBean.class);
                        if (getRebateAndIntegralBean != null && getRebateAndIntegralBean.getReturn_data() != null) {
                            // For example, a rebate_fee of 5 and an integral of 20 produce "返5元"
                            // and "20积分".
                            tv_fanli.setText("返" + getRebateAndIntegralBean.getReturn_data().getRebate_fee() + "元");
                            tv_fanjifen.setText(getRebateAndIntegralBean.getReturn_data().getIntegral() + "积分");
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged, and the labels stay as they were.
                    e.printStackTrace();
                }
            }
        });
    }

}
