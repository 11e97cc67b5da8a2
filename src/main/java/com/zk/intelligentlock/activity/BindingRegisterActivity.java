/*
 * Registers the phone number passed in the "phone" extra. The send button makes a GET to sendCode
 * with type "2", and a 200 reply starts a CountDownUtil on that button. The register button checks
 * the three fields, hashes the password and POSTs code, password and telephone. Both requests
 * carry a sign: a leading constant followed by parameter-name/value pairs, MD5-hashed and
 * upper-cased. A 200 reply from register goes to LoginActivity and closes this screen.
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
import com.elriria.baseapp.utils.Md5Utils;
import com.elriria.baseapp.utils.SharesUtils;
import com.zk.intelligentlock.R;
import com.zk.intelligentlock.utils.CountDownUtil;
import com.zk.intelligentlock.utils.LoadUrl;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BindingRegisterActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_binding_register_verfy, tv_binding_register_btn;
    private EditText et_binding_register_verfy, et_binding_register_pwd, et_binding_register_surepwd;
    private String phone;
    private SharesUtils sharesUtils;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_binding_register;
    }

    @Override
    public void initView() {
        super.initView();
        initTop();
        sharesUtils = new SharesUtils(mContext);
        phone = getIntent().getStringExtra("phone");
        tv_binding_register_verfy = getView(R.id.tv_binding_register_verfy);
        tv_binding_register_btn = getView(R.id.tv_binding_register_btn);
        et_binding_register_verfy = getView(R.id.et_binding_register_verfy);
        et_binding_register_pwd = getView(R.id.et_binding_register_pwd);
        et_binding_register_surepwd = getView(R.id.et_binding_register_surepwd);
        tv_binding_register_verfy.setOnClickListener(this);
        tv_binding_register_btn.setOnClickListener(this);
    }

    private void initTop() {
        ((TextView) getView(R.id.tv_title)).setText("注册");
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_binding_register_verfy:
                //发送验证码
                httpSendCode();
                break;
            case R.id.tv_binding_register_btn:
                //点击注册
                register();
                break;
        }
    }

    //******************************************发送验证码*****************************************//

    private void httpSendCode() {
        // Pairs follow ASCII name order (APP_ID, telephone, type, with uppercase before
        // lowercase), and each value must match the parameters sent below.
        String sign = "YOUR_APP_SECRET" + "YOUR_APP_ID" + "APP_ID" + "YOUR_APP_ID" + "telephone" + phone + "type" + "2";
        // The digest is upper-cased, so it differs from a lowercase hex string of the same MD5.
        sign = Md5Utils.getMD5(sign).toUpperCase();

        OkHttpUtils
                .get()
                .url(LoadUrl.sendCode)
                .addParams("APP_ID", "YOUR_APP_ID")
                .addParams("telephone", phone)
                .addParams("type", "2")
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
                            JSONObject jsonObject = new JSONObject(response);
                            // This endpoint answers with "code" and "msg" keys, not the
                            // return_code and return_msg used by AuthenticationActivity.
                            String code = jsonObject.getString("code");
                            showToast(jsonObject.getString("msg"));
                            if (code.equals("200")) {
                                new CountDownUtil(mContext, new Handler(), tv_binding_register_verfy);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //******************************************注册*****************************************//

    private void register() {

        String tel_code = et_binding_register_verfy.getText().toString();
        String tel_pwd = et_binding_register_pwd.getText().toString();
        String tel_surepwd = et_binding_register_surepwd.getText().toString();

        // The checks run in this order, and only the first failure is toasted before returning.
        if (tel_code.isEmpty()) {
            showToast("请输入验证码");
            return;
        }
        if (tel_pwd.isEmpty()) {
            showToast("请输入密码");
            return;
        }
        if (tel_surepwd.isEmpty()) {
            showToast("请输入确认密码");
            return;
        }
        // Mismatched passwords stop here before anything is hashed or sent.
        if (!tel_surepwd.equals(tel_pwd)) {
            showToast("请输入相同的密码");
            return;
        }

        // Hashed before signing, so both the sign and the "password" parameter use the upper-case
        // MD5 and never the typed text.
        tel_pwd = Md5Utils.getMD5(tel_pwd).toUpperCase();

        // Names again follow ASCII order: APP_ID, code, password, telephone.
        String sign = "YOUR_APP_SECRET" + "YOUR_APP_ID" + "APP_ID" + "YOUR_APP_ID" + "code" + tel_code + "password" + tel_pwd + "telephone" + phone;
        sign = Md5Utils.getMD5(sign).toUpperCase();

        OkHttpUtils
                .post()
                .url(LoadUrl.register)
                .addParams("APP_ID", "YOUR_APP_ID")
                .addParams("telephone", phone)
                .addParams("code", tel_code)
                .addParams("password", tel_pwd)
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
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            showToast(jsonObject.getString("msg"));
                            if (code.equals("200")) {
                                // CLEAR_TOP removes activities stacked above an existing
                                // LoginActivity, dropping the binding screens from the back stack.
                                startActivity(new Intent(mContext, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                finish();
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only logged, leaving the user on this screen
                            // with no message.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
