/*
 * Lets the user top up a balance: it loads the selectable amounts from the server into a grid,
 * tracks an amount from either a grid pick or a typed value, and tracks the chosen payment
 * channel. When the pay button is pressed, it posts a recharge order and hands the response to the
 * Alipay or WeChat Pay wrapper. initView wires the widgets and starts rechargeList right away, and
 * that call's callback creates the adapter and seeds recharge_money. recharge later reads payType,
 * the text field and recharge_money. The grid click and the field's focus listener keep the two
 * amount sources from both appearing chosen.
 */
package com.zk.intelligentlock.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elriria.baseapp.base.activity.BaseActivity;
import com.elriria.baseapp.http.OkHttpUtils;
import com.elriria.baseapp.http.callback.StringCallback;
import com.elriria.baseapp.json.GsonUtil;
import com.elriria.baseapp.utils.SharesUtils;
import com.zk.intelligentlock.CashierInputFilter;
import com.zk.intelligentlock.R;
import com.zk.intelligentlock.adapter.RechargeAdapter;
import com.zk.intelligentlock.alipay.AliPay;
import com.zk.intelligentlock.bean.RechargeListBean;
import com.zk.intelligentlock.bean.WXbean;
import com.zk.intelligentlock.utils.LoadUrl;
import com.zk.intelligentlock.wxapi.WXPay;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout line_recharge_wx;
    private ImageView iv_recharge_wx;
    private LinearLayout line_recharge_alipay;
    private ImageView iv_recharge_alipay;
    private TextView tv_recharge_btn;
    private GridView gv_recharge_money;
    /**
     * Replaced wholesale by rechargeList's response; grid positions index into this list, so it
     * must be the same list the adapter was built with.
     */
    private List<RechargeListBean.ReturnDataBean> moneyList = new ArrayList<>();
    private RechargeAdapter adapter;
    /**
     * Sent as the channel parameter and used to pick the payment wrapper in the response: 1 goes
     * to WXPay, 2 to AliPay. It starts at 1, so WeChat is used unless the Alipay row is tapped.
     */
    private int payType = 1;
    /**
     * Fallback amount, used only when the text field is empty. It is null until the list loads, is
     * then seeded with the first entry's fee, and is overwritten by each grid click.
     */
    private String recharge_money;
    private String recharge_id;
    private String rebate_fee;
    private TextView tv_recharge_agreement;
    private EditText et_recharge_money;
    private SharesUtils sharesUtils;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_recharge;
    }

    @Override
    public void initView() {
        super.initView();
        initTop();
        sharesUtils = new SharesUtils(mContext);
        line_recharge_wx = (LinearLayout) findViewById(R.id.line_recharge_wx);
        iv_recharge_wx = (ImageView) findViewById(R.id.iv_recharge_wx);
        line_recharge_alipay = (LinearLayout) findViewById(R.id.line_recharge_alipay);
        iv_recharge_alipay = (ImageView) findViewById(R.id.iv_recharge_alipay);
        tv_recharge_btn = (TextView) findViewById(R.id.btn_recharge_pay);
        tv_recharge_agreement = (TextView) findViewById(R.id.tv_recharge_agreement);
        gv_recharge_money = (GridView) findViewById(R.id.gv_recharge_money);
        et_recharge_money = getView(R.id.et_recharge_money);
        // Typed amounts pass through CashierInputFilter before reaching the field's text, and
        // recharge sends that text verbatim.
        InputFilter[] filters = {new CashierInputFilter()};

        et_recharge_money.setFilters(filters);
        line_recharge_alipay.setOnClickListener(this);
        line_recharge_wx.setOnClickListener(this);
        tv_recharge_btn.setOnClickListener(this);
        tv_recharge_agreement.setOnClickListener(this);
        et_recharge_money.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the field sets the adapter's mSelect to -1 and redraws the grid. The
                // null check skips this while the list has not loaded. recharge_money keeps the
                // old pick but is ignored once the field holds text.
                if (hasFocus && adapter != null) {
                    adapter.mSelect = -1;
                    adapter.notifyDataSetChanged();
                }
            }
        });
        gv_recharge_money.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking an amount also empties the text field, because recharge prefers any
                // typed text over recharge_money. adapter is non-null here, since the grid only
                // has items after rechargeList has set it.
                adapter.changeSelected(position);
                recharge_money = moneyList.get(position).getRecharge_fee();
                et_recharge_money.setText("");
            }
        });
        // Asynchronous: until its callback runs, the grid is empty and both adapter and
        // recharge_money are null.
        rechargeList();
    }

    private void initTop() {
        TextView tv_title = getView(R.id.tv_title);
        tv_title.setText("充值");
        final ImageView back = getView(R.id.iv_title_back);
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.mipmap.top_back_arrow);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Tapping a payment row swaps the two indicator images and records the channel; the pay
        // button and the agreement link act immediately.
        switch (v.getId()) {
            case R.id.line_recharge_wx:
                iv_recharge_wx.setImageResource(R.mipmap.zhifu_xuanze);
                iv_recharge_alipay.setImageResource(R.mipmap.zhifu_xuanze_pre);
                payType = 1;
                break;
            case R.id.line_recharge_alipay:
                iv_recharge_wx.setImageResource(R.mipmap.zhifu_xuanze_pre);
                iv_recharge_alipay.setImageResource(R.mipmap.zhifu_xuanze);
                payType = 2;
                break;
            case R.id.btn_recharge_pay:
                recharge();
                break;
            case R.id.tv_recharge_agreement:
                Intent intent = new Intent(this, RegisterAgreementActivity.class);
                // Passes type "2" to RegisterAgreementActivity; the registration screen passes
                // "1".
                intent.putExtra("type", "2");
                startActivity(intent);
                break;
        }
    }

    /**
     * Posts the order with the stored user_id and login_token, each defaulting to "0" when absent,
     * plus the channel, the amount and a fixed order_origin of "1".
     */
    private void recharge() {
        String user_id = sharesUtils.readString("user_id", "0");
        String login_token = sharesUtils.readString("login_token", "0");
        // recharge_fee is the typed text when the field has any characters, otherwise
        // recharge_money. With "50" typed and a grid pick of 100, 50 is sent; with the field
        // empty, 100 is sent.
        OkHttpUtils
                .post()
                .url(LoadUrl.recharge)
                .addParams("user_id", user_id)
                .addParams("login_token", login_token)
                .addParams("channel", payType + "")
                .addParams("recharge_fee", et_recharge_money.getText().length() > 0 ? et_recharge_money.getText().toString() : recharge_money)
                .addParams("order_origin", "1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure only shows a toast; payType and the chosen amount stay
                        // as they were, so pay can be pressed again.
                        showToast("网络错误，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Any return_code other than "200" is ignored silently, and a
                            // malformed body ends in the JSONException branch with no message to
                            // the user.
                            if (jsonObject.getString("return_code").equals("200")) {
                                GsonUtil gsonUtil = new GsonUtil();
                                JSONObject return_data = jsonObject.getJSONObject("return_data");
                                if (payType == 2) {
                                    // The Alipay order string is return_data.sign with every
                                    // "amp;" removed, turning "a=1&amp;b=2" into "a=1&b=2" before
                                    // AliPay.pay receives it. The ALIPAY_TYPE value is stored
                                    // after pay is called.
                                    String orderInfo = return_data.getString("sign").replace("amp;", "");
                                    AliPay aliPay = new AliPay((Activity) mContext);
                                    aliPay.pay(orderInfo);
                                    sharesUtils.writeString("ALIPAY_TYPE", "2");
                                } else if (payType == 1) {
                                    // The WeChat branch re-parses the whole response into WXbean
                                    // and passes the seven fields of return_data.msg to WXPay.pay,
                                    // with the timestamp converted to a string. The WX_TYPE value
                                    // is stored before the call.
                                    WXbean wXbean = gsonUtil.getJsonObject(response.toString(), WXbean.class);
                                    sharesUtils.writeString("WX_TYPE", "2");
                                    WXPay.pay(RechargeActivity.this,
                                            wXbean.getReturn_data().getMsg().getAppid(),
                                            wXbean.getReturn_data().getMsg().getPartnerid(),
                                            wXbean.getReturn_data().getMsg().getPrepayid(),
                                            wXbean.getReturn_data().getMsg().getPackageX(),
                                            wXbean.getReturn_data().getMsg().getNoncestr(),
                                            wXbean.getReturn_data().getMsg().getTimestamp() + "",
                                            wXbean.getReturn_data().getMsg().getSign()
                                    );
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Loads the amount options; unlike recharge, it sends missing credentials as empty strings.
     */
    private void rechargeList() {
        String user_id = sharesUtils.readString("user_id", "");
        String login_token = sharesUtils.readString("login_token", "");
        OkHttpUtils
                .post()
                .url(LoadUrl.rechargeList)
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
                            if (jsonObject.getString("return_code").equals("200")) {
                                GsonUtil gsonUtil = new GsonUtil();
                                RechargeListBean listBean = gsonUtil.getJsonObject(response.toString(), RechargeListBean.class);
                                // A null return_data leaves the previous list, adapter and
                                // recharge_money untouched.
                                if (listBean.getReturn_data() == null) return;
                                moneyList = listBean.getReturn_data();
                                adapter = new RechargeAdapter(mContext, moneyList);
                                gv_recharge_money.setAdapter(adapter);
                                // Makes the first entry's fee the default, so pressing pay without
                                // touching the grid or the field still sends an amount.
                                recharge_money = moneyList.get(0).getRecharge_fee() + "";
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}
