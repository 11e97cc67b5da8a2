/*
 * Starting screen for binding a phone number. The bind button runs judgeTelephone. If that reply
 * reports exist "1", BindingRegisterActivity opens; otherwise telephoneWeChat runs a second
 * lookup. A second reply with exist "1" opens BindingLoginActivity, and any other value toasts the
 * server message. Every 200 reply finishes this screen; other codes leave it open with no message.
 * The agreement link opens RegisterAgreementActivity with type "1".
 */
package com.zk.intelligentlock.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elriria.baseapp.base.activity.BaseActivity;
import com.elriria.baseapp.http.OkHttpUtils;
import com.elriria.baseapp.http.callback.StringCallback;
import com.elriria.baseapp.utils.Md5Utils;
import com.zk.intelligentlock.R;
import com.zk.intelligentlock.utils.LoadUrl;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BindingWXActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_binding_agreement, tv_binding_btn;
    private EditText et_binding_phone;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_binding_wx;
    }

    @Override
    public void initView() {
        super.initView();
        initTop();
        tv_binding_agreement = getView(R.id.tv_binding_agreement);
        tv_binding_btn = getView(R.id.tv_binding_btn);
        et_binding_phone = getView(R.id.et_binding_phone);
        tv_binding_agreement.setOnClickListener(this);
        tv_binding_btn.setOnClickListener(this);
    }

    private void initTop() {
        ((TextView) getView(R.id.tv_title)).setText("绑定账号");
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
            case R.id.tv_binding_agreement:
                startActivity(new Intent(mContext, RegisterAgreementActivity.class).putExtra("type","1"));
                break;
            case R.id.tv_binding_btn:
                judgeTelephone();
                break;
        }
    }

    //******************************************判断手机号是否存在*****************************************//

    private void judgeTelephone() {
        // Final so both callbacks and the intents they build can use the same typed number.
        final String phone = et_binding_phone.getText().toString();
        if (phone.isEmpty()) {
            showToast("请输入手机号");
            return;
        }
        // Sign pairs are APP_ID then telephone, upper-case MD5 like the other requests in these
        // screens.
        String sign = "YOUR_APP_SECRET" + "YOUR_APP_ID" + "APP_ID" + "YOUR_APP_ID" + "telephone" + phone;
        sign = Md5Utils.getMD5(sign).toUpperCase();

        OkHttpUtils
                .get()
                .url(LoadUrl.judgeTelephone)
                .addParams("APP_ID", "YOUR_APP_ID")
                .addParams("telephone", phone)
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
                            // Any other code leaves the screen open and shows nothing.
                            if (code.equals("200")) {
                                // A missing "data" object or "exist" key throws JSONException,
                                // which is caught below and only logged.
                                if (jsonObject.getJSONObject("data").getString("exist").equals("1")) {
                                    //手机号码存在
                                    startActivity(new Intent(mContext, BindingRegisterActivity.class).putExtra("phone", phone));
                                } else {
                                    //手机号码不存在,绑定微信账户
                                    telephoneWeChat(phone);
                                }
                                // Runs after either branch, so in the else case this screen
                                // finishes while the telephoneWeChat request is still pending;
                                // that callback still starts its activity or toast.
                                finish();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //******************************************判断手机号是否注册过微信账号*****************************************//

    private void telephoneWeChat(final String phone) {
        // Same sign as judgeTelephone, since the parameters are the same.
        String sign = "YOUR_APP_SECRET" + "YOUR_APP_ID" + "APP_ID" + "YOUR_APP_ID" + "telephone" + phone;
        sign = Md5Utils.getMD5(sign).toUpperCase();

        OkHttpUtils
                .get()
                .url(LoadUrl.telephoneWeChat)
                .addParams("APP_ID", "YOUR_APP_ID")
                .addParams("telephone", phone)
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
                            if (code.equals("200")) {
                                if (jsonObject.getJSONObject("data").getString("exist").equals("1")) {
                                    //手机号注册过微信账号
                                    startActivity(new Intent(mContext, BindingLoginActivity.class).putExtra("phone", phone));
                                } else {
                                    // When exist is not "1" the server message is the only
                                    // feedback, and no next screen opens.
                                    showToast(jsonObject.getString("msg"));
                                }
                                finish();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
