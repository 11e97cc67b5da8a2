/*
 * Shows the signed-in user's consumption orders in a paged pull-to-refresh list. Each request
 * posts the stored user_id and login_token, together with page and limit, to
 * LoadUrl.saleOrderList. When return_code is 200 the response is parsed into BuyOrderBean; page 1
 * replaces orderList and later pages append to it. onResume and pull-down request page 1, and
 * pull-up requests the next page. The adapter is built on the first successful response and reused
 * after that, because it works on orderList itself.
 */
package com.zk.intelligentlock;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elriria.baseapp.base.activity.BaseActivity;
import com.elriria.baseapp.http.OkHttpUtils;
import com.elriria.baseapp.http.callback.StringCallback;
import com.elriria.baseapp.json.GsonUtil;
import com.elriria.baseapp.utils.SharesUtils;
import com.zk.intelligentlock.adapter.BuyOrderAdapter;
import com.zk.intelligentlock.bean.BuyOrderBean;
import com.zk.intelligentlock.utils.LoadUrl;
import com.zk.intelligentlock.xlistview.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc:消费订单页面
 */
public class BuyOrderActivity extends BaseActivity {
    private XListView lv_order_buy;
    /**
     * Backing list shared with the adapter. Responses change it in place and then notify the
     * adapter, so it must not be reassigned.
     */
    private List<BuyOrderBean.ReturnDataBean> orderList=new ArrayList<>();
    /**
     * Stays null until the first successful response, which creates it around orderList.
     */
    private BuyOrderAdapter adapter;
    private SharesUtils sharesUtils;
    /**
     * Paging position for saleOrderList. onResume and onRefresh reset it to 1 and onLoadMore adds
     * 1. Page 1 replaces the list, and later pages append to it.
     */
    private int page=1;
    /**
     * Page size sent with every request; nothing in this class changes it.
     */
    private int limit=10;


    @Override
    public void initView() {
        super.initView();
        initTop();
        sharesUtils=new SharesUtils(mContext);
        lv_order_buy = getView(R.id.lv_order_buy);
        // The no-orders image shows while the list has no adapter or the adapter is empty.
        lv_order_buy.setEmptyView(getView(R.id.iv_no_buyOrder));
        lv_order_buy.setXListViewListener(xListViewListener);
        // Load-more starts enabled; the first page's response then turns it on or off from the
        // number of orders.
        lv_order_buy.setPullLoadEnableEnd(true);
        lv_order_buy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
    }

    private void initTop() {
        TextView tv_title = getView(R.id.tv_title);
        tv_title.setText("消费订单");
        final ImageView iv_title_back = getView(R.id.iv_title_back);
        iv_title_back.setVisibility(View.VISIBLE);
        iv_title_back.setImageResource(R.mipmap.top_back_arrow);
        iv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_buy_order;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests the first page on every return to this screen, so pages loaded before are
        // replaced rather than appended again.
        page=1;
        saleOrderList();
    }

    private void saleOrderList() {
        // Missing login values are sent as empty strings.
        String user_id=sharesUtils.readString("user_id","");
        String login_token=sharesUtils.readString("login_token","");
        OkHttpUtils
                .post()
                .url(LoadUrl.saleOrderList)
                .addParams("user_id",user_id)
                .addParams("login_token",login_token)
                .addParams("page",page+"")
                .addParams("limit",limit+"")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            // Any other return_code leaves the list and the load-more state as
                            // they were, and shows no message.
                            if (jsonObject.getString("return_code").equals("200")){
                                // The list is cleared only when the reply arrives, so the old rows
                                // stay visible while page 1 loads.
                                if (page==1){
                                    orderList.clear();
                                }
                                BuyOrderBean bean=new GsonUtil().getJsonObject(response,BuyOrderBean.class);

                                orderList.addAll(bean.getReturn_data());
                                if (adapter==null){
                                    adapter=new BuyOrderAdapter(mContext,orderList);
                                    lv_order_buy.setAdapter(adapter);
                                }else {
                                    adapter.notifyDataSetChanged();
                                }
                                // On page 1, pull-up stays enabled only when more than 3 orders
                                // came back. With 3 orders, 3 > 3 fails and it is turned off; with
                                // 4 it stays on.
                                if (page==1){
                                    if (orderList.size()>3){
                                        lv_order_buy.setPullLoadEnableEnd(true);
                                    }else {
                                        lv_order_buy.setPullLoadEnableEnd(false);
                                    }
                                }
                                // An empty page turns load-more off whatever the page number, so
                                // paging stops at the end of the data.
                                if (bean.getReturn_data().size()==0){
                                    lv_order_buy.setPullLoadEnableEnd(false);
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 下拉刷新上拉加载
     */
    private XListView.IXListViewListener xListViewListener=new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            page=1;
            saleOrderList();
            // onLoad runs right after the request is sent, so both indicators stop before the
            // response arrives.
            onLoad();
        }

        @Override
        public void onLoadMore() {
            page++;
            saleOrderList();
            onLoad();
        }
    };
    /**
     * Stops both indicators and stamps the list header with the current local time.
     */
    private void onLoad() {
        lv_order_buy.stopRefresh();
        lv_order_buy.stopLoadMore();
        lv_order_buy.setRefreshTime(new Date().toLocaleString());
    }
}
