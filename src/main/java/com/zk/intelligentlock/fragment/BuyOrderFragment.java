/*
 * Lists the user's purchase orders inside MyOrderActivity, requesting them by POST 10 at a time
 * with the stored login token. Results go into orderList, which BuyOrderAdapter shows, and the
 * XListView listener shares the page field with saleOrderList for refresh and load-more. When
 * orderList is empty, the list shows iv_no_buyOrder instead.
 */
package com.zk.intelligentlock.fragment;

import android.view.View;

import com.elriria.baseapp.base.fragment.BaseFragment;
import com.elriria.baseapp.http.OkHttpUtils;
import com.elriria.baseapp.http.callback.StringCallback;
import com.elriria.baseapp.json.GsonUtil;
import com.elriria.baseapp.utils.SharesUtils;
import com.zk.intelligentlock.R;
import com.zk.intelligentlock.adapter.BuyOrderAdapter;
import com.zk.intelligentlock.bean.BuyOrderBean;
import com.zk.intelligentlock.utils.LoadUrl;
import com.zk.intelligentlock.xlistview.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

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
        // Falls back to "0" when no user id has been stored.
        userId = new SharesUtils(mContext).readString("user_id", "0");
        // the layout is shared with BuyOrderActivity; this page sits under MyOrderActivity's own title
        getView(R.id.line_title_layout).setVisibility(View.GONE);
        lv_order_buy = getView(R.id.lv_order_buy);
        // Shown by the list whenever the adapter has no rows, including before the first response.
        lv_order_buy.setEmptyView(getView(R.id.iv_no_buyOrder));
        lv_order_buy.setXListViewListener(xListViewListener);
        lv_order_buy.setPullLoadEnableEnd(true);
        saleOrderList();
    }

    /**
     * Loads the current page of the user's purchase orders. Page 1 replaces orderList and later
     * pages append to it.
     */
    private void saleOrderList() {
        OkHttpUtils.post().url(LoadUrl.saleOrderList)
                .addParams("user_id", userId)
                .addParams("login_token", new SharesUtils(mContext).readString("login_token", ""))
                .addParams("page", page + "")
                .addParams("limit", "10")
                .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // page is read again here, so page 1 means the value current when the
                        // response arrives.
                        BuyOrderBean bean = new GsonUtil().getJsonObject(response, BuyOrderBean.class);
                        // A non-200 code ends the callback without a message, so the list and the
                        // load-more state stay as they were.
                        if (!bean.getReturn_code().equals("200")) return;
                        if (page == 1) orderList.clear();
                        // Example: page 2 returning 10 orders after 10 from page 1 leaves 20 rows.
                        orderList.addAll(bean.getReturn_data());
                        if (adapter == null) {
                            adapter = new BuyOrderAdapter(mContext, orderList);
                            lv_order_buy.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        // Load-more stays on while pages bring orders and page 1 brought more than 3.
                        lv_order_buy.setPullLoadEnableEnd(bean.getReturn_data().size() > 0 && orderList.size() > 3);
                    }
                });
    }

    private XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            page = 1;
            saleOrderList();
            // Called as soon as the request is queued, so the refresh header stops before the
            // response arrives.
            onLoad();
        }

        @Override
        public void onLoadMore() {
            // Advanced before the request, so saleOrderList sends the next page number.
            page++;
            saleOrderList();
            onLoad();
        }
    };

    /**
     * Stops both pull indicators and sets the refresh-time label to the current local time.
     */
    private void onLoad() {
        lv_order_buy.stopRefresh();
        lv_order_buy.stopLoadMore();
        lv_order_buy.setRefreshTime(new Date().toLocaleString());
    }
}
