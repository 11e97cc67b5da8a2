/*
 * Verifies the phone number saved in shared preferences with an SMS code, then opens a follow-up
 * screen. initView masks that number for display, and the send button calls httpSendCode.
 * httpSendCode keeps the server's code_id and hands the send button to a CountDownUtil. The
 * next-step button calls checkCode, which posts the typed code together with that code_id. So a
 * successful send in this screen must come before a check. On success, checkCode picks the next
 * screen from the "modityType" extra and closes this one.
 */
package com.zk.intelligentlock.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elriria.baseapp.base.activity.BaseActivity;
import com.elriria.baseapp.http.OkHttpUtils;
import com.elriria.baseapp.http.callback.StringCallback;
import com.elriria.baseapp.json.GsonUtil;
import com.elriria.baseapp.utils.SharesUtils;
import com.zk.intelligentlock.R;
import com.zk.intelligentlock.bean.RegisterCodeBean;
import com.zk.intelligentlock.utils.CountDownUtil;
import com.zk.intelligentlock.utils.LoadUrl;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_authentication_phone, tv_authentication_verfy, tv_next_step;
    private EditText et_authentication_verfy;
    private String telephone;
    /**
     * Caller's choice of next screen: "1" leads to ModifyPhoneActivity, and any other non-null
     * value leads to SettingPayPwdActivity.
     */
    private String modityType;
    /**
     * Set only by a successful send response, then posted back with the typed code so the server
     * can match the two.
     */
    private String code_id;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_authentication;
    }

    @Override
    public void initView() {
        super.initView();
        initTop();

        // "0" is the default when no number is stored and marks that case, so masking is skipped
        // and the view keeps its layout text.
        telephone = new SharesUtils(mContext).readString("telephone", "0");
        modityType = getIntent().getStringExtra("modityType");
        tv_authentication_phone = getView(R.id.tv_authentication_phone);
        if (!telephone.equals("0"))
            tv_authentication_phone.setText(telephone.substring(0, 3) + "****" + telephone.substring(7));
        et_authentication_verfy = getView(R.id.et_authentication_verfy);
        tv_authentication_verfy = getView(R.id.tv_authentication_verfy);
        tv_next_step = getView(R.id.tv_next_step);
        tv_authentication_verfy.setOnClickListener(this);
        tv_next_step.setOnClickListener(this);
    }

    private void initTop() {
        // The title comes from the launching intent, so each caller labels this shared screen
        // itself.
        String title = getIntent().getStringExtra("title");
        ((TextView) (getView(R.id.tv_title))).setText(title);
        ImageView iv_title_back = getView(R.id.iv_title_back);
        iv_title_back.setVisibility(View.VISIBLE);
        iv_title_back.setImageResource(R.mipmap.top_back_arrow);
        iv_title_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back:
                finish();
                break;
            case R.id.tv_authentication_verfy:
                httpSendCode();
                break;
            case R.id.tv_next_step:
                checkCode();
                break;
        }
    }

    //******************************************发送验证码*****************************************//
    private void httpSendCode() {
        SharesUtils sharesUtils = new SharesUtils(mContext);
        // The token and user id from the saved login go along with the number; empty strings are
        // sent if they are absent.
        String login_token = sharesUtils.readString("login_token", "");
        String user_id = sharesUtils.readString("user_id", "");
        OkHttpUtils
                .post()
                .url(LoadUrl.sendTelCode)
                .addParams("telephone", telephone)
                .addParams("login_token", login_token)
                .addParams("user_id", user_id)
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
                            // return_code is compared as a string, and the server message is
                            // toasted whatever the outcome.
                            String code = jsonObject.getString("return_code");
                            showToast(jsonObject.getString("return_msg"));
                            if (code.equals("200")) {
                                // The response is parsed a second time into a bean to reach the
                                // nested code_id.
                                RegisterCodeBean registerCodeBean = new GsonUtil().getJsonObject(response.toString(), RegisterCodeBean.class);
                                code_id = registerCodeBean.getReturn_data().getCode_id();
                                // Created only after a successful send, with the send button view
                                // passed in.
                                new CountDownUtil(mContext, new Handler(), tv_authentication_verfy);
                            }
                        } catch (JSONException e) {
                            // A malformed response is only logged; if return_code or return_msg is
                            // missing, nothing is shown to the user.
                            e.printStackTrace();
                        }
                    }
                });
    }
    //******************************************校验验证码*****************************************//

    private void checkCode() {
        // Final so the callback can forward the same code as "old_code".
        final String tel_code = et_authentication_verfy.getText().toString();
        // An empty code is rejected locally, so no request is made.
        if (tel_code.isEmpty()) {
            showToast("请输入验证码");
            return;
        }
        OkHttpUtils
                .post()
                .url(LoadUrl.checkTelCode)
                .addParams("telephone", telephone)
                .addParams("code", tel_code)
                .addParams("code_id", code_id)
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
                            String code = jsonObject.getString("return_code");
                            showToast(jsonObject.getString("return_msg"));
                            if (code.equals("200")) {
                                // modityType decides where a verified user goes; both branches
                                // close this screen so Back skips verification.
                                if (modityType.equals("1")) {
                                    startActivity(new Intent(mContext, ModifyPhoneActivity.class));
                                    finish();
                                } else {
                                    // payPwdType "3" and the verified code are passed on for the
                                    // pay-password screen to use.
                                    startActivity(new Intent(mContext, SettingPayPwdActivity.class).putExtra("payPwdType", "3").putExtra("old_code",tel_code));
                                    finish();
                                }
                            } else {
                                // On a non-200 code the user sees the server message toast
                                // followed by this one.
                                showToast("验证码错误");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
