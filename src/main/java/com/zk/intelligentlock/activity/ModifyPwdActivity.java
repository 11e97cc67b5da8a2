/*
 * Changes the login password. initView shows the stored phone number masked and wires the finish
 * button to revisePassword. revisePassword checks the three fields in a fixed order and passes the
 * old and new passwords through Md5Utils1.md5Password. It posts them with telephone, user_id and
 * login_token. A "200" return_code opens ToastActivity and closes this screen; any other code
 * produces no message.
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
import com.elriria.baseapp.utils.SharesUtils;
import com.zk.intelligentlock.R;
import com.zk.intelligentlock.utils.LoadUrl;
import com.zk.intelligentlock.utils.Md5Utils1;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改登陆密码
 */
public class ModifyPwdActivity extends BaseActivity {

    private TextView tv_phone, tv_modify_finish;
    private EditText et_modify_old_pwd, et_modify_new_pwd, et_modify_new_two;
    private SharesUtils sharesUtils;
    /**
     * Read once in initView from SharesUtils and sent with the request; "0" means no number is
     * stored.
     */
    private String telephone;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_modify_pwd;
    }

    @Override
    public void initView() {
        super.initView();
        initTop();
        sharesUtils = new SharesUtils(mContext);
        telephone = sharesUtils.readString("telephone", "0");
        tv_phone = getView(R.id.tv_phone);
        if (!telephone.equals("0")) {
            // Keeps the first three characters and everything from index 7 on, e.g. "12345678901"
            // shows as "123****8901". The stored string needs at least seven characters for
            // substring(7).
            tv_phone.setText(telephone.substring(0, 3) + "****" + telephone.substring(7));
        }

        et_modify_old_pwd = getView(R.id.et_modify_old_pwd);
        et_modify_new_pwd = getView(R.id.et_modify_new_pwd);
        et_modify_new_two = getView(R.id.et_modify_new_two);
        tv_modify_finish = getView(R.id.tv_modify_finish);
        tv_modify_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                revisePassword();
            }
        });
    }

    private void initTop() {
        TextView tv_title = getView(R.id.tv_title);
        tv_title.setText("修改登陆密码");
        ImageView iv_title = getView(R.id.iv_title_back);
        iv_title.setVisibility(View.VISIBLE);
        iv_title.setImageResource(R.mipmap.top_back_arrow);
        iv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 修改密码
     */
    private void revisePassword() {
        String user_id = sharesUtils.readString("user_id", "0");
        String login_token = sharesUtils.readString("login_token", "0");
        String oldPwd = et_modify_old_pwd.getText().toString();
        String newPwd = et_modify_new_pwd.getText().toString();
        String newPwdTwo = et_modify_new_two.getText().toString();
        // Checks run in order and stop at the first failure, so only one toast appears. The order
        // is: empty old, empty new, new equal to old, empty confirmation, then mismatch.
        if (oldPwd.isEmpty()) {
            showToast("输入旧密码");
        } else if (newPwd.isEmpty()) {
            showToast("输入新密码");
        } else if (oldPwd.equals(newPwd)) {
            showToast("新密码不能同旧密码相同");
        } else if (newPwdTwo.isEmpty()) {
            showToast("输入确认密码");
        } else if (!newPwd.equals(newPwdTwo)) {
            showToast("两次新密码不一致");
        } else {
            // Only the md5Password results go into the request map; the typed passwords themselves
            // are not sent.
            String old = Md5Utils1.md5Password(oldPwd);
            String pwd = Md5Utils1.md5Password(newPwd);
            Map<String, String> map = new HashMap<>();
            map.put("telephone", telephone);
            map.put("old_password", old);
            map.put("new_password", pwd);
            map.put("user_id", user_id);
            map.put("login_token", login_token);
            OkHttpUtils.post()
                    .url(LoadUrl.sevaLoginPassword)
                    .params(map)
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
                                // Unlike ModifyPhoneActivity, return_msg is neither read nor
                                // shown, so a rejected old password gives the user no message.
                                if (code.equals("200")) {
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
