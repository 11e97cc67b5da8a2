/*
 * Implements the side drawer menu. It shows the signed-in phone number (masked) or a login prompt,
 * and routes each menu tap to a screen. The login state is read from SharesUtils in onResume and
 * then decides, in onClick, whether most entries open LoginActivity or their real screen. Two
 * entries call the backend with an MD5-signed GET: apply checks whether the user may claim a box
 * and picks a screen or prompt from the reply, and serverTel fetches the service number and opens
 * the dialer with it.
 */
package com.zk.intelligentlock.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elriria.baseapp.base.fragment.BaseFragment;
import com.elriria.baseapp.http.OkHttpUtils;
import com.elriria.baseapp.http.callback.StringCallback;
import com.elriria.baseapp.utils.Md5Utils;
import com.elriria.baseapp.utils.SharesUtils;
import com.zk.intelligentlock.R;
import com.zk.intelligentlock.activity.ClaimAddGoodsActivity;
import com.zk.intelligentlock.activity.ClaimInfoActivity;
import com.zk.intelligentlock.activity.FeedBackActivity;
import com.zk.intelligentlock.activity.LoginActivity;
import com.zk.intelligentlock.activity.MyOrderActivity;
import com.zk.intelligentlock.activity.PersonFinishActivity;
import com.zk.intelligentlock.activity.PersonalCenterActivity;
import com.zk.intelligentlock.activity.SafeSettingActivity;
import com.zk.intelligentlock.activity.WalletActivity;
import com.zk.intelligentlock.coupon.CouponActivity;
import com.zk.intelligentlock.dialogfragment.PromptDialogFragment;
import com.zk.intelligentlock.utils.LoadUrl;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class DrawerFragment extends BaseFragment implements View.OnClickListener {

    // Credentials used to sign requests to the backend.
    private static final String APP_SECRET = "YOUR_APP_SECRET";
    /**
     * Sent as the APP_ID parameter and also repeated inside each signature string built below.
     */
    private static final String APP_ID = "YOUR_APP_ID";

    private CircleImageView iv_drawer_head;
    private TextView tv_drawer_name, tv_drawer_people, tv_drawer_box_claim,tv_drawer_coupon;
    private LinearLayout line_darwer_customer;
    private RadioButton rbtn_darwer_add, rbtn_darwer_order,
            rbtn_darwer_box, rbtn_darwer_setting, rbtn_darwer_coupon,
            rbtn_darwer_feedback, rbtn_darwer_wallet, rbtn_darwer_customer;

    private RelativeLayout relat_go_person;

    /**
     * Holds the eight menu buttons for rbtnSelect; the customer button is listed even though it
     * has no listener of its own, because its enclosing layout handles the taps.
     */
    private List<RadioButton> radioButtonList = new ArrayList<>();

    /**
     * telephone is "0" when nobody is logged in, and onClick branches on it; isBox keeps the last
     * "exist" value returned by apply.
     */
    private String telephone, isBox, boxId;
    private SharesUtils sharesUtils;
    /**
     * Null means no school has been stored, which sends the profile tap to PersonalCenterActivity
     * instead of PersonFinishActivity.
     */
    private String school_id = null;

    /**
     * Static and assigned outside this class, so closeDra must tolerate it being null.
     */
    public static DrawerLayout drawerLayout;
    /**
     * Created in initView and shown only for the apply request; both apply callbacks dismiss it.
     */
    private ProgressDialog dialog;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_drawer;
    }

    @Override
    protected void initView() {
        sharesUtils = new SharesUtils(mContext);
        // Reads "-1" when no box id has been saved.
        boxId = sharesUtils.readString("boxId", "-1");
        dialog = new ProgressDialog(getActivity());
        // The message reads "Loading...".
        dialog.setMessage("加载中...");

        iv_drawer_head = getView(R.id.iv_drawer_head);

        tv_drawer_name = getView(R.id.tv_drawer_name);
        tv_drawer_people = getView(R.id.tv_drawer_people);

        relat_go_person = getView(R.id.relat_go_person);

        rbtn_darwer_add = getView(R.id.rbtn_darwer_add);
        rbtn_darwer_order = getView(R.id.rbtn_darwer_order);
        rbtn_darwer_box = getView(R.id.rbtn_darwer_box);
        rbtn_darwer_setting = getView(R.id.rbtn_darwer_setting);
        rbtn_darwer_coupon = getView(R.id.rbtn_darwer_coupon);
        rbtn_darwer_feedback = getView(R.id.rbtn_darwer_feedback);
        rbtn_darwer_wallet = getView(R.id.rbtn_darwer_wallet);
        rbtn_darwer_customer = getView(R.id.rbtn_darwer_customer);
        line_darwer_customer = getView(R.id.line_darwer_customer);

        tv_drawer_box_claim = getView(R.id.tv_drawer_box_claim);

        tv_drawer_coupon=getView(R.id.tv_drawer_coupon);

        relat_go_person.setOnClickListener(this);
        rbtn_darwer_add.setOnClickListener(this);
        rbtn_darwer_order.setOnClickListener(this);
        rbtn_darwer_box.setOnClickListener(this);
        rbtn_darwer_setting.setOnClickListener(this);
        rbtn_darwer_coupon.setOnClickListener(this);
        rbtn_darwer_feedback.setOnClickListener(this);
        rbtn_darwer_wallet.setOnClickListener(this);
        // The customer entry listens on its LinearLayout rather than on rbtn_darwer_customer, so a
        // tap anywhere in that row triggers serverTel.
        line_darwer_customer.setOnClickListener(this);

        radioButtonList.add(rbtn_darwer_add);
        radioButtonList.add(rbtn_darwer_order);
        radioButtonList.add(rbtn_darwer_box);
        radioButtonList.add(rbtn_darwer_coupon);
        radioButtonList.add(rbtn_darwer_wallet);
        radioButtonList.add(rbtn_darwer_setting);
        radioButtonList.add(rbtn_darwer_feedback);
        radioButtonList.add(rbtn_darwer_customer);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so logging in or out on another screen takes effect when the
        // drawer's host returns to the foreground.
        telephone = sharesUtils.readString("telephone", "0");
        school_id = sharesUtils.readString("school_id", null);
        if (!telephone.equals("0")) {
            // Keeps the first three and everything from index 7 on, e.g. "13812345678" becomes
            // "138****5678"; the stored number is expected to have at least seven characters.
            tv_drawer_name.setText(telephone.substring(0, 3) + "****" + telephone.substring(7));
        } else {
            // The label reads "Go to login", and the coupon text is hidden while logged out.
            tv_drawer_name.setText("去登录");
            tv_drawer_coupon.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void closeDra() {
        // Only the left drawer is checked and closed, and nothing happens if no DrawerLayout has
        // been assigned yet.
        if (((drawerLayout != null)) && drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        }
    }


    //按钮的选中;
    private void rbtnSelect(RadioButton rbutton) {
        // Clears every listed button before checking the chosen one, so at most one menu item
        // stays highlighted.
        for (int i = 0; i < radioButtonList.size(); i++) {
            radioButtonList.get(i).setChecked(false);
        }
        rbutton.setChecked(true);
    }

    @Override
    public void onClick(View view) {

        // Relies on telephone having been set by onResume before any tap arrives.
        if (telephone.equals("0")) {
            switch (view.getId()) {
                case R.id.rbtn_darwer_add:

                case R.id.rbtn_darwer_order:

                case R.id.rbtn_darwer_box:

                case R.id.rbtn_darwer_setting:

                case R.id.rbtn_darwer_coupon:

                // The six cases above fall through to here, so each of these taps highlights the
                // tapped button and opens the login screen instead of its feature.
                case R.id.rbtn_darwer_wallet:
                    rbtnSelect((RadioButton) view);
                    startActivity(new Intent(mContext, LoginActivity.class));
                    break;
                // Feedback and customer service stay usable without login, with the same behaviour
                // as in the logged-in branch.
                case R.id.rbtn_darwer_feedback:
                    rbtnSelect(rbtn_darwer_feedback);
                    startActivity(new Intent(mContext, FeedBackActivity.class));
                    break;
                // The profile header opens login without changing which menu button is checked.
                case R.id.relat_go_person:
                    startActivity(new Intent(mContext, LoginActivity.class));
                    break;
                case R.id.line_darwer_customer:
                    rbtnSelect(rbtn_darwer_customer);
                    serverTel();
                    break;
            }
        } else {
            switch (view.getId()) {
                case R.id.rbtn_darwer_add:
                    rbtnSelect(rbtn_darwer_add);
                    // Passes type "1" and the stored user_id, or an empty string if none is saved.
                    startActivity(new Intent(mContext, ClaimAddGoodsActivity.class).putExtra("type", "1").putExtra("user_id", sharesUtils.readString("user_id", "")));
                    break;
                case R.id.rbtn_darwer_order:
                    rbtnSelect(rbtn_darwer_order);
                    startActivity(new Intent(mContext, MyOrderActivity.class));
                    break;
                case R.id.rbtn_darwer_coupon:
                    rbtnSelect(rbtn_darwer_coupon);
                    startActivity(new Intent(mContext, CouponActivity.class).putExtra("type", "1"));
                    break;
                case R.id.rbtn_darwer_box:
                    // apply only starts an asynchronous request, so the button is highlighted
                    // before the reply decides which screen, if any, opens.
                    apply();
                    rbtnSelect(rbtn_darwer_box);
                    break;
                case R.id.rbtn_darwer_setting:
                    rbtnSelect(rbtn_darwer_setting);
                    startActivity(new Intent(mContext, SafeSettingActivity.class));
                    break;
                case R.id.rbtn_darwer_wallet:
                    rbtnSelect(rbtn_darwer_wallet);
                    startActivity(new Intent(mContext, WalletActivity.class));
                    break;
                case R.id.rbtn_darwer_feedback:
                    rbtnSelect(rbtn_darwer_feedback);
                    startActivity(new Intent(mContext, FeedBackActivity.class));
                    break;
                case R.id.relat_go_person:
                    // A stored school_id means the profile is complete, so PersonFinishActivity is
                    // shown; otherwise PersonalCenterActivity opens with layoutType "1".
                    if (school_id == null) {
                        startActivity(new Intent(mContext, PersonalCenterActivity.class).putExtra("layoutType", "1"));
                    } else {
                        startActivity(new Intent(mContext, PersonFinishActivity.class));
                    }
                    break;

                case R.id.line_darwer_customer:
                    rbtnSelect(rbtn_darwer_customer);
                    serverTel();
                    break;
            }
        }
    }

    public void diallPhone(String number) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself; e.g. "4001234567" becomes the URI "tel:4001234567".
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + number);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * Shows PromptDialogFragment with msg and btn passed through its arguments bundle; the
     * callback is empty, so confirming only closes the dialog.
     */
    private void toastWindow(String msg, String button) {
        PromptDialogFragment promptDialogFragment = new PromptDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        bundle.putString("btn", button);
        promptDialogFragment.setArguments(bundle);
        promptDialogFragment.show(getFragmentManager(), "promptDialogFragment");
        promptDialogFragment.setPromptCallback(new PromptDialogFragment.OnPromptCallback() {
            @Override
            public void onSuccess() {

            }
        });
    }

    private void apply() {
        // Falls back to "0" when no user_id has been saved, and that value is sent and signed.
        String user_id = sharesUtils.readString("user_id", "0");
        dialog.show();
        // The signature input is the secret, then the app id, then each parameter name followed by
        // its value in the order they are sent. The MD5 of that string is upper-cased.
        String sig = APP_SECRET + APP_ID + "APP_ID" + APP_ID + "user_id" + user_id;
        String sign = Md5Utils.getMD5(sig).toUpperCase();
        OkHttpUtils
                .get()
                .url(LoadUrl.apply)
                .addParams("APP_ID", APP_ID)
                .addParams("user_id", user_id)
                .addParams("sign", sign)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Shows a "network error, try again later" toast and hides the progress
                        // dialog.
                        showToast("网络错误，请稍后重试");
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(String s, int id) {
                        // Dismissed first, so the dialog closes even if parsing fails or the code
                        // is not "200".
                        dialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Any code other than "200" is ignored silently, and JSON errors are
                            // only printed.
                            if (jsonObject.getString("code").equals("200")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                isBox = data.getString("exist");
                                // An "exist" of "-1" or "2" opens ClaimInfoActivity. "0" and "1"
                                // show the same prompt saying the dormitory already has a shared
                                // snack box. Any other value does nothing.
                                if (isBox.equals("-1")) {
                                    startActivity(new Intent(mContext, ClaimInfoActivity.class));
                                } else if (isBox.equals("0")) {
                                    toastWindow("宿舍已经存在盒里有共享零食箱子", "知道了");
                                } else if (isBox.equals("1")) {
                                    toastWindow("宿舍已经存在盒里有共享零食箱子", "知道了");
                                } else if (isBox.equals("2")) {
                                    startActivity(new Intent(mContext, ClaimInfoActivity.class));
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void serverTel() {
        // Signed the same way as apply but with only the APP_ID parameter, and no progress dialog
        // is shown for this request.
        String s = APP_SECRET + APP_ID + "APP_ID" + APP_ID;
        String sign = Md5Utils.getMD5(s).toUpperCase();
        OkHttpUtils
                .get()
                .url(LoadUrl.serverTel)
                .addParams("APP_ID", APP_ID)
                .addParams("sign", sign)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误，请稍后重试");
                    }

                    @Override
                    public void onResponse(String s, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.getString("code").equals("200")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                // The number comes from data.telephone in a "200" reply and goes
                                // to diallPhone.
                                diallPhone(data.getString("telephone"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


}
