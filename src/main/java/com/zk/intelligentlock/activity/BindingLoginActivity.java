/*
 * Password step for a phone number passed in the "phone" extra, opened from BindingWXActivity. It
 * makes no request itself. The login button hands the phone and the typed password to
 * LoginActivity and closes this screen. The forgot-password link opens ForgetPwdActivity and
 * leaves this screen open.
 */
package com.zk.intelligentlock.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elriria.baseapp.base.activity.BaseActivity;
import com.elriria.baseapp.utils.SharesUtils;
import com.zk.intelligentlock.R;

public class BindingLoginActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_binding_login_btn, tv_binding_login_forgetpwd;
    private EditText et_binding_login_pwd;
    private String phone;
    private SharesUtils sharesUtils;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_binding_login;
    }

    @Override
    public void initView() {
        super.initView();
        initTop();
        sharesUtils = new SharesUtils(mContext);
        // Supplied by the caller; it is forwarded unchanged to LoginActivity.
        phone = getIntent().getStringExtra("phone");
        tv_binding_login_btn = getView(R.id.tv_binding_login_btn);
        tv_binding_login_forgetpwd = getView(R.id.tv_binding_login_forgetpwd);
        et_binding_login_pwd = getView(R.id.et_binding_login_pwd);
        tv_binding_login_btn.setOnClickListener(this);
        tv_binding_login_forgetpwd.setOnClickListener(this);
    }

    private void initTop() {
        ((TextView) getView(R.id.tv_title)).setText("登录");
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
            case R.id.tv_binding_login_btn:
                // With CLEAR_TOP, any activities above an existing LoginActivity in the task are
                // removed, so the login screen receives these extras and the binding screens are
                // not left behind it.
                startActivity(new Intent(mContext, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("phone", phone)
                        .putExtra("password", et_binding_login_pwd.getText().toString()));
                finish();
                break;
            case R.id.tv_binding_login_forgetpwd:
                startActivity(new Intent(mContext, ForgetPwdActivity.class));
                break;
        }
    }
}
