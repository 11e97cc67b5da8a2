/*
 * Fragment that loads the first coupon category (type 1) into its own XListView when resumed and
 * on pull gestures. noUseCouponList posts the user_id read once in initView together with a
 * freshly read login_token, and toasts the server message. On return_code "200" with non-null
 * data, it replaces couponList in place and binds or refreshes a NoUseCouponAdapter. The host must
 * be a CouponActivity, which onAttach casts to.
 */
package com.zk.intelligentlock.coupon;

import android.content.Context;

import com.elriria.baseapp.base.fragment.BaseFragment;
import com.elriria.baseapp.http.OkHttpUtils;
import com.elriria.baseapp.http.callback.StringCallback;
import com.elriria.baseapp.json.GsonUtil;
import com.elriria.baseapp.utils.SharesUtils;
import com.zk.intelligentlock.R;
import com.zk.intelligentlock.utils.LoadUrl;
import com.zk.intelligentlock.xlistview.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 未使用
 */
public class NoUseCouponFragment extends BaseFragment {
    /**
     * Set by the cast in onAttach, so attaching this fragment to any other activity throws
     * ClassCastException.
     */
    private CouponActivity activity;
    private List<NewCouponBean.ReturnDataBean> couponList = new ArrayList<>();
    private NoUseCouponAdapter adapter;
    private SharesUtils sharesUtils;
    /**
     * Read once in initView with the default "0", unlike the token, which is read again on every
     * request.
     */
    private String user_id;
    private int page = 1;
    private XListView xl_no_use_coupon_list;
    /**
     * Fixed at 1 and sent as the type parameter; nothing here changes it.
     */
    private int type = 1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (CouponActivity) context;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_no_use_coupon;
    }

    @Override
    protected void initView() {
        sharesUtils = new SharesUtils(mContext);
        user_id = sharesUtils.readString("user_id", "0");
        xl_no_use_coupon_list = getView(R.id.lv_no_use_coupon_list);
        xl_no_use_coupon_list.setEmptyView(getView(R.id.iv_no_use_coupon));
        xl_no_use_coupon_list.setXListViewListener(xListViewListener);
        xl_no_use_coupon_list.setPullLoadEnableEnd(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        noUseCouponList();
    }

    private void noUseCouponList() {

        String login_token = sharesUtils.readString("login_token", "");
        OkHttpUtils
                .post()
                .url(LoadUrl.coupon)
                .addParams("user_id", user_id)
                .addParams("login_token", login_token)
                .addParams("type", type + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String return_code = jsonObject.getString("return_code");
                            String return_msg = jsonObject.getString("return_msg");
                            // The message is toasted for every parsed response, success included,
                            // before return_code is checked.
                            showToast(return_msg);
                            if (return_code.equals("200")) {
                                GsonUtil gsonUtil = new GsonUtil();
                                NewCouponBean couponBean1 = gsonUtil.getJsonObject(response, NewCouponBean.class);


                                List<NewCouponBean.ReturnDataBean> returnData = couponBean1.getReturn_data();
                                // A null data list leaves the previous rows on screen.
                                if (returnData != null) {

                                    couponList.clear();
                                    couponList.addAll(returnData);

                                    // The adapter is created on the first successful load and
                                    // later only notified, since couponList is the instance it
                                    // holds.
                                    if (adapter == null) {
                                        adapter = new NoUseCouponAdapter(mContext, couponList);
                                        xl_no_use_coupon_list.setAdapter(adapter);
                                    } else {
                                        adapter.notifyDataSetChanged();
                                    }
                                    xl_no_use_coupon_list.setPullLoadEnableEnd(false);



                                }


                            }

                        } catch (JSONException e) {

                        }
                    }
                });
    }

    /**
     * As in the activity, onLoad runs right after the request call returns, not when the response
     * arrives.
     */
    private XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            page = 1;
            noUseCouponList();
            onLoad();
        }

        @Override
        public void onLoadMore() {
            page = page + 1;
            noUseCouponList();
            onLoad();
        }
    };

    private void onLoad() {
        xl_no_use_coupon_list.stopRefresh();
        xl_no_use_coupon_list.stopLoadMore();
        // Stamps the refresh header with the current time in the device's locale format.
        xl_no_use_coupon_list.setRefreshTime(new Date().toLocaleString());
    }
}
