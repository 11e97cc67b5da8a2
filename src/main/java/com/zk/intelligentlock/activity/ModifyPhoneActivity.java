/*
 * Changes the account phone number in two steps. Tapping the code button posts the entered number
 * to the send-code endpoint and keeps the returned code_id. The submit button then posts the typed
 * code, that code_id and the number to reviseTelephone. On success the new number is saved under
 * "telephone" in SharesUtils, ToastActivity opens and this screen closes. code_id is the state the
 * two requests share, so a send-code call has to succeed first.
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

/**
 * 修改手机号
 */
public class ModifyPhoneActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_modify_phone, et_modify_verfy;
    private TextView tv_modify_verfy;
    private TextView tv_modify_phone_btn;
    private SharesUtils sharesUtils;
    /**
     * Server-issued id of the last verification code sent. It is set only by a successful
     * httpSendCode and sent back unchanged with the code in reviseTelephone; it is null until
     * then.
     */
    private String code_id;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_modify_phone;
    }

    @Override
    public void initView() {
        super.initView();
        initTop();
        sharesUtils = new SharesUtils(mContext);
        et_modify_phone = getView(R.id.et_modify_phone);
        et_modify_verfy = getView(R.id.et_modify_verfy);
        tv_modify_verfy = getView(R.id.tv_modify_verfy);
        tv_modify_phone_btn = getView(R.id.tv_modify_phone_btn);
        tv_modify_verfy.setOnClickListener(this);
        tv_modify_phone_btn.setOnClickListener(this);
    }

    private void initTop() {
        TextView tv_title = getView(R.id.tv_title);
        tv_title.setText("修改手机号");
        ImageView iv_title = getView(R.id.iv_title_back);
        iv_title.setVisibility(View.VISIBLE);
        iv_title.setImageResource(R.mipmap.top_back_arrow);
        iv_title.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves the back arrow (registered in initTop) and both buttons, told apart
        // by view id.
        switch (v.getId()) {
            case R.id.iv_title_back:
                finish();
                break;
            case R.id.tv_modify_phone_btn:
                reviseTelephone();
                break;
            case R.id.tv_modify_verfy:
                httpSendCode();
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void httpSendCode() {
        // Missing values default to an empty string here, whereas reviseTelephone defaults them to
        // "0".
        String login_token = sharesUtils.readString("login_token", "");
        String user_id = sharesUtils.readString("user_id", "");
        final String phoneNumber = et_modify_phone.getText().toString();
        // Only emptiness is checked; the number's format is left to the server.
        if (phoneNumber.isEmpty()) {
            showToast("请输入手机号");
        } else {
            OkHttpUtils.post()
                    .url(LoadUrl.sendCode)
                    .addParams("telephone", phoneNumber)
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
                                JSONObject object = new JSONObject(response);
                                String return_code = object.getString("return_code");
                                String return_msg = object.getString("return_msg");
                                // return_msg is shown whether or not the request succeeded, so the
                                // server's own text reports failures.
                                showToast(return_msg);
                                if (return_code.equals("200")) {
                                    RegisterCodeBean registerCodeBean = new GsonUtil().getJsonObject(response.toString(), RegisterCodeBean.class);
                                    // Overwritten on each successful send, so only the newest
                                    // code_id is submitted.
                                    code_id = registerCodeBean.getReturn_data().getCode_id();
                                    // CountDownUtil gets the code button and a new Handler; the
                                    // instance is not kept by this activity.
                                    new CountDownUtil(mContext, new Handler(), tv_modify_verfy);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * 修改电话号
     */
    private void reviseTelephone() {
        String user_id = sharesUtils.readString("user_id", "0");
        String login_token = sharesUtils.readString("login_token", "0");
        // The phone is read again at submit time. Editing the field after requesting a code
        // therefore sends the edited number with the old code_id.
        final String phone = et_modify_phone.getText().toString();
        String code = et_modify_verfy.getText().toString();
        // Only the code is checked here; the phone field is not rechecked for emptiness.
        if (code.isEmpty()) {
            showToast("请输入验证码");
        } else {
            OkHttpUtils.post()
                    .url(LoadUrl.reviseTelephone)
                    .addParams("code", code)
                    .addParams("code_id", code_id)
                    .addParams("telephone", phone)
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
                                JSONObject object = new JSONObject(response);
                                String return_code = object.getString("return_code");
                                String return_msg = object.getString("return_msg");
                                showToast(return_msg);
                                if (return_code.equals("200")) {
                                    // Saving the number under "telephone" keeps screens that read
                                    // that key, such as the masked display in ModifyPwdActivity,
                                    // in step with the change.
                                    sharesUtils.writeString("telephone", phone);
                                    startActivity(new Intent(mContext, ToastActivity.class));
                                    finish();
                                }
                            } catch (JSONException e) {
                                // JSON errors are only logged, and the screen stays open.
                                e.printStackTrace();
                            }
                        }
                    });
        }


    }

}
