/*
 * Drives the user profile tab. On every resume it posts the stored user id and login token, then
 * fills the avatar, display name, points, balance, coupon count and box label from the reply. One
 * SharesUtils store supplies credentials for every request and page URL, and it also receives the
 * phone number and box number from server replies. Taps on the tiles go through one onClick
 * switch, which opens a native screen, opens RegisterAgreementActivity with a built web address,
 * or calls isMyBox. The isMyBox reply then decides between the goods list, the login screen, a
 * message or school selection.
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
import com.zk.intelligentlock.activity.FeedBackActivity;
import com.zk.intelligentlock.activity.GoodsListActivity;
import com.zk.intelligentlock.activity.LoginActivity;
import com.zk.intelligentlock.activity.MessageActivity;
import com.zk.intelligentlock.activity.PersonalCenterActivity;
import com.zk.intelligentlock.activity.RegisterAgreementActivity;
import com.zk.intelligentlock.activity.SchoolActivity;
import com.zk.intelligentlock.activity.WalletActivity;
import com.zk.intelligentlock.bean.PersonCenterInfoBean;
import com.zk.intelligentlock.coupon.CouponActivity;
import com.zk.intelligentlock.utils.LoadUrl;
import com.zk.intelligentlock.utils.NoDoubleClickUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFragment extends BaseFragment implements View.OnClickListener {

    private CircleImageView mHead;
    private TextView tv_user_fragment_name;
    private ImageView mChat;
    private RelativeLayout mEdit;
    private RelativeLayout mToAuth;
    private LinearLayout mIntegral;
    private TextView tv_go_to_claim_ifo;
    private TextView tv_integral_data;
    private TextView tv_balance;
    private TextView tv_coupon;
    private LinearLayout mBalance;
    private LinearLayout mCoupon;
    private LinearLayout mPayOrder;
    private LinearLayout mAddGoodsOrder;
    private LinearLayout mExchangeRecords;
    private RelativeLayout mFeedback;
    private RelativeLayout mCustomerService;
    private RelativeLayout mSet;
    /**
     * Set in onAttach by casting the host context, so this fragment can only be attached to a
     * MainActivity; any other host throws ClassCastException.
     */
    private MainActivity activity;
    private String school_id;
    /**
     * Last profile payload from personalCenter. It stays null until a reply with code "200"
     * arrives and is replaced on each later success.
     */
    private PersonCenterInfoBean.ReturnDataBean return_data;
    private LinearLayout ll_go_to_claim_ifo;
    /**
     * Created in initView and read by every request and click handler, so none of them may run
     * before initView.
     */
    private SharesUtils sharesUtils;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainActivity) context;
    }

    @Override
    protected void initView() {
        sharesUtils = new SharesUtils(mContext);
        mHead = getView(R.id.iv_user_fragment_head);
        tv_user_fragment_name = getView(R.id.tv_user_fragment_name);
        mChat = getView(R.id.iv_user_fragment_chat);
        mEdit = getView(R.id.rl_user_info_edit);
        mToAuth = getView(R.id.rl_user_to_authenticate);
        tv_go_to_claim_ifo = getView(R.id.tv_go_to_claim_ifo);
        tv_go_to_claim_ifo.setOnClickListener(this);
        tv_integral_data = getView(R.id.tv_integral_data);
        mIntegral = getView(R.id.ll_user_fragment_integral);
        tv_balance = getView(R.id.tv_balance);
        mBalance = getView(R.id.ll_user_fragment_balance);
        mCoupon = getView(R.id.ll_user_fragment_coupon);
        tv_coupon = getView(R.id.tv_coupon);
        mPayOrder = getView(R.id.ll_pay_order);
        mAddGoodsOrder = getView(R.id.ll_add_goods_order);
        mExchangeRecords = getView(R.id.ll_exchange_records);
        mFeedback = getView(R.id.rl_user_fragment_feedback);
        mCustomerService = getView(R.id.rl_customer_service);
        mSet = getView(R.id.rl_user_fragment_set);

        // mHead, mEdit and mToAuth have no case in onClick, so their taps fall through to default
        // and do nothing; mEdit gets its own listener only after personalCenter succeeds.
        mHead.setOnClickListener(this);
        mChat.setOnClickListener(this);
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
    public void onResume() {
        super.onResume();
        // Refetches on each resume, so values changed on other screens show up when the user comes
        // back here.
        personalCenter();
    }

    /**
     * Missing credentials default to "0" here, while isMyBox defaults to "". Only code "200"
     * updates the views. Any other code is ignored without a message, and a body without
     * return_code throws a JSONException, which is only printed.
     */
    private void personalCenter() {
        String userId = sharesUtils.readString("user_id","0");
        String loginToken = sharesUtils.readString("login_token","0");
        OkHttpUtils
                .post()
                .url(LoadUrl.personalCenter)
                .addParams("user_id", userId)
                .addParams("login_token", loginToken)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonStr = new JSONObject(response);
                            String code = jsonStr.getString("return_code");
                            if (code.equals("200")) {
                                // The whole body is parsed again into the bean, now that the code
                                // is known to be "200".
                                PersonCenterInfoBean personCenterInfoBean = new GsonUtil().getJsonObject(response, PersonCenterInfoBean.class);
                                return_data = personCenterInfoBean.getReturn_data();
                                if (return_data != null) {
                                    if (return_data.getView_headimg() != null) {
                                        // A failed image load falls back to the default avatar
                                        // through error(); the else branch shows that avatar
                                        // directly when no URL is given.
                                        Glide.with(mContext).load(return_data.getView_headimg()).error(R.mipmap.gerenxinxi_touxiang).into(mHead);
                                    }else {
                                        Glide.with(mContext).load(R.mipmap.gerenxinxi_touxiang).into(mHead);
                                    }

                                    // Replaces this fragment as mEdit's listener, so the profile
                                    // editor can only be reached after a successful load.
                                    mEdit.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            startActivity(new Intent(mContext, PersonalCenterActivity.class));
                                        }
                                    });

                                    // The name falls back from nickname to real name to user name,
                                    // and shows the guest label "游客" when all three are null. An
                                    // empty string still counts as present.
                                    if (return_data.getNick_name() != null) {
                                        tv_user_fragment_name.setText(return_data.getNick_name());
                                    } else if (return_data.getReal_name() != null) {
                                        tv_user_fragment_name.setText(return_data.getReal_name());
                                    } else if (return_data.getUser_name() != null) {
                                        tv_user_fragment_name.setText(return_data.getUser_name());
                                    } else {
                                        tv_user_fragment_name.setText("游客");
                                    }

                                    // Concatenating with "" makes each value a String, so setText
                                    // shows it as text instead of treating a bare int as a string
                                    // resource id.
                                    tv_integral_data.setText("" + return_data.getPoint());
                                    tv_balance.setText("" + return_data.getBalance());
                                    tv_coupon.setText("" + return_data.getCoupon());
                                    // Box 1 shows "My box" and 0 shows "Claim box"; any other
                                    // value leaves the earlier label as it was.
                                    if (return_data.getBox() == 1){
                                        tv_go_to_claim_ifo.setText("我的盒子");
                                    }else if (return_data.getBox() == 0){
                                        tv_go_to_claim_ifo.setText("认领盒子");
                                    }

                                    // Saved under "telephone" in the same store; a null phone is
                                    // passed straight to writeString.
                                    sharesUtils.writeString("telephone", return_data.getTelephone());
                                }
                            }
                        } catch (JSONException e) {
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
        // Shared by the branches that add extras before starting their screen.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.iv_user_fragment_chat:
                startActivity(new Intent(getContext(), MessageActivity.class));
                break;
            case R.id.ll_pay_order:
                startActivity(new Intent(getContext(), BuyOrderActivity.class));
                break;
            case R.id.ll_add_goods_order:
                startActivity(new Intent(getContext(), AddOrderActivity.class));
                break;
            case R.id.ll_exchange_records:
                // The three stored values are put into a ShopListBean.ReturnDataBean and turned
                // into JSON with Gson. That JSON text is then appended directly after "row=" in
                // the record page address.
                ShopListBean.ReturnDataBean recordDetailBean = new ShopListBean.ReturnDataBean();
                recordDetailBean.setSchool_id(sharesUtils.readString("school_id","0"));
                recordDetailBean.setUser_id(sharesUtils.readString("user_id","0"));
                recordDetailBean.setLogin_token(sharesUtils.readString("login_token","0"));
                Gson gson = new Gson();
                String row = gson.toJson(recordDetailBean);
                String urls = "https://wap.example/record?row=" + row;
                intent = new Intent(getContext(), RegisterAgreementActivity.class);
                // RegisterAgreementActivity gets the page in "urls" and a "type" code. This branch
                // uses "100", points uses "101" and customer service uses "102".
                intent.putExtra("type","100");
                intent.putExtra("urls",urls);
                startActivity(intent);
                break;
            case R.id.rl_user_fragment_feedback:
                startActivity(new Intent(mContext, FeedBackActivity.class));
                break;
            case R.id.rl_customer_service:
                intent = new Intent(mContext, RegisterAgreementActivity.class);
                Log.d("121212","http://wap.example/question");
                intent.putExtra("urls","http://wap.example/question");
                intent.putExtra("type","102");
                startActivity(intent);
                break;
            case R.id.rl_user_fragment_set:
                startActivity(new Intent(mContext, SettingActivity.class));
                break;
            case R.id.ll_user_fragment_integral:
                intent = new Intent(mContext, RegisterAgreementActivity.class);
                // Built from the same three stored values, each defaulting to "0". For example,
                // school 3, user 12 and token abc give the query
                // school_id=3&user_id=12&login_token=abc.
                String urls1 = "https://wap.example/myPoints?school_id=" + sharesUtils.readString("school_id","0") + "&user_id=" + sharesUtils.readString("user_id","0") + "&login_token=" + sharesUtils.readString("login_token","0") ;
                intent.putExtra("urls",urls1);
                intent.putExtra("type","101");
                startActivity(intent);
                break;
            case R.id.ll_user_fragment_balance:
                startActivity(new Intent(mContext, WalletActivity.class));
                break;
            case R.id.ll_user_fragment_coupon:
                // The coupon screen opens only when isFastDoubleClick returns true.
                if (NoDoubleClickUtils.isFastDoubleClick()) {
                    startActivity(new Intent(mContext, CouponActivity.class));
                }
                break;
            case R.id.tv_go_to_claim_ifo:
                isMyBox();
                break;
            default:
                break;
        }
    }

    /**
     * Posts the user id, token and school id, each "" if not stored, and routes by return_code.
     * "200" opens the goods list for the returned box, "203" signs the user out, "300" shows the
     * server message, and any other code opens school selection.
     */
    public void isMyBox() {
        String user_id = sharesUtils.readString("user_id","");
        String loginToken = sharesUtils.readString("login_token","");
        String schoolId = sharesUtils.readString("school_id","");
        OkHttpUtils
                .post()
                .url(LoadUrl.orderOnorderReplenishment)
                .addParams("user_id", user_id)
                .addParams("login_token", loginToken)
                .addParams("school_id", schoolId)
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
                            //200，请求成功，能正常显示；203，登录信息失效
                            String return_code = jsonObject.getString("return_code");
                            if (return_code.equals("200")) {
                                // return_data is read as a string and parsed again, so it must be
                                // a JSON object or its text. box_no becomes "" when the field is
                                // absent.
                                JSONObject json = new JSONObject(jsonObject.getString("return_data"));
                                String box_no = json.optString("box_no");
                                // Stored under "box_no". The label also switches to "My box"
                                // without waiting for the next profile refresh.
                                sharesUtils.writeString("box_no", box_no);
                                tv_go_to_claim_ifo.setText("我的盒子");
                                Intent intent = new Intent(mContext, GoodsListActivity.class);
                                intent.putExtra("box_no", box_no);
                                startActivity(intent);
                            } else if (return_code.equals("203")) {
                                // Wipes the stored data through clearData before sending the user
                                // to the login screen.
                                sharesUtils.clearData();
                                showToast("您的登录信息已失效，为保障您的帐户安全，请重新登录！");
                                startActivity(new Intent(mContext, LoginActivity.class));
                            } else if (return_code.equals("300")) {
                                showToast(jsonObject.getString("return_msg"));
                            } else {
                                // Any code other than 200, 203 or 300 is taken as needing a school
                                // choice; "from" is set to "Home" for that screen.
                                Intent intent = new Intent(mContext, SchoolActivity.class);
                                intent.putExtra("user_id",user_id);
                                intent.putExtra("from","Home");
                                startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Parse errors are printed and also shown to the user as the exception
                            // message.
                            showToast(e.getMessage());
                        }
                    }
                });
    }

    @Override
    protected int getContentViewId() {
        // This layout must contain every view id looked up in initView.
        return R.layout.fragment_user;
    }

}
