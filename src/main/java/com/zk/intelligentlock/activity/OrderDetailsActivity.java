/*
 * Order details screen that only inflates activity_order_details through the base activity and
 * adds no behaviour of its own.
 */
package com.zk.intelligentlock.activity;

import com.elriria.baseapp.base.activity.BaseActivity;
import com.zk.intelligentlock.R;

public class OrderDetailsActivity extends BaseActivity {
    @Override
    public void initView() {
        super.initView();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_order_details;
    }
}
