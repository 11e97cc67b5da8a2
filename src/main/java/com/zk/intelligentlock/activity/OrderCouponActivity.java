/*
 * Shows the coupons that can apply to an order and hands the chosen one back to the screen that
 * opened it. initView reads the order total from the "money" extra and calls orderCoupon, which
 * posts it with the stored user id and login token. When the response has return_code "200", the
 * list contents are replaced and the adapter is created or refreshed. Tapping a row marks it
 * selected, puts that row's user coupon id into the launching intent as "coupon_id", sets result
 * code 1 and closes. Pull-to-refresh and load-more both run the same request again.
 */
package com.zk.intelligentlock.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elriria.baseapp.base.activity.BaseActivity;
import com.elriria.baseapp.http.OkHttpUtils;
import com.elriria.baseapp.http.callback.StringCallback;
import com.elriria.baseapp.json.GsonUtil;
import com.elriria.baseapp.utils.SharesUtils;
import com.zk.intelligentlock.R;
import com.zk.intelligentlock.bean.OrderCouponBean;
import com.zk.intelligentlock.coupon.OrderCouponAdapter;
import com.zk.intelligentlock.utils.LoadUrl;
import com.zk.intelligentlock.xlistview.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCouponActivity extends BaseActivity {

    /**
     * Page counter: set back to 1 on refresh and raised by one on each load-more.
     */
    private int page = 1;
    /**
     * Created in initView before orderCoupon runs, because orderCoupon reads user_id and
     * login_token from it.
     */
    private SharesUtils sharesUtils;
    private XListView lv_order_coupon_list;
    //适配器数据
    private List<OrderCouponBean.ReturnDataBean> datas = new ArrayList<>();
    //数据适配器
    private OrderCouponAdapter adapter;
    /**
     * Order total from the launching intent. If the extra is absent, this is null and `money + ""`
     * sends the text "null" as orderSumMoney.
     */
    private String money;

    @Override
    public void initView() {
        super.initView();
        initTop();
        sharesUtils = new SharesUtils(mContext);
        // Has to be read before orderCoupon() below, because the request sends this value.
        money = getIntent().getStringExtra("money");
        lv_order_coupon_list = getView(R.id.lv_order_coupon_list);
        // The request is asynchronous, so the adapter stays null until the first successful
        // response arrives.
        orderCoupon();
        //触发刷新监听
        lv_order_coupon_list.setXListViewListener(xListViewListener);
        // Load-more is enabled with true here, and a successful response sets it to false again.
        lv_order_coupon_list.setPullLoadEnableEnd(true);
        lv_order_coupon_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });

        // An AdapterView keeps a single item click listener, so this registration replaces the
        // empty one above.
        lv_order_coupon_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                adapter.changeSelected(i);//刷新

                Intent intent = getIntent();
                // The click position is one higher than the index into datas, so tapping position
                // 3 reads datas.get(2). getIntent() is reused, so the extras it arrived with, such
                // as money, are sent back together with coupon_id.
                intent.putExtra("coupon_id", datas.get(i - 1).getUser_coupon_id());//将选中的优惠卷的ID传给之前的页面
                setResult(1, intent);
                finish();
            }
        });
    }


    /**
     * Fetches the coupons that can apply to the current order total and shows them in the list.
     */
    private void orderCoupon() {
        String user_id = sharesUtils.readString("user_id", "");
        String login_token = sharesUtils.readString("login_token", "");
        OkHttpUtils.post()
                .url(LoadUrl.orderCoupon)
                .addParams("user_id", user_id)
                .addParams("login_token", login_token)
                .addParams("orderSumMoney", money + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure only a toast is shown, and the list keeps whatever
                        // it showed before.
                        showToast("网络错误，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject ob = null;
                        try {
                            ob = new JSONObject(response);
                            String code = ob.getString("return_code");
                            // Only "200" updates the list. Any other code is dropped without a
                            // message. A missing return_code throws and lands in the catch.
                            if (code.equals("200")) {
                                OrderCouponBean data = new GsonUtil().getJsonObject(response, OrderCouponBean.class);
                                //解析JSON并传入适配器
                                if (datas != null) {
                                    // datas is the same list instance given to the adapter when it
                                    // is created, so it is cleared and refilled in place. A
                                    // refresh therefore replaces the rows instead of adding to
                                    // them.
                                    datas.clear();
                                    List<OrderCouponBean.ReturnDataBean> return_data = data.getReturn_data();
                                    datas.addAll(return_data);
                                    // The first successful response builds the adapter and
                                    // attaches it to the list. Later responses only tell the
                                    // existing adapter that its data changed.
                                    if (adapter == null) {
                                        adapter = new OrderCouponAdapter(mContext, datas);
                                        lv_order_coupon_list.setAdapter(adapter);
                                    } else {
                                        adapter.notifyDataSetChanged();
                                    }
                                    lv_order_coupon_list.setPullLoadEnableEnd(false);
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    private void initTop() {
        ((TextView) getView(R.id.tv_title)).setText("优惠券");
        ImageView back = getView(R.id.iv_title_back);
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.mipmap.top_back_arrow);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    //-------------------上拉加载下拉刷新------------------

    private XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            page = 1;
            orderCoupon();
            // onLoad runs right after the request starts, not when it returns, so the refresh and
            // load indicators stop before the new rows arrive.
            onLoad();
        }

        @Override
        public void onLoadMore() {
            page++;
            orderCoupon();
            onLoad();
        }
    };

    //上拉加载下拉刷新当前时间
    private void onLoad() {
        lv_order_coupon_list.stopRefresh();
        lv_order_coupon_list.stopLoadMore();
        // The refresh label shows the device's current date and time in local format.
        lv_order_coupon_list.setRefreshTime(new Date().toLocaleString());
    }


    @Override
    protected int getContentViewId() {
        return R.layout.activity_order_coupon;
    }


}
