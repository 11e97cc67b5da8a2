/*
 * Registers a new account in two server steps. httpSendCode posts the phone number and keeps the
 * returned code_id; register then posts the phone, the entered code, the MD5 of the password and
 * that code_id. On success it also creates a JMessage user for the phone number and returns to
 * LoginActivity. code_id is the only state shared between the two steps, so the code request has
 * to succeed before register can send a real code_id. Both the back button and a "400" from the
 * code request lead to LoginActivity.
 */
package com.zk.intelligentlock.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.options.RegisterOptionalUserInfo;
import cn.jpush.im.api.BasicCallback;

import com.elriria.baseapp.base.activity.BaseActivity;
import com.elriria.baseapp.http.OkHttpUtils;
import com.elriria.baseapp.http.callback.StringCallback;
import com.elriria.baseapp.json.GsonUtil;
import com.elriria.baseapp.utils.SharesUtils;
import com.zk.intelligentlock.R;
import com.zk.intelligentlock.bean.RegisterCodeBean;
import com.zk.intelligentlock.utils.CountDownUtil;
import com.zk.intelligentlock.utils.LLog;
import com.zk.intelligentlock.utils.LoadUrl;
import com.zk.intelligentlock.utils.Md5Utils1;
import com.zk.intelligentlock.utils.NoDoubleClickUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_register_verfy;
    private TextView tv_register_btn;
    private TextView tv_register_agreement;
    private EditText et_register_phone;
    private EditText et_register_pwd;
    private EditText et_register_verfy;
    /**
     * Set only by a successful code request. It stays null if register is pressed first, and a
     * later code request overwrites it.
     */
    private String code_id;
    private SharesUtils sharesUtils;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_register;
    }

    @Override
    public void initView() {
        super.initView();
        initTop();
        sharesUtils = new SharesUtils(mContext);
        tv_register_verfy = getView(R.id.tv_register_verfy);
        tv_register_btn = getView(R.id.tv_register_btn);
        tv_register_agreement = getView(R.id.tv_register_agreement);

        et_register_phone = getView(R.id.et_register_phone);
        et_register_verfy = getView(R.id.et_register_verfy);
        et_register_pwd = getView(R.id.et_register_pwd);

        tv_register_verfy.setOnClickListener(this);
        tv_register_btn.setOnClickListener(this);
        tv_register_agreement.setOnClickListener(this);
    }

    private void initTop() {
        TextView tv_title = getView(R.id.tv_title);
        tv_title.setText("注册");
        final ImageView back = getView(R.id.iv_title_back);
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.mipmap.top_back_arrow);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back opens LoginActivity explicitly and then finishes, rather than only
                // finishing.
                startActivity(new Intent(mContext, LoginActivity.class));
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_register_verfy:
                // The code request is sent only when NoDoubleClickUtils.isFastDoubleClick returns
                // true; otherwise the tap does nothing.
                if (NoDoubleClickUtils.isFastDoubleClick()) {
                    httpSendCode();
                }
                break;
            case R.id.tv_register_btn:
                register();
                break;
            case R.id.tv_register_agreement:
                Intent intent = new Intent(mContext, RegisterAgreementActivity.class);
                // Passes type "1" to RegisterAgreementActivity; the recharge screen passes "2".
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
        }
    }

    /**
     * 发送验证码
     */
    private void httpSendCode() {
        final String phone = et_register_phone.getText().toString();
        // An empty phone number stops here with a toast. No format check is made, so any non-empty
        // text is posted.
        if (phone.isEmpty()) {
            showToast("请输入手机号");
            return;
        }
        OkHttpUtils
                .post()
                .url(LoadUrl.sendCode)
                .addParams("telephone", phone)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LLog.d(getClass(), response.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String return_code = jsonObject.getString("return_code");
                            LLog.d("注册", return_code);
                            if (return_code.equals("200")) {
                                GsonUtil gsonUtil = new GsonUtil();
                                RegisterCodeBean codeBean = gsonUtil.getJsonObject(response.toString(), RegisterCodeBean.class);
                                // Keeps code_id for register and hands the verify button to
                                // CountDownUtil. CountDownUtil is only constructed on success, so
                                // a failed request leaves the button untouched.
                                code_id = codeBean.getReturn_data().getCode_id();
                                new CountDownUtil(mContext, new Handler(), tv_register_verfy);
                            }
                            // A "400" shows the server's return_msg, opens LoginActivity and
                            // closes this screen. Codes other than 200 and 400 are ignored.
                            if (return_code.equals("400")) {
                                showToast(jsonObject.getString("return_msg"));
                                startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 注册
     */
    private void register() {
        final String phone = et_register_phone.getText().toString();
        String verfy = et_register_verfy.getText().toString();
        String pwd = et_register_pwd.getText().toString();

        // Checks run in the order phone, code, password, and the first empty field stops the
        // method with its own toast.
        if (phone.isEmpty()) {
            showToast("请输入手机号");
            return;
        }
        if (verfy.isEmpty()) {
            showToast("请输入验证码");
            return;
        }
        if (pwd.isEmpty()) {
            showToast("请输入密码");
            return;
        }
        // Only the Md5Utils1 hash of the password is posted; the raw text is never added to the
        // request.
        String md5Password = Md5Utils1.md5Password(pwd);
        OkHttpUtils
                .post()
                .url(LoadUrl.register)
                .addParams("telephone", phone)
                .addParams("code", verfy)
                .addParams("password", md5Password)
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
                            if (jsonObject.getString("return_code").equals("200")) {
                                RegisterOptionalUserInfo userInfo = new RegisterOptionalUserInfo();
                                // Also registers the phone number as a JMessage user with a fixed
                                // password. The callback is empty, so a failure there does not
                                // stop the success toast or the switch to login.
                                JMessageClient.register(phone, "123456", new BasicCallback() {
                                    @Override
                                    public void gotResult(int i, String s) {
                                    }
                                });
                                showToast("恭喜你，注册成为盒里有会员，请使用新注册用户登录！");
                                startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
                                finish();
                            } else {
                                // Any code other than "200" shows return_msg and keeps the screen
                                // open, so the fields can be corrected and resubmitted.
                                showToast(jsonObject.getString("return_msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}
