/*
 * Plain screen with a title bar reading "Official WeChat" and a back arrow that finishes the
 * activity; everything else comes from the activity_us_wx layout.
 */
package com.zk.intelligentlock;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elriria.baseapp.base.activity.BaseActivity;

public class UsWXActivity extends BaseActivity {

    @Override
    public void initView() {
        super.initView();
        initTop();
    }

    /**
     * Makes the back arrow visible and closes this screen when it is tapped.
     */
    private void initTop() {
        TextView tv_title = getView(R.id.tv_title);
        tv_title.setText("官方微信");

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
    protected int getContentViewId() {
        // This layout must supply tv_title and iv_title_back for initTop.
        return R.layout.activity_us_wx;
    }
}
