/*
 * Collects a payment password and checks it against the server. When entry is complete in the
 * PayPasswordView, checkPayPassword runs. It passes the entry through Md5Utils1.md5Password and
 * posts it with the stored user id and login token. A "200" return_code sets result code 3 on the
 * launching intent and closes the screen; any other code shows the server's return_msg. The
 * forgot-password link opens AuthenticationActivity. test2 posts a number for the stored user and
 * returns the response's "exits" value as the "paypwd" extra, with the same result code 3.
 */
package com.zk.intelligentlock.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elriria.baseapp.base.activity.BaseActivity;
import com.elriria.baseapp.http.OkHttpUtils;
import com.elriria.baseapp.http.callback.StringCallback;
import com.elriria.baseapp.utils.SharesUtils;
import com.zk.intelligentlock.R;
import com.zk.intelligentlock.utils.LoadUrl;
import com.zk.intelligentlock.utils.Md5Utils1;
import com.zk.intelligentlock.view.PayPasswordView;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPwdActivity extends BaseActivity {
    /**
     * Digit-entry view whose completion callback starts the server check.
     */
    private PayPasswordView pay_pwd;
    private TextView tv_pay_hint;

    private TextView tv_pay_forget_pwd;

    @Override
    public void initView() {
        super.initView();
        initTop();
        pay_pwd = getView(R.id.pay_pwd);
        tv_pay_hint = getView(R.id.tv_pay_hint);
        tv_pay_hint.setText("输入支付密码");
        // Link text that opens identity authentication for a forgotten payment password.
        tv_pay_forget_pwd = getView(R.id.tv_pay_forget_pwd);
        pay_pwd.setOnInputDoneListener(new PayPasswordView.OnInputDoneListener() {
            @Override
            public void onInputDone(String code) {
                // Every completed entry sends its own request. No length or format check is done
                // here first.
                checkPayPassword(code);
            }
        });
        tv_pay_forget_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This screen is not finished, so coming back from authentication returns the user
                // to password entry.
                Intent intent = new Intent(mContext, AuthenticationActivity.class).putExtra("title", "忘记支付密码").putExtra("modityType", "2");//身份认证的类型：修改/忘记
                startActivity(intent);
            }
        });

    }

    /**
     * Verifies the entered payment password for the logged-in user. The screen closes only when
     * the server answers "200".
     */
    private void checkPayPassword(String password) {
        SharesUtils sharesUtils = new SharesUtils(mContext);
        String user_id = sharesUtils.readString("user_id", "");
        // An empty string is sent when no user or token has been stored.
        String login_token = sharesUtils.readString("login_token", "");

        OkHttpUtils.post()
                .url(LoadUrl.checkPayPassword)
                .addParams("user_id", user_id)
                .addParams("login_token", login_token)
                .addParams("pay_password", Md5Utils1.md5Password(password))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        JSONObject ob = null;
                        try {
                            ob = new JSONObject(response);
                            String return_code = ob.getString("return_code");
                            // On success the launching intent is returned unchanged, with no
                            // extras added, under result code 3.
                            if (return_code.equals("200")) {
                                Intent intent = getIntent();
                                setResult(3, intent);
                                finish();
                            } else {
                                // A failure response without return_msg throws here and is caught
                                // below, so the user sees no message.
                                String return_msg = ob.getString("return_msg");
                                showToast(return_msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    private void initTop() {
        ((TextView) getView(R.id.tv_title)).setText("支付密码");
        ImageView back = getView(R.id.iv_title_back);
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.mipmap.top_back_arrow);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    /**
     * Posts a number for the stored user and, on "200", returns the server's "exits" value to the
     * caller.
     */
    private void test2(String number) {
        SharesUtils sharesUtils = new SharesUtils(mContext);
        // Defaults to "0" when no user is stored, unlike the empty-string default in
        // checkPayPassword.
        String user_id = sharesUtils.readString("user_id", "0");

        OkHttpUtils.post()
                .url(LoadUrl.test2)
                .addParams("APP_ID", "YOUR_APP_ID")
                .addParams("user_id", user_id)
                .addParams("number", number)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject ob = null;
                        try {
                            ob = new JSONObject(response);
                            // This endpoint reads "code", "msg" and "data" instead of return_code
                            // and return_msg.
                            String code = ob.getString("code");
                            if (code.equals("200")) {
                                JSONObject data = ob.getJSONObject("data");
                                String exits = data.getString("exits");
                                Intent intent = getIntent();
                                // The "exits" value is passed back unchanged as the "paypwd"
                                // extra, with the same result code 3 that checkPayPassword uses.
                                intent.putExtra("paypwd", exits);
                                setResult(3, intent);
                                finish();
                            } else if (code.equals("603")) {
                                String msg = ob.getString("msg");
                                showToast(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_pay_pwd;
    }
}
