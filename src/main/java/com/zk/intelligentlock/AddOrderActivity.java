/*
 * Lists the stored user's replenishment orders page by page under a status filter, and lets each
 * listed order be cancelled, confirmed as received or deleted. supOrderList is the single loader:
 * it posts the filter, page and limit and, on a 200 reply, replaces or extends orderList, the list
 * shared with the adapter. Filter tabs and pull-to-refresh reset page to 1, while load-more
 * advances it. Each adapter callback opens a two-button dialog; its confirm button sends the
 * matching order request, and a 200 reply to that request reloads from page 1.
 */
package com.zk.intelligentlock;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elriria.baseapp.base.activity.BaseActivity;
import com.elriria.baseapp.http.OkHttpUtils;
import com.elriria.baseapp.http.callback.StringCallback;
import com.elriria.baseapp.json.GsonUtil;
import com.elriria.baseapp.utils.SharesUtils;
import com.elriria.baseapp.utils.ToastUtil;
import com.zk.intelligentlock.adapter.AddOrderAdapter;
import com.zk.intelligentlock.bean.AddOrderBean;
import com.zk.intelligentlock.dialogfragment.InputTextTwoButtonDialogFragment;
import com.zk.intelligentlock.utils.LLog;
import com.zk.intelligentlock.utils.LoadUrl;
import com.zk.intelligentlock.xlistview.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AddOrderActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_all,tv_over,tv_shenhezhong,tv_peisongzhong;
    private SharesUtils sharesUtils;
    private String user_id,login_token;
    /**
     * Sent as order_status; it is "all" at start, and the tabs switch it to "3", "0" or "1".
     */
    private String order_status = "all";
    private XListView lv_order_add;
    private AddOrderAdapter adapter;
    /**
     * Cleared and appended in place, never reassigned, because the adapter is built once from this
     * same list and is only told to redraw afterwards.
     */
    private List<AddOrderBean.ReturnDataBean> orderList = new ArrayList<>();
    /**
     * Pages count from 1; page goes back to 1 whenever the list must be rebuilt from the top, and
     * limit stays 10 for every request.
     */
    private int page = 1;
    private int limit = 10;
    /**
     * Refresh asks for the first page again and load-more for the next one, with the current
     * filter. onLoad runs as soon as the request is sent, so the indicators stop before the reply
     * comes back.
     */
    private XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            page = 1;
            supOrderList();
            onLoad();
        }

        @Override
        public void onLoadMore() {
            // page is raised before the request is sent, so the reply handler sees a value above 1
            // and appends instead of clearing.
            page++;
            supOrderList();
            onLoad();
        }
    };

    @Override
    public void initView() {
        super.initView();
        initTop();
        sharesUtils = new SharesUtils(mContext);
        // Read once here with "0" as default; the order actions use this cached token, while
        // supOrderList rereads login_token on each call with "" as default.
        user_id = sharesUtils.readString("user_id","0");
        login_token = sharesUtils.readString("login_token","0");
        tv_all = getView(R.id.tv_all);
        tv_over = getView(R.id.tv_over);
        tv_shenhezhong = getView(R.id.tv_shenhezhong);
        tv_peisongzhong = getView(R.id.tv_peisongzhong);
        tv_all.setOnClickListener(this);
        tv_over.setOnClickListener(this);
        tv_shenhezhong.setOnClickListener(this);
        tv_peisongzhong.setOnClickListener(this);
        lv_order_add = getView(R.id.lv_order_add);
        lv_order_add.setXListViewListener(xListViewListener);
        // Pull-up loading starts enabled; only an empty reply page turns it off.
        lv_order_add.setPullLoadEnableEnd(true);
        // The first load uses page 1 and the "all" filter.
        supOrderList();
    }


    /**
     * Nothing is reloaded on resume, so the list changes only through the tabs, pull gestures or a
     * completed order action.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initTop() {
        ((TextView) getView(R.id.tv_title)).setText("补货订单");
        ImageView iv_title_back = getView(R.id.iv_title_back);
        iv_title_back.setVisibility(View.VISIBLE);
        iv_title_back.setImageResource(R.mipmap.top_back_arrow);
        iv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each tab paints itself #FFE10C and the other three #222222, stores its status code, and
        // resets page to 1 so the reply clears the old rows before adding new ones.
        switch (v.getId()){
            case R.id.tv_all:
                tv_all.setTextColor(Color.parseColor("#FFE10C"));
                tv_over.setTextColor(Color.parseColor("#222222"));
                tv_shenhezhong.setTextColor(Color.parseColor("#222222"));
                tv_peisongzhong.setTextColor(Color.parseColor("#222222"));
                order_status = "all";
                page = 1;
                supOrderList();
                break;
            case R.id.tv_over:
                tv_all.setTextColor(Color.parseColor("#222222"));
                tv_over.setTextColor(Color.parseColor("#FFE10C"));
                tv_shenhezhong.setTextColor(Color.parseColor("#222222"));
                tv_peisongzhong.setTextColor(Color.parseColor("#222222"));
                order_status = "3";
                page = 1;
                supOrderList();
                break;
            case R.id.tv_shenhezhong:
                tv_all.setTextColor(Color.parseColor("#222222"));
                tv_over.setTextColor(Color.parseColor("#222222"));
                tv_shenhezhong.setTextColor(Color.parseColor("#FFE10C"));
                tv_peisongzhong.setTextColor(Color.parseColor("#222222"));
                order_status = "0";
                page = 1;
                supOrderList();
                break;
            case R.id.tv_peisongzhong:
                tv_all.setTextColor(Color.parseColor("#222222"));
                tv_over.setTextColor(Color.parseColor("#222222"));
                tv_shenhezhong.setTextColor(Color.parseColor("#222222"));
                tv_peisongzhong.setTextColor(Color.parseColor("#FFE10C"));
                order_status = "1";
                page = 1;
                supOrderList();
                break;
        }
    }

    //获取订单列表
    private void supOrderList(){
        // The token is read fresh from storage here rather than taken from the login_token field.
        String login_token2 = sharesUtils.readString("login_token","");
        OkHttpUtils.post()
                .url(LoadUrl.supOrderList)
                .addParams("user_id",user_id)
                .addParams("login_token",login_token2)
                .addParams("order_status",order_status+"")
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
                            // getString throws JSONException when return_code is missing, and the
                            // catch below only prints it; any code other than "200" also leaves
                            // the list and the adapter untouched, with no message to the user.
                            if (new JSONObject(response).getString("return_code").equals("200")){
                                // Page 1 replaces the rows and later pages append: 10 rows on
                                // screen plus a page-2 reply of 10 gives 20.
                                if (page == 1){
                                    orderList.clear();
                                }
                                // The reply is parsed twice, first as a JSONObject for the code
                                // and then by Gson into AddOrderBean for the rows.
                                AddOrderBean addOrderBean = new GsonUtil().getJsonObject(response,AddOrderBean.class);
                                orderList.addAll(addOrderBean.getReturn_data());
                                // The adapter is made on the first successful reply, so before
                                // that the list view has no adapter and the action callbacks below
                                // are not yet set.
                                if (adapter == null){
                                    adapter = new AddOrderAdapter(mContext,orderList);
                                    lv_order_add.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                                // These three callbacks are set again after every successful
                                // reply; each only opens a confirmation dialog carrying the order
                                // id the adapter passes in.
                                adapter.setCancelCallback(new AddOrderAdapter.OnCancelCallback() {
                                    @Override
                                    public void onSuccess(String order_id) {
                                        toastWindow("确定取消订单吗?",order_id);
                                    }
                                });
                                adapter.setReceivedCallback(new AddOrderAdapter.OnReceivedCallback() {
                                    @Override
                                    public void onSuccess(String order_id) {
                                        toastWindowOK("确认货物已送达?",order_id);
                                    }
                                });
                                adapter.setDeleteCallback(new AddOrderAdapter.OnDeleteCallback() {
                                    @Override
                                    public void onSuccess(String order_id) {
                                        toastWindowDelete("确认货物已送达?",order_id);
                                    }
                                });
                                // Both branches enable pull-up loading, so only the empty-page
                                // check below decides; for example a page-3 reply with no rows
                                // disables it, and the next non-empty reply enables it again.
                                if (orderList.size()>3){
                                    lv_order_add.setPullLoadEnableEnd(true);
                                }else {
                                    lv_order_add.setPullLoadEnableEnd(true);
                                }
                                if (addOrderBean.getReturn_data().size() == 0) {
                                    lv_order_add.setPullLoadEnableEnd(false);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    //取消订单
    private void toastWindow(String msg,String order_id) {

        // Dialog type "2" is passed in the arguments; the confirm callback is attached right after
        // show, which only commits the fragment transaction, and that callback is the only path to
        // cancelOrder.
        InputTextTwoButtonDialogFragment payPwdDialogFragment = new InputTextTwoButtonDialogFragment();
        Bundle bun = new Bundle();
        bun.putString("msg", msg);
        bun.putString("type", "2");
        //向aDialogFragment传入参数
        payPwdDialogFragment.setArguments(bun);
        payPwdDialogFragment.show(getSupportFragmentManager(),"payPwdDialogFragment");
        payPwdDialogFragment.setOnTwoButtonCallback(new InputTextTwoButtonDialogFragment.OnTwoButtonCallback() {
            @Override
            public void onSuccess() {
                cancelOrder(order_id);
            }
        });
    }

    //确认收货
    private void toastWindowOK(String msg,String order_id) {

        InputTextTwoButtonDialogFragment payPwdDialogFragment = new InputTextTwoButtonDialogFragment();
        Bundle bun = new Bundle();
        bun.putString("msg", msg);
        // Type "3" here, unlike the cancel and delete dialogs, which pass "2".
        bun.putString("type", "3");
        //向aDialogFragment传入参数
        payPwdDialogFragment.setArguments(bun);
        payPwdDialogFragment.show(getSupportFragmentManager(),"payPwdDialogFragment");
        payPwdDialogFragment.setOnTwoButtonCallback(new InputTextTwoButtonDialogFragment.OnTwoButtonCallback() {
            @Override
            public void onSuccess() {
                confirmReceived(order_id);
            }
        });
    }

    //删除订单
    private void toastWindowDelete(String msg,String order_id) {

        InputTextTwoButtonDialogFragment payPwdDialogFragment = new InputTextTwoButtonDialogFragment();
        Bundle bun = new Bundle();
        bun.putString("msg", msg);
        // Same type "2" dialog as for cancelling; its confirm callback sends deleteSupOrder with
        // the adapter's order id.
        bun.putString("type", "2");
        //向aDialogFragment传入参数
        payPwdDialogFragment.setArguments(bun);
        payPwdDialogFragment.show(getSupportFragmentManager(),"payPwdDialogFragment");
        payPwdDialogFragment.setOnTwoButtonCallback(new InputTextTwoButtonDialogFragment.OnTwoButtonCallback() {
            @Override
            public void onSuccess() {
                deleteSupOrder(order_id);
            }
        });
    }

    //删除订单
    private void deleteSupOrder(String order_id){
        // The order id goes out as sup_order_sn with the cached token; a 200 reply reloads page 1
        // so the removed order leaves the list, and the raw reply is logged first.
        OkHttpUtils.post()
                .url(LoadUrl.deleteSupOrder)
                .addParams("user_id",user_id)
                .addParams("sup_order_sn",order_id)
                .addParams("login_token",login_token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LLog.d(getClass(),"删除订单" ,response.toString());
                        try {
                            if (new JSONObject(response).getString("return_code").equals("200")){
                                    page = 1;
                                    supOrderList();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //确认收货
    private void confirmReceived(String order_id){
        // Same request shape as deletion, against the confirmReceived URL; on 200, page 1 is
        // reloaded so the list reflects the server, and other replies are ignored.
        OkHttpUtils.post()
                .url(LoadUrl.confirmReceived)
                .addParams("user_id",user_id)
                .addParams("sup_order_sn",order_id)
                .addParams("login_token",login_token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            if (new JSONObject(response).getString("return_code").equals("200")){
                                page = 1;
                                supOrderList();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //取消订单
    private void cancelOrder(String order_id) {
        // An empty order id ends here with a toast, before any loading dialog or request.
        if (order_id=="" || order_id.equals("")){
            ToastUtil.showToast(mContext,"无效的补货订单信息");
            return;
        }
        // The loading dialog is hidden on a network error and in the finally block after any
        // reply, so non-200 codes and parse errors also close it.
        loading.show(mContext,"正在处理请求，请稍候",true);
        OkHttpUtils.post()
                .url(LoadUrl.cancelOrder)
                .addParams("user_id",user_id)
                .addParams("sup_order_sn",order_id)
                .addParams("login_token",login_token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loading.hide();
                        showToast("网络错误，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            if (new JSONObject(response).getString("return_code").equals("200")){
                                // Only a 200 reply reloads; the reload runs its own request
                                // without the loading dialog.
                                page = 1;
                                supOrderList();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            loading.hide();
                        }
                    }
                });
    }

    /**
     * 停止刷新
     */
    private void onLoad() {
        // Stops both the refresh and load-more indicators and stamps the header with the current
        // time as a locale-formatted string.
        lv_order_add.stopRefresh();
        lv_order_add.stopLoadMore();
        lv_order_add.setRefreshTime(new Date().toLocaleString());
    }

    @Override
    protected int getContentViewId() {
        // The orders screen is inflated from the fragment_add_order layout, though it runs as an
        // activity.
        return R.layout.fragment_add_order;
    }
}
