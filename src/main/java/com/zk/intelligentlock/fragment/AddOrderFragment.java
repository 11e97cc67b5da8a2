/*
 * Lists the user's orders (order_status "all") inside MyOrderActivity and fetches them page by
 * page with a GET request. Results go into orderList, which AddOrderAdapter shows, and the
 * XListView listener drives refresh and load-more through the shared page field. A cancel tap in a
 * row goes through the adapter callback to a confirmation dialog, then to cancelOrder; when the
 * cancel succeeds, page is set back to 1 and the list reloads. Every request uses user_id, which
 * initView reads from SharesUtils.
 */
package com.zk.intelligentlock.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.elriria.baseapp.base.fragment.BaseFragment;
import com.elriria.baseapp.http.OkHttpUtils;
import com.elriria.baseapp.http.callback.StringCallback;
import com.elriria.baseapp.json.GsonUtil;
import com.elriria.baseapp.utils.Loading;
import com.elriria.baseapp.utils.SharesUtils;
import com.zk.intelligentlock.R;
import com.zk.intelligentlock.activity.MyOrderActivity;
import com.zk.intelligentlock.adapter.AddOrderAdapter;
import com.zk.intelligentlock.bean.AddOrderBean;
import com.zk.intelligentlock.dialogfragment.InputTextTwoButtonDialogFragment;
import com.zk.intelligentlock.utils.LoadUrl;
import com.zk.intelligentlock.xlistview.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AddOrderFragment extends BaseFragment {
    private XListView lv_order_add;
    private int page = 1;
    private List<AddOrderBean.ReturnDataBean> orderList = new ArrayList<>();
    private AddOrderAdapter adapter;
    /**
     * Set in onAttach by a cast, so this fragment can only attach to a MyOrderActivity; any other
     * host throws ClassCastException.
     */
    private MyOrderActivity activity;
    private String user_id;
    private Loading load;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MyOrderActivity) context;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_add_order;
    }

    @Override
    protected void initView() {
        // Falls back to "0" when no user id has been stored.
        user_id = new SharesUtils(mContext).readString("user_id","0");
        // the layout is shared with AddOrderActivity; this page sits under MyOrderActivity's own title, without its status filter
        getView(R.id.line_title_layout).setVisibility(View.GONE);
        getView(R.id.line_order_state).setVisibility(View.GONE);
        lv_order_add = getView(R.id.lv_order_add);
        lv_order_add.setXListViewListener(xListViewListener);
        lv_order_add.setPullLoadEnableEnd(true);
        // Created once here and reused by cancelOrder to show and hide the progress indicator.
        load = new Loading();
        supOrderList();
    }
    private XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            page = 1;
            supOrderList();
            // Runs as soon as the request is queued, so the pull indicators stop before the
            // response arrives.
            onLoad();
        }
        @Override
        public void onLoadMore() {
            page++;
            supOrderList();
            onLoad();
        }
    };
    /**
     * page is read again inside onResponse, so the clear and the load-more checks use its value
     * when the response arrives, not when the request was sent.
     */
    private void supOrderList() {
        OkHttpUtils.get()
                .url(LoadUrl.supOrderList)
                .addParams("user_id", user_id)
                .addParams("order_status", "all")
                .addParams("page", "" + page)
                .addParams("return_code", "8")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误，请稍后重试");
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // getString raises JSONException when return_code is missing; it is
                            // caught below, so the list stays unchanged. Any value other than
                            // "200" is ignored without a message.
                            if (object.getString("return_code").equals("200")) {
                                if (page == 1) {
                                    orderList.clear();
                                }
                                AddOrderBean addOrderBean = new GsonUtil().getJsonObject(response.toString(), AddOrderBean.class);
                                orderList.addAll(addOrderBean.getReturn_data());
                                // The adapter is created on the first successful response, so the
                                // list has no adapter until then; later responses only notify it.
                                if (adapter == null) {
                                    adapter = new AddOrderAdapter(mContext, orderList);
                                    lv_order_add.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                                // The cancel callback is set again on every response; it passes
                                // the row's order id to the confirmation dialog.
                                adapter.setCancelCallback(new AddOrderAdapter.OnCancelCallback() {
                                    @Override
                                    public void onSuccess(String id) {
                                        toastWindow("确定取消订单吗?", id);
                                    }
                                });
                                //判断一下显示的是否可以加载更多
                                if (page == 1) {
                                    // Checked only on page 1: for example, 3 orders turn load-more
                                    // off and 4 turn it on.
                                    if (orderList.size() > 3) {
                                        lv_order_add.setPullLoadEnableEnd(true);
                                    } else {
                                        lv_order_add.setPullLoadEnableEnd(false);
                                    }
                                }
                                // An empty page turns load-more off; page keeps its advanced value
                                // until the next refresh.
                                if (addOrderBean.getReturn_data().size() == 0) {
                                    lv_order_add.setPullLoadEnableEnd(false);
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only logged; no toast is shown and the list keeps
                            // its old contents.
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * Shows the confirmation dialog with the message under "msg"; its confirm button cancels
     * order_id.
     */
    private void toastWindow(String name, String order_id) {
        InputTextTwoButtonDialogFragment dialog = new InputTextTwoButtonDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("msg", name);
        bundle.putString("type", "2");
        dialog.setArguments(bundle);
        dialog.show(getFragmentManager(), "payPwdDialogFragment");
        // The callback is attached after show; it runs only when the user confirms.
        dialog.setOnTwoButtonCallback(new InputTextTwoButtonDialogFragment.OnTwoButtonCallback() {
            @Override
            public void onSuccess() {
                cancelOrder(order_id);
            }
        });
    }
    private void cancelOrder(String order_id) {
        // The progress indicator is hidden on both the error path and the response path.
        load.show(mContext, "正在取消订单", true);
        OkHttpUtils.get()
                .url(LoadUrl.cancelOrder)
                .addParams("APP_ID", "YOUR_APP_ID")
                .addParams("order_id", order_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        load.hide();
                        showToast("网络错误，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        load.hide();
                        try {
                            JSONObject object = new JSONObject(response);
                            // This response is checked under "code", not "return_code"; any other
                            // value leaves the list as it is.
                            if (object.getString("code").equals("200")) {
                                // Resetting page makes the reload clear orderList, so the
                                // cancelled order's new state replaces the old rows.
                                page = 1;
                                supOrderList();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    private void onLoad() {
        lv_order_add.stopRefresh();
        lv_order_add.stopLoadMore();
        lv_order_add.setRefreshTime(new Date().toLocaleString());
    }
}
