/*
 * Shows the signed-in user's profile summary and routes taps on its rows to other screens. On
 * every resume, personalCenter posts the stored user_id and login_token and, on a "200" reply,
 * fills the avatar, display name, points, balance, coupon count and box label, and rebinds the
 * edit-profile row. onClick sends the other rows to activities or to web pages opened in
 * RegisterAgreementActivity, building their query values from SharesUtils. The claim-box row asks
 * a status endpoint, rewrites the stored identity keys from the reply, and then opens one of two
 * claim screens. isMyBox posts a replenishment query and branches on the returned code to a goods
 * list, the login screen, a toast or the school screen.
 */
package com.zk.intelligentlock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.elriria.baseapp.base.fragment.BaseFragment;
import com.elriria.baseapp.http.OkHttpUtils;
import com.elriria.baseapp.http.callback.StringCallback;
import com.elriria.baseapp.json.GsonUtil;
import com.elriria.baseapp.utils.SharesUtils;
import com.zk.intelligentlock.activity.ClaimAddGoodsActivity;
import com.zk.intelligentlock.activity.ClaimInfoActivity;
import com.zk.intelligentlock.activity.FeedBackActivity;
import com.zk.intelligentlock.activity.GoodsListActivity;
import com.zk.intelligentlock.activity.LoginActivity;
import com.zk.intelligentlock.activity.MessageActivity;
import com.zk.intelligentlock.activity.PersonFinishActivity;
import com.zk.intelligentlock.activity.PersonalCenterActivity;
import com.zk.intelligentlock.activity.RegisterAgreementActivity;
import com.zk.intelligentlock.activity.SchoolActivity;
import com.zk.intelligentlock.activity.WalletActivity;
import com.zk.intelligentlock.bean.CheckStatusBean;
import com.zk.intelligentlock.bean.PersonCenterInfoBean;
import com.zk.intelligentlock.coupon.CouponActivity;
import com.zk.intelligentlock.utils.LoadUrl;
import com.zk.intelligentlock.utils.NoDoubleClickUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFragment_bak extends BaseFragment implements View.OnClickListener {

    private CircleImageView     mHead;              //头像
    private TextView            tv_user_fragment_name;
    private ImageView           mChat;              //消息
    private RelativeLayout mEdit;               //编辑资料
    private RelativeLayout mToAuth;             //去认证
    private LinearLayout mIntegral;             //积分
    private LinearLayout mBalance;              //余额
    private LinearLayout mCoupon;               //优惠券
    private LinearLayout mPayOrder;             //支付订单
    private LinearLayout mAddGoodsOrder;        //补货订单
    private LinearLayout mExchangeRecords;      //兑换记录
    private RelativeLayout mFeedback;           //意见反馈
    private RelativeLayout mCustomerService;    //客服中心
    private RelativeLayout mSet;                //设置
    /**
     * Created in initView; every request and click handler reads user_id, login_token and
     * school_id from it, falling back to "0" or "" when a key is missing.
     */
    private SharesUtils sharesUtils;
    private String school_id;
    private TextView tv_go_to_claim_ifo;
    private LinearLayout ll_go_to_claim_ifo;
    private TextView tv_integral_data;
    private TextView tv_balance;
    private TextView tv_coupon;

    /**
     * Holds the payload of the last "200" profile reply; the edit-row listener reads its box flag
     * when tapped, so it follows the latest refresh.
     */
    private PersonCenterInfoBean.ReturnDataBean return_data;
    /**
     * Set in onAttach by casting the host context, so a host that is not a MainActivity fails
     * there with ClassCastException.
     */
    private MainActivity activity ;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_user;
    }

    @Override
    protected void initView() {
        // Built before any view lookup so the handlers wired below and the request in onResume can
        // read preferences.
        sharesUtils = new SharesUtils(mContext);
        mHead= getView(R.id.iv_user_fragment_head);
        tv_user_fragment_name = getView(R.id.tv_user_fragment_name);
        mChat =getView(R.id.iv_user_fragment_chat);
        mEdit = getView(R.id.rl_user_info_edit);
        mToAuth = getView(R.id.rl_user_to_authenticate);
        tv_go_to_claim_ifo = getView(R.id.tv_go_to_claim_ifo);
        // The claim label shares this fragment as its listener, so its taps reach the
        // tv_go_to_claim_ifo case in onClick.
        tv_go_to_claim_ifo.setOnClickListener(this);
        tv_integral_data = getView(R.id.tv_integral_data);
        mIntegral = getView(R.id.ll_user_fragment_integral);
        tv_balance = getView(R.id.tv_balance);
        mBalance = getView(R.id.ll_user_fragment_balance);
        mCoupon = getView(R.id.ll_user_fragment_coupon);
        tv_coupon = getView(R.id.tv_coupon);
        mPayOrder =getView(R.id.ll_pay_order);
        mAddGoodsOrder = getView(R.id.ll_add_goods_order);
        mExchangeRecords =getView(R.id.ll_exchange_records);
        mFeedback = getView(R.id.rl_user_fragment_feedback);
        mCustomerService = getView(R.id.rl_customer_service);
        mSet = getView(R.id.rl_user_fragment_set);

        mHead.setOnClickListener(this);
        mChat.setOnClickListener(this);
        // onClick has no case for this id, so until personalCenter installs its own listener a tap
        // on the edit row does nothing; the head and authenticate rows likewise have no case.
        mEdit.setOnClickListener(this);
        mToAuth.setOnClickListener(this);
        mIntegral.setOnClickListener(this);
        mBalance.setOnClickListener(this);
        mCoupon.setOnClickListener(this);
        mPayOrder.setOnClickListener(this);
        mAddGoodsOrder.setOnClickListener(this);
        mExchangeRecords.setOnClickListener(this);
        mFeedback.setOnClickListener(this);
        mCustomerService.setOnClickListener(this);
        mSet.setOnClickListener(this);


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast runs on every attach, so the host type is checked each time the fragment is
        // attached.
        activity=(MainActivity )context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume means values changed on the wallet, coupon or edit screens
        // show up on return.
        personalCenter();
    }

    private void personalCenter() {

        // Missing keys default to "0", and the request is still sent with those values.
        String user_id= sharesUtils.readString("user_id", "0");
        String login_token= sharesUtils.readString("login_token", "0");

        OkHttpUtils.post().url(LoadUrl.personalCenter)

                .addParams("user_id",user_id)
                .addParams("login_token",login_token)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Only a toast is shown; the views keep whatever the previous refresh put there.
                showToast("网络错误，请稍后重试");
            }

            @Override
            public void onResponse(String s, int id) {

                try {
                    JSONObject jsonObject=new JSONObject(s);
                    String return_code= jsonObject.getString("return_code");
                    // Only code "200" updates the screen; other codes are ignored without a
                    // message, and a missing return_code throws JSONException, which is caught
                    // below.
                    if(return_code.equals("200")){

                        GsonUtil gsonUtil=new GsonUtil();
                        // The same text is parsed a second time, now with Gson into the bean, once
                        // the code check has passed.
                        PersonCenterInfoBean jsonObject_bean=gsonUtil.getJsonObject(s,PersonCenterInfoBean.class);
                         return_data = jsonObject_bean.getReturn_data();
                        if(return_data!=null){
                            // A null image URL loads the bundled default avatar; a URL that fails
                            // to load falls back to the same drawable through error().
                            if(return_data.getView_headimg()!=null){
                                Glide.with(mContext)
                                        .load(return_data.getView_headimg())
                                        .error(R.mipmap.gerenxinxi_touxiang)
                                        .into(mHead);
                            }else{
                                Glide.with(mContext)
                                        .load(R.mipmap.gerenxinxi_touxiang)
                                        .into(mHead);
                            }

                            // The listener is replaced on each refresh; box 1 opens
                            // PersonFinishActivity, box 0 opens PersonalCenterActivity, and any
                            // other value opens nothing.
                            mEdit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if(return_data.getBox()==1)
                                    {
                                        startActivity(new Intent(mContext, PersonFinishActivity.class));
                                    }else if(return_data.getBox()==0){

                                        startActivity(new Intent(mContext, PersonalCenterActivity.class));
                                    }
                                }
                            });

                            // The name falls back from nick name to real name to user name and
                            // finally to "游客"; only null is skipped, so an empty nick name shows a
                            // blank label.
                            if(return_data.getNick_name()!=null){
                                tv_user_fragment_name.setText(return_data.getNick_name());
                            }else if(return_data.getReal_name()!=null){
                                tv_user_fragment_name.setText(return_data.getReal_name());
                            }else if(return_data.getUser_name()!=null){
                                tv_user_fragment_name.setText(return_data.getUser_name());
                            }else{
                               tv_user_fragment_name.setText("游客");
                            }
                            // Concatenating with "" turns each value into text for the label,
                            // whatever its type.
                            tv_integral_data.setText(""+return_data.getPoint());
                            tv_balance.setText(""+return_data.getBalance());
                            tv_coupon.setText(""+return_data.getCoupon());
                            if(return_data.getBox()==1){
                                // For box 1 the floor and hostel names are joined with no
                                // separator, e.g. "A栋" and "302" give "A栋302".
                                tv_go_to_claim_ifo.setText(return_data.getFloor_name()+ return_data.getHostel_name());
                            }else  if(return_data.getBox()==0){
                                tv_go_to_claim_ifo.setText("认领盒子");
                            }
                            // Caches the phone number under "telephone" on each successful
                            // refresh.
                            sharesUtils.writeString("telephone", return_data.getTelephone());
                        }

                    }
                } catch (JSONException e) {
                    // JSON errors are only logged; the user sees no message.
                    e.printStackTrace();
                }

            }
        });
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id; ids without a case fall through and nothing happens.
        switch (v.getId()){
            case R.id.iv_user_fragment_chat://消息中心

                startActivity(new Intent(getContext(),MessageActivity .class));
                break;
            case R.id.ll_pay_order://支付订单
                startActivity(new Intent(getContext(),BuyOrderActivity.class));
                break;
            case R.id.ll_add_goods_order://补货记录
                startActivity(new Intent(getContext(),AddOrderActivity.class));
                break;
            case R.id.ll_exchange_records://兑换记录
                // The school, user and token values are serialised to JSON and appended directly
                // after row= in the page address; type "100" marks the exchange-records page.
                ShopListBean.ReturnDataBean params = new ShopListBean.ReturnDataBean();
                params.setSchool_id(sharesUtils.readString("school_id", "0"));
                params.setUser_id(sharesUtils.readString("user_id", "0"));
                params.setLogin_token(sharesUtils.readString("login_token", "0"));
                String parameter = new Gson().toJson(params);
                String rules = "https://wap.lockapp.example/record?row=" + parameter;
                Intent intent1 = new Intent(getContext(),RegisterAgreementActivity.class);
                intent1.putExtra("type","100");
                intent1.putExtra("urls",rules);
                startActivity(intent1);
                break;
            case R.id.ll_user_fragment_balance://余额
                startActivity(new Intent(mContext, WalletActivity.class));

                break;
            case R.id.ll_user_fragment_coupon://优惠券
                // CouponActivity is started only when NoDoubleClickUtils.isFastDoubleClick()
                // returns true.
                if(NoDoubleClickUtils.isFastDoubleClick()){

                    startActivity(new Intent(mContext, CouponActivity.class));
                }
                break;

            case R.id.ll_user_fragment_integral://积分

                // The points page gets school_id, user_id and login_token as query parameters,
                // each "0" if not stored; type "101" marks this page.
                String testUrl = "https://wap.lockapp.example/myPoints" + "?"
                        + "school_id" + "=" + sharesUtils.readString("school_id", "0") + "&"
                        + "user_id" + "=" + sharesUtils.readString("user_id", "0") + "&"
                        + "login_token" + "=" + sharesUtils.readString("login_token", "0");
                Intent intent = new Intent(mContext, RegisterAgreementActivity.class);

                intent.putExtra("urls", testUrl);
                intent.putExtra("type", "101");
                startActivity(intent);
                break;
            case R.id.rl_customer_service://客服中心
                // The customer-service page is a fixed address with type "102"; the three web
                // entries share RegisterAgreementActivity and differ only in their urls and type
                // extras.
                Intent intent1_1 = new Intent(mContext, RegisterAgreementActivity.class);
                Log.d("121212","http://wap.lockapp.example/question");
                intent1_1.putExtra("urls", "http://wap.lockapp.example/question");
                intent1_1.putExtra("type", "102");
                startActivity(intent1_1);
                break;
            case R.id.rl_user_fragment_feedback://意见反馈
                startActivity(new Intent(mContext, FeedBackActivity.class));
                break;
            case R.id.rl_user_fragment_set://设置
                startActivity(new Intent(mContext, SettingActivity.class));
                break;
            case R.id.tv_go_to_claim_ifo://去认领信息
                String user_id= sharesUtils.readString("user_id", "0");
                // Only user_id is posted here; the reply decides which claim screen opens.
                OkHttpUtils.post().url(LoadUrl.zhima_checkstatus)
                        .addParams("user_id",user_id)
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误，请稍后重试");
                    }

                    @Override
                    public void onResponse(String s, int id) {
                        AppDebug.Echo(s);
                        GsonUtil gsonUtil=new GsonUtil();
                        try {
                            // The reply overwrites the stored identity keys before any navigation,
                            // so if parsing fails partway through, the keys written so far stay
                            // changed.
                            CheckStatusBean checkStatusBean=gsonUtil.getJsonObject(s,CheckStatusBean.class);

                            sharesUtils.writeString("user_id",""+checkStatusBean.getUser_id());
                            // The token is blanked here and set again from the reply below.
                            sharesUtils.writeString("login_token", "");
                            sharesUtils.writeString("real_name", checkStatusBean.getReal_name());
                            sharesUtils.writeString("data_sex",""+checkStatusBean.getSex());
                            // Sex is stored under both "data_sex" and "sex" with the same value.
                            sharesUtils.writeString("sex",""+checkStatusBean.getSex());
                            sharesUtils.writeString("school_id",""+checkStatusBean.getSchool_id());
                            sharesUtils.writeString("floor_id",""+checkStatusBean.getFloor_id());
                            sharesUtils.writeString("hostel_id",""+checkStatusBean.getHostel_id());
                            sharesUtils.writeString("login_token", checkStatusBean.getLogin_token());

                            AppDebug.Echo("OK"+checkStatusBean.getCard_type());
                            // When the state is true, ClaimAddGoodsActivity gets the card type,
                            // empty card_img and auth_url, and type "2"; otherwise
                            // ClaimInfoActivity opens.
                            if (checkStatusBean.isState()) {
                                Intent intent = new Intent(mContext, ClaimAddGoodsActivity.class);
                                intent.putExtra("card_type",""+checkStatusBean.getCard_type())
                                        .putExtra("card_img","")
                                        .putExtra("auth_url","")
                                        .putExtra("type","2");
                                startActivity(intent);
                            } else {
                                startActivity(new Intent(mContext, ClaimInfoActivity.class));         //去认证页面
                            }

                        } catch (Exception e) {
                            // Any exception in parsing or navigation, including a null bean, ends
                            // here with a toast.
                            showToast("网络访问异常，请稍后再试！");
                        }
                    }
                });
                break;
        }

    }


    /**
     * Reads all three values with "" as the default and posts them together; only login_token is
     * final, while the callback also reads user_id, which is effectively final.
     */
    public void isMyBox() {
        String user_id = sharesUtils.readString("user_id", "");
        final String login_token = sharesUtils.readString("login_token", "");
        String school_id = sharesUtils.readString("school_id", "");
        OkHttpUtils.post().url(LoadUrl.orderOnorderReplenishment)
                .addParams("user_id",user_id)
                .addParams("login_token",login_token)
                .addParams("school_id",school_id)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络错误，请稍后重试");
            }

            @Override
            public void onResponse(String s, int id) {
                try {
                    JSONObject object = new JSONObject(s);
                    String return_code=object.getString("return_code");
                    // On "200", return_data is read as a string and parsed again as an object;
                    // optString gives "" when box_no is absent, and that value is still stored and
                    // passed on.
                    if (return_code.equals("200")){
                        String returnData=object.getString("return_data");
                        JSONObject jsonObject=new JSONObject(returnData);
                        String box_no=jsonObject.optString("box_no");
                        sharesUtils.writeString("box_no",box_no);
                        // The label switches to "我的盒子" before GoodsListActivity is started with
                        // the box number.
                        tv_go_to_claim_ifo.setText("我的盒子");
                        Intent intent = new Intent(mContext, GoodsListActivity.class);
                        intent.putExtra("box_no", box_no);
                        startActivity(intent);
                    }else if (return_code.equals("203")){
                        sharesUtils.clearData();
                        showToast("您的登录信息已失效，为保障您的帐户安全，请重新登录！");
                        startActivity(new Intent(mContext, LoginActivity.class));     //去登录页面
                    }else if (return_code.equals("300")){
                        // On "300" the server's return_msg is shown; getString throws if it is
                        // missing, which the catch below turns into a toast.
                        String return_msg=object.getString("return_msg");
                        showToast(return_msg);
                    }else{
                        // Any other code, including one not listed here, opens the school screen
                        // with the stored user_id.
                        Intent intent = new Intent(mContext, SchoolActivity.class);      //学校页面
                        intent.putExtra("user_id",user_id);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The JSON error text is shown to the user as well as being logged.
                    showToast(e.getMessage());
                }
            }
        });
    }


}
