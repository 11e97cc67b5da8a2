/*
 * Shows the about-us screen: initView sets up the title bar, whose back arrow closes the activity,
 * and registers the activity as the click listener for two rows. onClick then starts a different
 * screen for each row, and getContentViewId supplies the layout id.
 */
package com.zk.intelligentlock;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elriria.baseapp.base.activity.BaseActivity;
import com.zk.intelligentlock.activity.RegisterAgreementActivity;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_public_address,ll_user_agreement;

    @Override
    public void initView() {
        super.initView();
        initTop();
        ll_public_address = getView(R.id.ll_public_address);
        ll_user_agreement = getView(R.id.ll_user_agreement);
        // Both rows share this activity's onClick, which tells them apart by view id.
        ll_public_address.setOnClickListener(this);
        ll_user_agreement.setOnClickListener(this);
    }

    private void initTop() {
        ((TextView) getView(R.id.tv_title)).setText("关于我们");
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
    public void onClick(View v) {
        // Ids other than the two rows fall through and do nothing.
        switch (v.getId()){
            case R.id.ll_public_address:
                // The public-address row starts UsWXActivity without extras, while the agreement
                // row below passes "type" as the string "4", not an int.
                Intent public_address = new Intent(AboutUsActivity.this,UsWXActivity.class);
                startActivity(public_address);
                break;
            case R.id.ll_user_agreement: //用户协议
                Intent startAgreementActivity = new Intent(mContext, RegisterAgreementActivity.class);
                startAgreementActivity.putExtra("type", "4");
                startActivity(startAgreementActivity);
                break;
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_about_us;
    }
}
