/*
 * Gives BaseFragment the fragment_overdue_coupon layout through getContentViewId. initView
 * performs no setup, and type stays fixed at 3.
 */
package com.zk.intelligentlock.coupon;

import com.elriria.baseapp.base.fragment.BaseFragment;
import com.zk.intelligentlock.R;

public class OverdueCouponFragment extends BaseFragment {
    private int type=3;//过期优惠券
    @Override
    protected int getContentViewId() {
        return R.layout.fragment_overdue_coupon;
    }

    @Override
    protected void initView() {

    }
}
