/*
 * Gives BaseFragment the fragment_used_coupon layout. initView adds no setup, and type stays fixed
 * at 2.
 */
package com.zk.intelligentlock.coupon;

import com.elriria.baseapp.base.fragment.BaseFragment;
import com.zk.intelligentlock.R;

public class UsedCouponFragment extends BaseFragment {
    private int type=2;//已使用优惠券
    @Override
    protected int getContentViewId() {
        return R.layout.fragment_used_coupon;
    }

    @Override
    protected void initView() {

    }
}
