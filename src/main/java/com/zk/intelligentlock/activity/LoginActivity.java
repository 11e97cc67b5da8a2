/*
 * Login screen. It checks that phone and password are non-empty and posts the phone with an MD5
 * hash of the password. On "200" it logs into the JMessage IM service, copies the returned user
 * fields into SharesUtils, saves the phone and typed password in the "login" preferences, sets up
 * push alias and tags, and opens MainActivity. It also links to the register and forgot-password
 * screens and sends a WeChat SendAuth request. When started with a "password" extra, it fills both
 * fields and logs in at once.
 */
package com.zk.intelligentlock.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.elriria.baseapp.base.activity.BaseActivity;
import com.elriria.baseapp.http.OkHttpUtils;
import com.elriria.baseapp.http.callback.StringCallback;
import com.elriria.baseapp.json.GsonUtil;
import com.elriria.baseapp.utils.SharesUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zk.intelligentlock.MainActivity;
import com.zk.intelligentlock.R;
import com.zk.intelligentlock.bean.LoginBean;
import com.zk.intelligentlock.utils.GsonUtils;
import com.zk.intelligentlock.utils.LoadUrl;
import com.zk.intelligentlock.utils.Md5Utils1;
import com.zk.intelligentlock.wxapi.WXPay;

import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_login_register;
    private TextView tv_login_btn;
    private TextView tv_login_forgetpwd;
    private TextView tv_login_wx;
    private EditText et_login_phone;
    private EditText et_login_pwd;
    /**
     * Created in initView; holds the user fields written after a successful login.
     */
    private SharesUtils sharesUtils;
    /**
     * Created again on every WeChat tap.
     */
    IWXAPI msgApi;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        super.initView();
        initTop();
        sharesUtils = new SharesUtils(mContext);
        tv_login_register = getView(R.id.tv_login_register);
        tv_login_btn = getView(R.id.tv_login_btn);
        tv_login_forgetpwd = getView(R.id.tv_login_forgetpwd);
        tv_login_wx = getView(R.id.tv_login_wx);
        et_login_phone = getView(R.id.et_login_phone);
        et_login_pwd = getView(R.id.et_login_pwd);
        getSharedPreferences("login",MODE_PRIVATE);

        tv_login_register.setOnClickListener(this);
        tv_login_btn.setOnClickListener(this);
        tv_login_forgetpwd.setOnClickListener(this);
        tv_login_wx.setOnClickListener(this);
        // BindingLoginActivity hands on the bound phone and the password typed there.
        if (getIntent().hasExtra("password")) {
            et_login_phone.setText(getIntent().getStringExtra("phone"));
            et_login_pwd.setText(getIntent().getStringExtra("password"));
            login();
        }
    }


    private void initTop() {
        ((TextView) getView(R.id.tv_title)).setText("登录");
        ((ImageView) getView(R.id.iv_title_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login_register:
                startActivity(new Intent(mContext, RegisterActivity.class));
                // Register replaces this screen, while forgot-password is opened on top of it, so
                // Back from there returns here.
                finish();
                break;
            case R.id.tv_login_btn:
                login();
                break;
            case R.id.tv_login_forgetpwd:
                startActivity(new Intent(mContext, ForgetPwdActivity.class));
                break;
            case R.id.tv_login_wx:
                msgApi = WXAPIFactory.createWXAPI(mContext, WXPay.APP_ID);
                msgApi.registerApp(WXPay.APP_ID);
                SendAuth.Req req = new SendAuth.Req();
                // snsapi_userinfo is the WeChat scope that asks for the user's profile, not just
                // the openid.
                req.scope = "snsapi_userinfo";
                msgApi.sendReq(req);
                break;
        }
    }

    /**
     * Reached from the login button and also automatically from initView when credentials come in
     * as extras.
     */
    private void login() {
        // Final so the response callback can capture them for the IM login and for the saved
        // preferences.
        final String telephone = et_login_phone.getText().toString();
        final String pwd = et_login_pwd.getText().toString();
        if (telephone.isEmpty()) {
            showToast("请输入手机号");
            return;
        }
        if (pwd.isEmpty()) {
            showToast("请输入密码");
            return;
        }
        String md5Password = Md5Utils1.md5Password(pwd);
        OkHttpUtils.post().url(LoadUrl.login)
                .addParams("telephone", telephone)
                .addParams("password", md5Password)
                .build().execute(new StringCallback() {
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
                        // Both fields are cleared as soon as the request succeeds, before the
                        // session data is stored.
                        et_login_phone.setText("");
                        et_login_pwd.setText("");
                        // IM login runs asynchronously and its result is ignored; the steps below
                        // do not wait for it.
                        JMessageClient.login(telephone, "<JMESSAGE_PASSWORD>", new BasicCallback() {//极光IM登录
                            @Override
                            public void gotResult(int i, String s) {

                            }
                        });

                        // The body is parsed again into LoginBean to read return_data; each field
                        // is stored as a string under its own key.
                        LoginBean bean =
                                new GsonUtil().getJsonObject(response.toString(), LoginBean.class);
                        sharesUtils.writeString("user_id", bean.getReturn_data().getUser_id());
                        sharesUtils.writeString("user_name", bean.getReturn_data().getUser_name());
                        sharesUtils.writeString("real_name", bean.getReturn_data().getReal_name());
                        sharesUtils.writeString("nick_name", bean.getReturn_data().getNick_name());
                        sharesUtils.writeString("school_id", bean.getReturn_data().getSchool_id());
                        sharesUtils.writeString("school_name", bean.getReturn_data().getSchool_name());
                        sharesUtils.writeString("sex", bean.getReturn_data().getSex());
                        sharesUtils.writeString("telephone", bean.getReturn_data().getTelephone());
                        sharesUtils.writeString("is_open_nearby", bean.getReturn_data().getIs_open_nearby());
                        sharesUtils.writeString("login_token", bean.getReturn_data().getLogin_token());
                        sharesUtils.writeString("first_login", bean.getReturn_data().getFirst_login());
                        // The coupon value is turned back into a JSON string because SharesUtils
                        // stores strings only.
                        sharesUtils.writeString("coupon",GsonUtils.toJson(bean.getReturn_data().getCoupon()));
                        sharesUtils.writeString("coupon_num", bean.getReturn_data().getCoupon_num());
                        sharesUtils.writeString("is_pay", bean.getReturn_data().getIs_pay());
                        sharesUtils.writeString("box_id", bean.getReturn_data().getBox_id());
                        sharesUtils.writeString("box_no", bean.getReturn_data().getBox_no());

                        SharedPreferences sharedPreferences = getSharedPreferences("login",MODE_PRIVATE);
                        sharedPreferences.edit().putString("username",telephone)
                                .putString("password",pwd).apply();

                        // Push is resumed only if it was stopped, before the alias and tags are
                        // set.
                        if (JPushInterface.isPushStopped(mContext)) {
                            JPushInterface.resumePush(mContext);
                        }
                        Set<String> tags = new HashSet<>();
                        tags.add("用户");
                        // The server's jpush_token is used as the alias, with one fixed tag; the
                        // callback ignores the result.
                        JPushInterface.setAliasAndTags(getApplicationContext(), bean.getReturn_data().getJpush_token(), tags, new TagAliasCallback() {
                            @Override
                            public void gotResult(int i, String s, Set<String> set) {

                            }
                        });

                        // MainActivity is opened and login is finished, so Back does not return to
                        // login.
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        finish();

                    } else if (return_code.equals("400")) {
                        showToast(object.getString("return_msg"));
                    } else if (return_code.equals("201")) {
                        showToast(object.getString("return_msg"));
                    }else if (return_code.equals("202")) {
                        showToast(object.getString("return_msg"));
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }


}
