/*
 * Two-step password reset screen. The code button posts the typed phone number. On a "200" reply
 * it keeps the returned code_id and starts a countdown on that button. The submit button checks
 * the four inputs, then posts the phone, the typed code, the kept code_id and an MD5 hash of the
 * new password, and closes the screen on "200". Both replies are read as JSON with return_code and
 * return_msg, and return_msg is toasted whatever the code. code_id is the only state the two
 * requests share, so a successful code request has to come before submit.
 */
package com.zk.intelligentlock.activity;

import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elriria.baseapp.base.activity.BaseActivity;
import com.elriria.baseapp.http.OkHttpUtils;
import com.elriria.baseapp.http.callback.StringCallback;
import com.elriria.baseapp.json.GsonUtil;
import com.zk.intelligentlock.R;
import com.zk.intelligentlock.bean.RegisterCodeBean;
import com.zk.intelligentlock.utils.CountDownUtil;
import com.zk.intelligentlock.utils.LoadUrl;
import com.zk.intelligentlock.utils.Md5Utils1;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码界面
 */
public class ForgetPwdActivity extends BaseActivity  implements View.OnClickListener {

    private TextView tv_forgetpwd_verfy;
    private TextView tv_forgetpwd_btn;
    private EditText et_forgetpwd_phone;
    private EditText et_forgetpwd_verfy;
    private EditText et_forgetpwd_pwd;
    private EditText et_forgetpwd_pwd_two;
    /**
     * Set only by a "200" reply to the code request, and null until then; sent back unchanged with
     * the reset request.
     */
    private String code_id;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    public void initView() {
        super.initView();
        initTop();
        tv_forgetpwd_verfy = getView(R.id.tv_forgetpwd_verfy);
        tv_forgetpwd_btn = getView(R.id.tv_forgetpwd_btn);
        et_forgetpwd_phone = getView(R.id.et_forgetpwd_phone);
        et_forgetpwd_verfy = getView(R.id.et_forgetpwd_verfy);
        et_forgetpwd_pwd = getView(R.id.et_forgetpwd_pwd);
        et_forgetpwd_pwd_two = getView(R.id.et_forgetpwd_pwd_two);
        tv_forgetpwd_verfy.setOnClickListener(this);
        tv_forgetpwd_btn.setOnClickListener(this);
    }

    private void initTop() {
        ((TextView) getView(R.id.tv_title)).setText("忘记密码");
        ImageView top_back = getView(R.id.iv_title_back);
        top_back.setVisibility(View.VISIBLE);
        top_back.setImageResource(R.mipmap.top_back_arrow);
        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Both clickable views registered in initView arrive here; any other id falls through and does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_forgetpwd_verfy:
                forgetPasswordCode();
                break;
            case R.id.tv_forgetpwd_btn:
                forgetPassword();
                break;
        }
    }

    /**
     * The only check is that the phone field is non-empty; no length or format check happens
     * before posting.
     */
    private void forgetPasswordCode() {
        String telephone = et_forgetpwd_phone.getText().toString();
        if(telephone.isEmpty()){
            showToast("请输入手机号");
            return;
        }
        OkHttpUtils.post().url(LoadUrl.forgetPasswordCode)
                .addParams("telephone",telephone)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络错误，请稍后重试");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // A body that is not JSON, or lacks either key, throws JSONException, which is
                    // only printed below, so the user gets no toast at all.
                    JSONObject object = new JSONObject(response);
                    String return_code = object.getString("return_code");
                    String return_msg = object.getString("return_msg");
                    showToast(return_msg);
                    if(return_code.equals("200")){
                       // The same body is parsed a second time, into the bean, to reach
                       // return_data.code_id.
                       RegisterCodeBean bean =
                               new GsonUtil().getJsonObject(response.toString(), RegisterCodeBean.class);
                        code_id = bean.getReturn_data().getCode_id();
                        // The countdown helper gets the code button to drive and is not kept in a
                        // field.
                        new CountDownUtil(mContext,new Handler(),tv_forgetpwd_verfy);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one message shows per
     * tap.
     */
    private void forgetPassword() {
        String phone = et_forgetpwd_phone.getText().toString();
        String verfy = et_forgetpwd_verfy.getText().toString();
        String pwd = et_forgetpwd_pwd.getText().toString();
        String pwd_two = et_forgetpwd_pwd_two.getText().toString();
        if(phone.isEmpty()){
            showToast("请输入手机号");
            return;
        }
        if(verfy.isEmpty()){
            showToast("请输入验证码");
            return;
        }
        if(pwd.isEmpty()){
            showToast("请输入密码");
            return;
        }
        if(pwd_two.isEmpty()){
            showToast("请输入确认密码");
            return;
        }
        // An exact string comparison, so a difference in case or a trailing space counts as a
        // mismatch.
        if(!pwd.equals(pwd_two)){
            showToast("请输入相同的密码");
            return;
        }
        // Only the hash goes into the request; the typed password is not sent.
        String md5Password = Md5Utils1.md5Password(pwd);
        OkHttpUtils.post().url(LoadUrl.sevaPassword)
        .addParams("telephone",phone)
        .addParams("code",verfy)
        .addParams("code_id",code_id)
        .addParams("password",md5Password)
        .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络错误，请稍后重试");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    String return_code = object.getString("return_code");
                    String return_msg = object.getString("return_msg");
                    showToast(return_msg);
                    // On success the screen closes and returns to whichever screen opened it.
                    if(return_code.equals("200")){
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }
}
