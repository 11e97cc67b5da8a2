/*
 * Verifies the old payment password before the user sets a new one. The PayPasswordView hands the
 * entered digits to test2, which posts them in a signed request. On code "200" the value under
 * data.exits is passed to checkOldPay, which posts it with the stored user id and, on another
 * "200", opens SettingPayPwdActivity with that value as old_pwd and closes this screen. Any other
 * response code leaves the screen unchanged. The forgot-password link opens AuthenticationActivity
 * instead.
 */
package com.zk.intelligentlock.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elriria.baseapp.base.activity.BaseActivity;
import com.elriria.baseapp.http.OkHttpUtils;
import com.elriria.baseapp.http.callback.StringCallback;
import com.elriria.baseapp.utils.Md5Utils;
import com.elriria.baseapp.utils.SharesUtils;
import com.zk.intelligentlock.R;
import com.zk.intelligentlock.utils.LoadUrl;
import com.zk.intelligentlock.view.PayPasswordView;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class OldPayPwdActivity extends BaseActivity {

    private PayPasswordView pay_pwd;
    private TextView tv_pay_hint;
    private TextView tv_pay_forget_pwd;

    @Override
    public void initView() {
        super.initView();
        initTop();
        pay_pwd = getView(R.id.pay_pwd);
        tv_pay_hint = getView(R.id.tv_pay_hint);

        tv_pay_forget_pwd = getView(R.id.tv_pay_forget_pwd);
        tv_pay_forget_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, AuthenticationActivity.class)
                        .putExtra("title", "忘记支付密码")
                        .putExtra("modityType", "2"));
                // Finishing after the launch means going back from the authentication screen skips
                // this one.
                finish();
            }
        });

        pay_pwd.setOnInputDoneListener(new PayPasswordView.OnInputDoneListener() {
            @Override
            public void onInputDone(String number) {
                // The entered digits go to test2 first; checkOldPay only receives what that
                // request returns.
                test2(number);
            }
        });
    }

    private void initTop() {
        TextView tvTitle = getView(R.id.tv_title);
        tvTitle.setText("修改支付密码");
        ImageView ivBack = getView(R.id.iv_title_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setImageResource(R.mipmap.top_back_arrow);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void checkOldPay(String pay_password) {
        // A new SharesUtils is created on each call, and user_id falls back to "0" when none is
        // stored.
        String user_id = new SharesUtils(mContext).readString("user_id", "0");
        // sign = MD5(secret + sorted key/value pairs), upper case
        String md5 = "SIGN_SECRET_PLACEHOLDER" + "APP_ID" + "APP_ID_PLACEHOLDER" +
                "pay_password" + pay_password + "user_id" + user_id;
        // For example, pay_password "123456" and user_id "42" give a string ending in
        // "pay_password123456user_id42"; its MD5 hex is upper-cased before sending.
        String sign = Md5Utils.getMD5(md5).toUpperCase();

        // The sign covers exactly these three values, so adding or changing a parameter requires
        // the signed string above to change with it.
        OkHttpUtils.post().url(LoadUrl.checkOldPay)
                .addParams("APP_ID", "APP_ID_PLACEHOLDER")
                .addParams("pay_password", pay_password)
                .addParams("user_id", user_id)
                .addParams("sign", sign)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            String code = object.getString("code");
                            // This endpoint reports status under "code", not the "return_code"
                            // that NearbyBoxGoodsListActivity reads.
                            if (code.equals("200")) {
                                startActivity(new Intent(mContext, SettingPayPwdActivity.class)
                                        .putExtra("payPwdType", "2")
                                        .putExtra("old_pwd", pay_password));
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void test2(String pwd) {
        // The same signing scheme is applied to a single parameter, so pwd "123456" yields a
        // string ending in "number123456".
        String md5 = "SIGN_SECRET_PLACEHOLDER" + "APP_ID" + "APP_ID_PLACEHOLDER" + "number" + pwd;
        String sign = Md5Utils.getMD5(md5).toUpperCase();

        OkHttpUtils.post().url(LoadUrl.test2)
                .addParams("APP_ID", "APP_ID_PLACEHOLDER")
                .addParams("number", pwd)
                .addParams("sign", sign)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            String code = object.getString("code");
                            if (code.equals("200")) {
                                // If data or exits is absent, getJSONObject or getString throws
                                // JSONException, so execution lands in the catch and checkOldPay
                                // is never called.
                                String data = object.getJSONObject("data").getString("exits");
                                checkOldPay(data);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected int getContentViewId() {
        // The layout must provide pay_pwd, tv_pay_hint, tv_pay_forget_pwd and the title bar views
        // used by initTop.
        return R.layout.activity_pay_pwd;
    }
}
