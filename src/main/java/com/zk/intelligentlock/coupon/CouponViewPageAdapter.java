/*
 * Pager adapter that supplies the three coupon fragments, building each one lazily and keeping it
 * in a map by position, so later getItem calls for a position return the same instance.
 */
package com.zk.intelligentlock.coupon;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zk.intelligentlock.utils.LLog;

import java.util.HashMap;

public class CouponViewPageAdapter extends FragmentPagerAdapter {

    private HashMap<Integer, Fragment> mFragmentHashMap = new HashMap<>();
    /**
     * Page count given by the caller; only positions 0 to 2 have a fragment class.
     */
    private int num;

    public CouponViewPageAdapter(FragmentManager fm, int num) {
        super(fm);
        this.num = num;
    }

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    /**
     * A position outside 0–2 leaves fragment null, and that null is stored and returned, so a
     * count above 3 yields null pages.
     */
    private Fragment createFragment(int position) {
        Fragment fragment = mFragmentHashMap.get(position);
        if (fragment == null) {
            switch (position) {
                case 0:
                    fragment = new NoUseCouponFragment();
                    LLog.e("fragment", "fragment1");
                    break;
                case 1:
                    fragment = new UsedCouponFragment();
                    LLog.e("fragment", "fragment2");
                    break;
                case 2:
                    fragment = new OverdueCouponFragment();
                    LLog.e("fragment", "fragment3");
                    break;
            }
            mFragmentHashMap.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return num;
    }
}
