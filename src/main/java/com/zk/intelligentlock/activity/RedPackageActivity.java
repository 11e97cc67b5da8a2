/*
 * Shows the amount passed in the "money" intent extra, resets the stored order_sn to "-1" as soon
 * as the screen is built, and closes when the close icon is tapped.
 */
package com.zk.intelligentlock.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elriria.baseapp.utils.SharesUtils;
import com.zk.intelligentlock.R;

public class RedPackageActivity extends AppCompatActivity {
    private ImageView iv_red_colse;
    private TextView tv_red_money;
    private String money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_package);
        money = getIntent().getStringExtra("money");
        initView();
    }

    private void initView() {
        tv_red_money = (TextView) findViewById(R.id.tv_red_money);
        iv_red_colse = (ImageView) findViewById(R.id.iv_red_colse);
        tv_red_money.setText(money);
        SharesUtils sharesUtils = new SharesUtils(this);
        // Written each time the screen is built, before the user taps anything, so the reset holds
        // even if the screen is left with the back key.
        sharesUtils.writeString("order_sn","-1");
        iv_red_colse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
