package com.zk.intelligentlock.fragment;

import android.view.View;

import com.elriria.baseapp.base.fragment.BaseFragment;
import com.elriria.baseapp.utils.SharesUtils;
import com.zk.intelligentlock.R;
import com.zk.intelligentlock.adapter.BuyOrderAdapter;
import com.zk.intelligentlock.bean.BuyOrderBean;
import com.zk.intelligentlock.xlistview.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Shows an order list with an empty-view image. page tracks the paging position for refresh and
 * load-more.
 */
public class BuyOrderFragment extends BaseFragment {
    private XListView lv_order_buy;
    private int page = 1;
    private List<BuyOrderBean.ReturnDataBean> orderList = new ArrayList<>();
    private BuyOrderAdapter adapter;
    private String userId;
    @Override
    protected int getContentViewId() {
        return R.layout.fragment_buy_order;
    }

    @Override
    protected void initView() {
        userId = new SharesUtils(mContext).readString("user_id", "0");
        // the layout is shared with BuyOrderActivity; this page sits under MyOrderActivity's own title
        getView(R.id.line_title_layout).setVisibility(View.GONE);
        lv_order_buy = (XListView) getView(R.id.lv_order_buy);
        // iv_no_buyOrder is shown in place of the list while the list has no rows.
        lv_order_buy.setEmptyView(getView(R.id.iv_no_buyOrder));
        lv_order_buy.setXListViewListener(xListViewListener);
        lv_order_buy.setPullLoadEnableEnd(true);
    }

    private XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // Refresh goes back to page 1 and stops the indicators right away.
            page = 1;

            onLoad();
        }

        @Override
        public void onLoadMore() {
            // Load-more moves page forward by one and stops the indicators.
            page++;

            onLoad();
        }
    };

    private void onLoad() {
        lv_order_buy.stopRefresh();
        lv_order_buy.stopLoadMore();
        lv_order_buy.setRefreshTime(new Date().toLocaleString());
    }
}
