/*
 * Collects a payment password twice through PayPasswordView and, when both entries match, sends
 * its MD5 hash to the server. The type field drives the flow: 1 waits for the first entry, 2 waits
 * for the confirmation, and 3 marks a submitted pair. A mismatch resets type to 1 and clears the
 * view. setPayPassword posts the hash with user_id and login_token read from shared preferences.
 * On return_code "200" it stores is_pay as "0" and closes the screen. The title follows the
 * payPwdType extra: "1" for set, "2" for change, anything else for forgot.
 */
package com.zk.intelligentlock.activity;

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
import com.zk.intelligentlock.utils.Md5Utils1;
import com.zk.intelligentlock.view.PayPasswordView;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingPayPwdActivity extends BaseActivity {
    private PayPasswordView pay_pwd;
    private TextView tv_pay_hint, tv_pay_forget_pwd;
    /**
     * First entry, kept as typed until the confirmation matches it.
     */
    private String pwd_one;
    /**
     * pay_password holds the MD5 hash that setPayPassword sends; payPwdType comes from the intent
     * and selects the title in initTop.
     */
    private String pwd_two, pay_password, payPwdType;
    private int type = 1;//1:输入密码 2：确认密码 3：完成
    private SharesUtils sharesUtils;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_pay_pwd;
    }

    @Override
    public void initView() {
        super.initView();
        sharesUtils = new SharesUtils(mContext);
        payPwdType = getIntent().getStringExtra("payPwdType");
        initTop();
        pay_pwd = getView(R.id.pay_pwd);
        tv_pay_hint = getView(R.id.tv_pay_hint);
        tv_pay_forget_pwd = getView(R.id.tv_pay_forget_pwd);
        // The forgot-password link is hidden on this screen.
        tv_pay_forget_pwd.setVisibility(View.GONE);
        tv_pay_hint.setText("请设置支付密码");
        pay_pwd.setOnInputDoneListener(new PayPasswordView.OnInputDoneListener() {
            @Override
            public void onInputDone(String psw) {
                // enterPassword moves type forward. The hint changes here only after the first
                // entry, because a second entry either submits or resets the hint itself.
                if (type == 1) {
                    enterPassword(psw);
                    tv_pay_hint.setText("请再次输入支付密码");
                } else if (type == 2) {
                    enterPassword(psw);
                }
            }
        });
    }

    private void initTop() {
        TextView tv_title = getView(R.id.tv_title);
        // For example, payPwdType "2" shows the change-password title.
        if (payPwdType.equals("1")) {
            tv_title.setText("设置支付密码");
        } else if (payPwdType.equals("2")) {
            tv_title.setText("修改支付密码");
        } else {
            tv_title.setText("忘记支付密码");
        }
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

    /**
     * Two-step check: the first call stores the entry and clears the view for re-entry; the second
     * compares the new entry with the first.
     */
    private void enterPassword(String psw) {
        if (type == 1) {
            type = 2;
            pwd_one = psw;
            pay_pwd.clear();
            return;
        }
        if (type == 2) {
            // type becomes 3 before the comparison, so further entries are ignored unless a
            // mismatch sets it back to 1.
            type = 3;
            pwd_two = psw;
            if (pwd_two.equals(pwd_one)) {
                // Only the hash of the confirmed entry is sent; the typed entries stay in fields.
                pay_password = Md5Utils1.md5Password(pwd_one);
                setPayPassword();
            } else {
                showToast("两次输入的密码不一致");
                type = 1;
                pay_pwd.clear();
                tv_pay_hint.setText("请设置支付密码");
            }
        }
    }

    //设置支付密码
    private void setPayPassword() {
        // Empty strings are the defaults when no user id or token is stored.
        String user_id = sharesUtils.readString("user_id", "");
        String login_token = sharesUtils.readString("login_token", "");
        OkHttpUtils.post().url(LoadUrl.setPayPassword)
                .addParams("user_id", user_id)
                .addParams("login_token", login_token)
                .addParams("pay_password", pay_password)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络错误，请稍后重试");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String return_code = jsonObject.getString("return_code");
                    if (return_code.equals("200")) {
                        // On success is_pay is written as "0" before the screen closes. Other
                        // codes show the server's return_msg and leave type at 3.
                        sharesUtils.writeString("is_pay", "0");
                        finish();
                    } else {
                        showToast(jsonObject.getString("return_msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void test2(String psw) {
        SharesUtils sharesUtils = new SharesUtils(mContext);

        OkHttpUtils.post().url(LoadUrl.test2)
                .addParams("APP_ID", "YOUR_APP_ID")
                .addParams("number", psw)
                .build().execute(new StringCallback() {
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
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (type == 1) {
                            type = 2;
                            pwd_one = data.getString("exits");
                        } else if (type == 2) {
                            type = 3;
                            pwd_two = data.getString("exits");
                            if (payPwdType.equals("1")) {
                                addPayPassword(pwd_one);
                            } else if (payPwdType.equals("2")) {
                                revisePayPassword();
                            } else {
                                forgetPayPassword();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 设置支付密码
     */
    private void addPayPassword(String pwd_one) {
        SharesUtils sharesUtils = new SharesUtils(mContext);
        String user_id = sharesUtils.readString("user_id", "0");
        String login_token = sharesUtils.readString("login_token", "0");

        OkHttpUtils.post().url(LoadUrl.addPayPassword)
                .addParams("user_id", user_id)
                .addParams("login_token", login_token)
                .addParams("pay_password", pwd_one)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络错误，请稍后重试");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String return_code = jsonObject.getString("return_code");
                    if (return_code.equals("200")) {
                        finish();
                    } else if (return_code.equals("603")) {
                        type = 2;
                    }
                    showToast(jsonObject.getString("return_msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 修改支付密码
     */
    private void revisePayPassword() {
        String pay = getIntent().getStringExtra("old_pwd");

        SharesUtils sharesUtils = new SharesUtils(mContext);
        String user_id = sharesUtils.readString("user_id", "0");

        OkHttpUtils.post().url(LoadUrl.revisePayPassword)
                .addParams("pay", pay)
                .addParams("pay_password", pwd_one)
                .addParams("password_confirm", pwd_two)
                .addParams("user_id", user_id)
                .build().execute(new StringCallback() {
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
                        finish();
                    } else if (code.equals("603")) {
                        type = 2;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //忘记支付密码
    private void forgetPayPassword() {
        String old_code = getIntent().getStringExtra("old_code");
        SharesUtils sharesUtils = new SharesUtils(mContext);
        String user_id = sharesUtils.readString("user_id", "0");
        String telephone = sharesUtils.readString("telephone", "0");
        String SIGN = Md5Utils.getMD5("YOUR_APP_SECRET"
                + "APP_ID" + "YOUR_APP_ID"
                + "code" + old_code
                + "password_confirm" + pwd_two
                + "pay_password" + pwd_one
                + "telephone" + telephone
                + "user_id" + user_id).toUpperCase();
        OkHttpUtils.post().url(LoadUrl.forgetPayPassword)
                .addParams("code", old_code)
                .addParams("pay_password", pwd_one)
                .addParams("password_confirm", pwd_two)
                .addParams("telephone", telephone)
                .addParams("user_id", user_id)
                .build().execute(new StringCallback() {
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
                        finish();
                    } else if (code.equals("603")) {
                        type = 2;
                    }
                    showToast(jsonObject.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
