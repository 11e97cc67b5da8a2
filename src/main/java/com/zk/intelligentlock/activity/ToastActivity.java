/*
 * Ends the session after an account change. The title reports success and the back arrow is
 * hidden. The single button logs out of JMessage, clears the stored preferences and restarts at
 * LoginActivity.
 */
package com.zk.intelligentlock.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;

import com.elriria.baseapp.base.activity.BaseActivity;
import com.elriria.baseapp.utils.SharesUtils;
import com.zk.intelligentlock.R;

/**
 * Shown after the phone number or the login password changed: the user logs in again.
 */
public class ToastActivity extends BaseActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.activity_toast;
    }

    @Override
    public void initView() {
        super.initView();
        ((TextView) getView(R.id.tv_title)).setText("修改成功");
        ((ImageView) getView(R.id.iv_title_back)).setVisibility(View.GONE);
        getView(R.id.tv_toast_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JMessageClient.logout();
                new SharesUtils(mContext).clearData();
                startActivity(new Intent(mContext, LoginActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
            }
        });
    }
}
