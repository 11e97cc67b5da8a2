/*
 * Offers three security actions as tappable rows. initView points each row's click at this
 * activity's onClick, which opens the matching screen. initTop gives the page its title and a back
 * arrow that closes it.
 */
package com.zk.intelligentlock.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elriria.baseapp.base.activity.BaseActivity;
import com.zk.intelligentlock.R;

/**
 * Security settings: change the login password, the pay password or the phone number.
 */
public class SafeSettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getContentViewId() {
        return R.layout.activity_safe_setting;
    }

    @Override
    public void initView() {
        super.initView();
        initTop();
        getView(R.id.tv_safe_modify_pwd).setOnClickListener(this);
        getView(R.id.tv_safe_modify_pay_pwd).setOnClickListener(this);
        getView(R.id.tv_safe_modify_phone).setOnClickListener(this);
    }

    private void initTop() {
        ((TextView) getView(R.id.tv_title)).setText("安全设置");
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

    /**
     * Dispatches by view id; only the three rows registered in initView are wired here, and any
     * other id does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_safe_modify_pwd:
                startActivity(new Intent(mContext, ModifyPwdActivity.class));
                break;
            case R.id.tv_safe_modify_pay_pwd:
                startActivity(new Intent(mContext, OldPayPwdActivity.class));
                break;
            case R.id.tv_safe_modify_phone:
                // The phone change goes through AuthenticationActivity with a title and modityType
                // "1" as extras. The key keeps its spelling and has to match the key the target
                // screen reads.
                startActivity(new Intent(mContext, AuthenticationActivity.class)
                        .putExtra("title", "修改手机号")
                        .putExtra("modityType", "1"));
                break;
        }
    }
}
