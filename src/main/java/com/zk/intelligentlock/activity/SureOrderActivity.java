/*
 * Shows a confirmation screen for a cart read from local storage, asks the server to price it with
 * a discount activity or a coupon, and then creates and pays for the order. initView loads the
 * stored "buy" list and calls orderPreCalculate, whose response fills the price fields and the
 * selected discount_id or user_coupon_id. The pay button calls getBalance, which opens a payment
 * popup through selectPay, and the pay type picked there drives buyGoods. buyGoods creates the
 * order and then calls either pay or, for type 3, the pay-password flow in userInfos. The fields
 * are shared state between these asynchronous callbacks, so each request sends whatever the latest
 * response or activity result stored.
 */
package com.zk.intelligentlock.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elriria.baseapp.base.activity.BaseActivity;
import com.elriria.baseapp.http.OkHttpUtils;
import com.elriria.baseapp.http.callback.StringCallback;
import com.elriria.baseapp.json.GsonUtil;
import com.elriria.baseapp.utils.SharesUtils;
import com.elriria.baseapp.view.NoScrollListView;
import com.zk.intelligentlock.MainActivity;
import com.zk.intelligentlock.R;
import com.zk.intelligentlock.adapter.SureOrderAdapter;
import com.zk.intelligentlock.alipay.AliPay;
import com.zk.intelligentlock.bean.AddGoodsListBean;
import com.zk.intelligentlock.bean.GetUserBalanceBean;
import com.zk.intelligentlock.bean.WXbean;
import com.zk.intelligentlock.dialogfragment.InputTextTwoButtonDialogFragment;
import com.zk.intelligentlock.utils.ListDatasave;
import com.zk.intelligentlock.utils.LoadUrl;
import com.zk.intelligentlock.utils.ShowPupopWindow;
import com.zk.intelligentlock.wxapi.WXPay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SureOrderActivity extends BaseActivity {
    private NoScrollListView lv_sure_order;
    private SureOrderAdapter adapter;
    private ListDatasave datasave;
    /**
     * Replaced in initView by the list stored under "buy"; the adapter is built on that same list
     * object, so setOrder's clear also empties what the adapter holds.
     */
    private List<AddGoodsListBean.ReturnDataBean> orderList = new ArrayList<>();
    /**
     * Zero means no method chosen yet, and buyGoods refuses to run then; pay branches on 1
     * (WXPay), 2 (AliPay) and 3 (finishes in-app after the pay-password screen), and the value is
     * sent as "channel".
     */
    private int paytype;
    private ImageView iv_activity;
    private ImageView iv_coupon;
    private TextView tv_activity_text;
    private TextView tv_sure_order_pay;
    /**
     * Amount passed in by the launching intent; forwarded to the coupon picker and used as the
     * displayed total when the coupon is removed.
     */
    private String money;
    private String use_money;
    private TextView tv_coupon_num;
    private String coupon;
    private TextView tv_all_money;
    private LinearLayout ll_line_sure_order;
    private TextView tv_youhui_jine;
    /**
     * Set by buyGoods from the server response; pay and onActivityResult case 3 both use this
     * field.
     */
    private String order_sn;
    private LinearLayout ll_tehui_activity;
    private LinearLayout line_go_coupon;
    private String box_no;
    private SharesUtils sharesUtils;
    /**
     * These four hold the figures from the last successful pricing response and are sent unchanged
     * to buyGoods, so the created order matches what was last priced.
     */
    private double original_price;
    private double payable_fee;
    private double preferential_amount;
    private int preferential_type;
    /**
     * Zero means none selected; both ids are sent to the pricing request and to buyGoods, and the
     * click handlers zero one of them to switch between activity and coupon.
     */
    private int discount_id = 0;
    private int user_coupon_id = 0;
    /**
     * Minimum gap in milliseconds between accepted confirm clicks in the payment popup.
     */
    private static final int FAST_CLICK_DELAY_TIME = 1500;
    private long lastClickTime = 0;
    /**
     * Time of the last accepted confirm click; starting at 0 lets the first click through.
     */
    private long lastPostTime=0;

    @Override
    public void initView() {
        initStatusBar(R.color.color_f8);
        super.initView();
        initTop();
        sharesUtils = new SharesUtils(mContext);
        // Clears any stored order number so only the one written by buyGoods for this screen is
        // kept.
        sharesUtils.writeString("order_sn", "");
        box_no = getIntent().getStringExtra("box_no");
        coupon = "0";
        money = getIntent().getStringExtra("money");
        // The displayed total starts as the amount passed in, with no coupon applied.
        use_money = money;

        datasave = new ListDatasave(mContext, "orderList");

        iv_activity = getView(R.id.iv_activity);

        tv_activity_text = getView(R.id.tv_activity_text);

        iv_coupon = getView(R.id.iv_coupon);

        tv_sure_order_pay = getView(R.id.tv_sure_order_pay);

        tv_coupon_num = getView(R.id.tv_coupon_num);
        tv_all_money = getView(R.id.tv_all_money);
        tv_youhui_jine = getView(R.id.tv_youhui_jine);
        ll_line_sure_order = getView(R.id.line_sure_order);
        ll_tehui_activity = getView(R.id.ll_tehui_activity);
        line_go_coupon = getView(R.id.line_go_coupon);

        // Opens the coupon picker with request code 0; its result codes 1 and 2 are handled in
        // onActivityResult.
        tv_coupon_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, OrderCouponActivity.class);
                intent.putExtra("money", money);
                startActivityForResult(intent, 0);
            }
        });

        lv_sure_order = getView(R.id.lv_sure_order);
        // The cart comes from local storage under "buy"; when it is empty, orderPreCalculate's
        // trailing-comma trim has no character to drop and substring throws.
        orderList = datasave.getDataLists("buy");
        adapter = new SureOrderAdapter(mContext, orderList);
        lv_sure_order.setAdapter(adapter);
        // Paying starts with a balance lookup, which decides what the payment popup shows before
        // any order is created.
        tv_sure_order_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBalance();
            }
        });
        // Prices the cart once on open; later calls come from the activity and coupon toggles and
        // from the coupon picker result.
        orderPreCalculate();
    }

    /**
     * Sends the cart and the current discount_id and user_coupon_id to the pricing endpoint and
     * refreshes the totals, the offer rows and the toggle listeners from the reply.
     */
    private void orderPreCalculate() {
        String user_id = sharesUtils.readString("user_id", "");
        String login_token = sharesUtils.readString("login_token", "");
        StringBuffer goodsCode = new StringBuffer();
        StringBuffer goodsNum = new StringBuffer();
        // Joins codes and counts into parallel comma lists, e.g. items (A1, 2) and (B2, 1) give
        // "A1,B2," and "2,1," before the trim below.
        for (int i = 0; i < orderList.size(); i++) {
            goodsCode.append("" + orderList.get(i).getGoods_code());
            goodsCode.append(",");
            goodsNum.append("" + orderList.get(i).getGoods_num());
            goodsNum.append(",");
        }
        // Drops the trailing comma, so "A1,B2," becomes "A1,B2"; this requires at least one item
        // in orderList.
        String code = goodsCode.substring(0, goodsCode.length() - 1);
        String num = goodsNum.substring(0, goodsNum.length() - 1);
        loading.show(mContext, "订单信息处理中", true);
        // On the first call both ids are 0; the reply's coupon and discount objects then set them
        // for the next request and for buyGoods.
        OkHttpUtils
                .post()
                .url(LoadUrl.orderPreCalculate)
                .addParams("user_id", user_id)
                .addParams("login_token", login_token)
                .addParams("box_no", box_no)
                .addParams("user_coupon_id", user_coupon_id + "")
                .addParams("discount_id", discount_id + "")
                .addParams("order_source", "1")
                .addParams("goods_code", code)
                .addParams("goods_number", num)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(okhttp3.Call call, Exception e, int id) {
                        loading.hide();
                        showToast("网络错误，请稍后重试");

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String return_code = jsonObject.getString("return_code");
                            // Only code "200" updates fields and views; any other code leaves them
                            // as they were, and the finally block still hides the loading dialog.
                            if (return_code.equals("200")) {
                                JSONObject return_data = jsonObject.getJSONObject("return_data");
                                original_price = return_data.getDouble("original_price");
                                payable_fee = return_data.getDouble("payable_fee");
                                preferential_amount = return_data.getDouble("preferential_amount");
                                preferential_type = return_data.getInt("preferential_type");
                                // Shown with default double formatting, e.g. 12.5 becomes "￥12.5".
                                tv_all_money.setText("￥" + payable_fee);
                                if (preferential_amount > 0) {
                                    tv_youhui_jine.setVisibility(View.VISIBLE);
                                    tv_youhui_jine.setText("已优惠" + preferential_amount + "元");
                                } else {
                                    tv_youhui_jine.setVisibility(View.GONE);
                                }

                                //有可用优惠券
                                if (return_data.getInt("is_empty_coupon") == 1) {
                                    // When the flag is 1 the coupon object is read and its
                                    // user_coupon_id kept for later requests; only coupon_name is
                                    // shown. A missing key throws JSONException and lands in the
                                    // catch below.
                                    JSONObject object = return_data.getJSONObject("coupon");
                                    user_coupon_id = object.getInt("user_coupon_id");
                                    String coupon_name = object.getString("coupon_name");
                                    String coupon_desc = object.getString("coupon_desc");
                                    String start_time = object.getString("start_time");
                                    String end_time = object.getString("end_time");
                                    String order_amount = object.getString("order_amount");
                                    String coupon_money = object.getString("coupon_money");
                                    tv_coupon_num.setText(coupon_name);

                                } else {
                                    line_go_coupon.setVisibility(View.GONE);
                                }
                                //有可用活动
                                if (return_data.getInt("is_empty_discount") == 1) {
                                    // Same pattern for the discount activity: its id is kept in
                                    // discount_id and only its name is shown.
                                    JSONObject object = return_data.getJSONObject("discount");
                                    discount_id = object.getInt("discount_activity_id");
                                    String discount = object.getString("discount");
                                    String discount_activity_name = object.getString("discount_activity_name");
                                    String discount_fee = object.getString("discount_fee");
                                    tv_activity_text.setText(discount_activity_name);

                                } else {
                                    ll_tehui_activity.setVisibility(View.GONE);
                                }
                                //无优惠时隐藏
                                if (preferential_type == 0) {
                                    ll_tehui_activity.setVisibility(View.GONE);
                                    line_go_coupon.setVisibility(View.GONE);
                                    discount_id = 0;
                                    user_coupon_id = 0;
                                } else if (preferential_type == 1) {
                                    ll_tehui_activity.setVisibility(View.VISIBLE);
                                    iv_activity.setImageResource(R.mipmap.zhifu_xuanze);
                                    tv_activity_text.setTextColor(Color.parseColor("#FF344E"));
                                    tv_coupon_num.setTextColor(Color.parseColor("#222222"));

                                } else if (preferential_type == 2) {
                                    line_go_coupon.setVisibility(View.VISIBLE);
                                    iv_coupon.setImageResource(R.mipmap.zhifu_xuanze);
                                    tv_activity_text.setTextColor(Color.parseColor("#222222"));
                                    tv_coupon_num.setTextColor(Color.parseColor("#FF344E"));
                                }

                                // Listeners are set again on every successful reply; choosing the
                                // activity zeroes the coupon id and reprices with the discount_id
                                // kept from the earlier reply.
                                iv_activity.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        iv_activity.setImageResource(R.mipmap.zhifu_xuanze);
                                        iv_coupon.setImageResource(R.mipmap.zhifu_xuanze_pre);
                                        user_coupon_id = 0;
                                        orderPreCalculate();
                                    }
                                });
                                iv_coupon.setClickable(true);
                                // Choosing the coupon zeroes discount_id and reprices with the
                                // stored user_coupon_id.
                                iv_coupon.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        iv_coupon.setImageResource(R.mipmap.zhifu_xuanze);
                                        iv_activity.setImageResource(R.mipmap.zhifu_xuanze_pre);
                                            discount_id = 0;
                                        orderPreCalculate();
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            // Any missing or mistyped key hides both offer rows; fields assigned
                            // before the failing key keep their new values.
                            loading.hide();
                            e.printStackTrace();
                            ll_tehui_activity.setVisibility(View.GONE);
                            line_go_coupon.setVisibility(View.GONE);
                        } finally {
                            // Runs on every path, so the dialog is hidden even when the code is
                            // not "200".
                            loading.hide();

                        }

                    }
                });
    }

    /**
     * Sets up the title bar with its text and a back arrow that closes the screen.
     */
    private void initTop() {
        RelativeLayout layout = getView(R.id.line_title_layout);
        layout.setBackgroundResource(R.color.color_f8);
        TextView textView = getView(R.id.tv_title);
        textView.setText("确认订单");
        ImageView backBtn = getView(R.id.iv_title_back);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setImageResource(R.mipmap.top_back_arrow);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Shows a two-button dialog with the given message and type "1"; confirming opens
     * SettingPayPwdActivity with payPwdType "1". userInfos calls this when is_pay is "1".
     */
    private void toastWindow(String text) {
        InputTextTwoButtonDialogFragment dialogFragment = new InputTextTwoButtonDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("msg", text);
        bundle.putString("type", "1");
        dialogFragment.setArguments(bundle);
        dialogFragment.show(getSupportFragmentManager(), "payPwdDialogFragment");
        dialogFragment.setOnTwoButtonCallback(new InputTextTwoButtonDialogFragment.OnTwoButtonCallback() {
            @Override
            public void onSuccess() {
                startActivity(new Intent(mContext, SettingPayPwdActivity.class).putExtra("payPwdType", "1"));
            }
        });
    }

    /**
     * Creates the order on the server from the cart and the last pricing figures, then hands the
     * new order number to pay or to the pay-password flow.
     */
    private void buyGoods() {
        Log.i("ws", "buyGoods");
        String user_id = sharesUtils.readString("user_id", "0");
        String login_token = sharesUtils.readString("login_token", "");

        // Both guards return before any request, so an empty cart or an unset pay method never
        // reaches the comma trimming below.
        if (orderList.size() == 0) {
            showToast("请选择商品");
            return;
        }
        if (paytype == 0) {
            showToast("请选择支付方式");
            return;
        }
        // Same comma joining as orderPreCalculate, with names added, e.g. names "Tea" and "Milk"
        // give "Tea,Milk".
        StringBuffer goodsCode = new StringBuffer();
        StringBuffer goodsName = new StringBuffer();
        StringBuffer goodsNum = new StringBuffer();
        for (int i = 0; i < orderList.size(); i++) {
            goodsCode.append("" + orderList.get(i).getGoods_code());
            goodsCode.append(",");
            goodsName.append("" + orderList.get(i).getGoods_name());
            goodsName.append(",");
            goodsNum.append("" + orderList.get(i).getGoods_num());
            goodsNum.append(",");
        }
        String code = goodsCode.substring(0, goodsCode.length() - 1);
        String name = goodsName.substring(0, goodsName.length() - 1);
        String num = goodsNum.substring(0, goodsNum.length() - 1);
        loading.show(mContext, "正在保存订单信息", true);
        // Price fields come from the last pricing reply, or from onActivityResult case 2 after a
        // coupon is removed.
        OkHttpUtils
                .post()
                .url(LoadUrl.buyGoods)
                .addParams("user_id", user_id)
                .addParams("login_token", login_token)
                .addParams("original_price", original_price+"")
                .addParams("payable_fee", payable_fee+"")
                .addParams("goods_code", code)
                .addParams("goods_name", name)
                .addParams("goods_number", num)
                .addParams("preferential_amount", preferential_amount + "")
                .addParams("preferential_type", preferential_type + "")
                .addParams("order_source", "1")
                .addParams("box_no", box_no)
                .addParams("discount_id", discount_id + "")
                .addParams("user_coupon_id", user_coupon_id + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(okhttp3.Call call, Exception e, int id) {
                        loading.hide();
                        showToast("网络错误，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String return_code = jsonObject.getString("return_code");
                            if (return_code.equals("200")) {
                                JSONObject return_data = jsonObject.getJSONObject("return_data");
                                // Stored in the field for pay and onActivityResult, and in
                                // preferences under "order_sn".
                                order_sn = return_data.getString("order_sn");
                                sharesUtils.writeString("order_sn", order_sn);
                                // Type 3 does not call pay here; userInfos sends the user through
                                // the pay-password screen, whose result (code 3) calls pay.
                                if (paytype == 3) {
                                    loading.hide();

                                    userInfos();
                                } else {
                                    loading.hide();
                                    pay(order_sn);
                                }
                            } else if (return_code.equals("603")) {

                                loading.hide();
                                showToast(jsonObject.getString("return_msg"));
                            } else {
                                loading.hide();
                                showToast(jsonObject.getString("return_msg"));
                            }
                        } catch (JSONException e) {
                            loading.hide();
                            e.printStackTrace();
                        } finally {
                            loading.hide();
                        }
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is shared by the coupon picker and PayPwdActivity; result codes 1 and 2
        // are handled as coupon choices and 3 as a confirmed password.
        if (requestCode == 0) {
            switch (resultCode) {
                case 1:
                    // The picked coupon id replaces the current one and discount_id is zeroed, so
                    // the repricing applies only the coupon.
                    user_coupon_id = data.getIntExtra("coupon_id", 0);
                    discount_id = 0;
                    //刷新预下单接口

                    orderPreCalculate();
                    String coupon_money = data.getStringExtra("coupon_money");
                    break;
                case 2:
                    // Case 2 restores the full price locally with no new request, e.g.
                    // original_price 20 and payable_fee 15 become payable_fee 20 with no
                    // preferential amount; the total shows use_money without the ￥ prefix.
                    use_money = money;
                    coupon = "0";
                    // The order is then sent at the full amount, without the coupon.
                    user_coupon_id = 0;
                    preferential_type = 0;
                    preferential_amount = 0;
                    payable_fee = original_price;
                    tv_all_money.setText(use_money);
                    break;
                case 3:
                    String paypwd = data.getStringExtra("paypwd");
                    // Setting paytype to 3 before pay makes its reply take the in-app completion
                    // branch; order_sn is the one buyGoods stored.
                    paytype = 3;
                    pay(order_sn);
                    break;
            }

        }

    }


    /**
     * Requests payment for an order with the current paytype as channel, then starts the matching
     * payment flow from the reply.
     */
    private void pay(String order_sn) {
        String user_id = sharesUtils.readString("user_id", "0");
        String login_token = sharesUtils.readString("login_token", "");
        Map<String, String> map = new HashMap<>();
        map.put("user_id", user_id);
        map.put("login_token", login_token);
        map.put("order_sn", order_sn);
        map.put("channel", paytype + "");
        map.put("order_origin", "1");
        loading.show(mContext, "正在跳转支付,请等待", true);
        OkHttpUtils
                .post()
                .url(LoadUrl.pay)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(okhttp3.Call call, Exception e, int id) {
                        loading.hide();
                        showToast("网络错误，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("ws", "保存结果：" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String return_code = jsonObject.getString("return_code");

                            // return_msg is toasted before the code is checked, so it appears on
                            // success too and twice on failure.
                            showToast(jsonObject.getString("return_msg"));

                            if (return_code.equals("200")) {
                                GsonUtil gsonUtil = new GsonUtil();
                                // The branch follows paytype at reply time: 2 passes a signed
                                // string to AliPay, 1 passes the WXbean fields to WXPay, and 3
                                // completes the order here.
                                if (paytype == 2) {

                                    JSONObject return_data = jsonObject.getJSONObject("return_data");
                                    String sign = return_data.getString("sign");
                                    // Removes "amp;" so escaped "&amp;" separators become "&", for
                                    // example "a=1&amp;b=2" becomes "a=1&b=2".
                                    sign = sign.replace("amp;", "");
                                    AliPay aliPay = new AliPay((Activity) mContext);
                                    aliPay.pay(sign);
                                    // Marks in preferences that an AliPay payment was launched.
                                    sharesUtils.writeString("ALIPAY_TYPE", "1");
                                    loading.hide();

                                } else if (paytype == 1) {

                                    // The whole response is parsed again with Gson to reach the
                                    // nested payment fields; the timestamp is turned into a string
                                    // for WXPay.
                                    WXbean wXbean = gsonUtil.getJsonObject(response.toString(), WXbean.class);
                                    // Marks in preferences that a WXPay payment was launched.
                                    sharesUtils.writeString("WX_TYPE", "1");
                                    WXPay.pay(SureOrderActivity.this, wXbean.getReturn_data().getMsg().getAppid(), wXbean.getReturn_data().getMsg().getPartnerid(), wXbean.getReturn_data().getMsg().getPrepayid(), wXbean.getReturn_data().getMsg().getPackageX(), wXbean.getReturn_data().getMsg().getNoncestr(), wXbean.getReturn_data().getMsg().getTimestamp() + "", wXbean.getReturn_data().getMsg().getSign());
                                    loading.hide();

                                } else if (paytype == 3) {
                                    // Type 3 success empties the cart through setOrder, returns to
                                    // MainActivity and closes this screen.
                                    showToast("交易完成");
                                    setOrder();
                                    loading.hide();
                                    startActivity(new Intent(mContext, MainActivity.class));
                                    finish();
                                }
                            } else {
                                loading.hide();
                                showToast(jsonObject.getString("return_msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loading.hide();
                        }
                        finally {
                            loading.hide();
                        }
                    }
                });
    }


    /**
     * Fetches the user's balance and opens the payment popup with a type chosen by whether it
     * covers payable_fee; no loading dialog is shown for this request.
     */
    private void getBalance() {
        String user_id = sharesUtils.readString("user_id", "0");
        String login_token = sharesUtils.readString("login_token", "0");
        OkHttpUtils
                .post()
                .url(LoadUrl.getUserBalance)
                .addParams("user_id", user_id)
                .addParams("login_token", login_token)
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
                            // return_msg is toasted for every reply code before the check.
                            showToast(jsonObject.getString("return_msg"));
                            if (return_code.equals("200")) {
                                GsonUtil gsonUtil = new GsonUtil();
                                GetUserBalanceBean getUserBalanceBean = gsonUtil.getJsonObject(response,
                                        GetUserBalanceBean.class);

                                if (getUserBalanceBean.getReturn_data() != null) {
                                    String balance = getUserBalanceBean.getReturn_data().getBalance();
                                    // Compares the balance with the amount due, e.g. balance
                                    // "10.00" and payable_fee 12.5 give -2.5 and type 2, while
                                    // balance "20" gives 7.5 and type 1; the balance itself is
                                    // passed on to the popup.
                                    double v = Double.parseDouble(balance) - payable_fee;
                                    if (v < 0) {
                                        selectPay(2, Double.parseDouble(balance));
                                    } else {
                                        selectPay(1, Double.parseDouble(balance));
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Routes the type 3 payment by the stored "is_pay" flag: "0" opens PayPwdActivity with request
     * code 0, "1" offers to set a pay password, and any other value does nothing.
     */
    private void userInfos() {
        String user_id = sharesUtils.readString("user_id", "0");
        String is_pay = sharesUtils.readString("is_pay", "0");
        if (is_pay.equals("0")) {
            startActivityForResult(new Intent(mContext, PayPwdActivity.class), 0);
        } else if (is_pay.equals("1")) {
            toastWindow("首次支付是否设置支付密码?");
        }
    }

    /**
     * Empties the shared cart list and saves it under "buy", so the next confirmation screen
     * starts with no items; the order number is written again to preferences.
     */
    public void setOrder() {
        //下单成功后清空数据
        orderList.clear();
        datasave.setDataList("buy", orderList);
        sharesUtils.writeString("order_sn", order_sn);

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_sure_order;
    }

    /**
     * Shows the payment popup anchored to the order layout with the given type and balance, copies
     * the displayed total into it, and wires its confirm button to buyGoods.
     */
    private void selectPay(int type, double money) {
        final ShowPupopWindow showPupopWindow = new ShowPupopWindow(mContext);
        showPupopWindow.showPayView(ll_line_sure_order, type, money);
        View view = showPupopWindow.getView();
        TextView tv_pay_money = (TextView) view.findViewById(R.id.tv_pay_money);
        // Copies the text already shown, including any ￥ prefix, so popup and screen show the same
        // total.
        tv_pay_money.setText(tv_all_money.getText().toString());

        TextView tv_order_pay = (TextView) view.findViewById(R.id.tv_order_pay);
        tv_order_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejects clicks within 1500 ms of the last accepted one, e.g. last accepted at
                // 10000 and clicked at 11000 gives 1000 and is rejected, while 11600 gives 1600
                // and passes.
                if ((System.currentTimeMillis() - lastPostTime) < FAST_CLICK_DELAY_TIME) {
                    showToast("操作过于神速");
                    return;
                }
                lastPostTime = System.currentTimeMillis();
                // The pay type is read from the popup only at confirm time, so buyGoods and later
                // pay use this choice.
                paytype = showPupopWindow.getPayType();

                buyGoods();
                // The popup closes right after buyGoods starts its request or shows its guard
                // toast.
                showPupopWindow.dismiss();
            }
        });
    }
}
