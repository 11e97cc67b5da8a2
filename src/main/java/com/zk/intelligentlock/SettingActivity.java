/*
 * Settings screen that shows the app cache size and toggles whether nearby boxes are shown. It
 * also offers security settings, cache clearing, an about page, a link share to the WEIXIN_CIRCLE
 * target, and logout. The five setting rows all go to onClick, which first sends a token check; a
 * non-200 reply to that check logs the user out. The nearby-box checkbox saves its state through
 * SharesUtils and posts it to the server. Logout posts to the server and then, through
 * LoginOutAction, clears the IM session, stored preferences, the saved order list and push
 * registration before opening the login screen.
 */
package com.zk.intelligentlock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;

import com.elriria.baseapp.base.activity.BaseActivity;
import com.elriria.baseapp.http.OkHttpUtils;
import com.elriria.baseapp.http.callback.StringCallback;
import com.elriria.baseapp.utils.SharesUtils;
import com.elriria.baseapp.utils.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zk.intelligentlock.activity.LoginActivity;
import com.zk.intelligentlock.activity.SafeSettingActivity;
import com.zk.intelligentlock.utils.LLog;
import com.zk.intelligentlock.utils.ListDatasave;
import com.zk.intelligentlock.utils.LoadUrl;
import com.zk.intelligentlock.utils.ShowPupopWindow;

import java.io.File;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private SharesUtils sharesUtils;
    private ListDatasave datasave;
    /**
     * The 1 or 0 that isOpenNearby sends. The checkbox listener sets it just before each request.
     */
    private int is_open_nearby;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_setting2;
    }

    @Override
    public void initView() {
        super.initView();

        sharesUtils = new SharesUtils(mContext);
        // Store named "orderList". LoginOutAction overwrites its "javaBean" entry with an empty
        // list.
        datasave = new ListDatasave(mContext,"orderList");
        tv_folder_size = getView(R.id.tv_folder_size);
        // DataCleanManager formats the size of the app's cache directory. If measuring fails, the
        // label keeps whatever text it had.
        File file = new File(getCacheDir().getPath());
        try {
            tv_folder_size.setText(DataCleanManager.getCacheSize(file));
        } catch (Exception e) {
            e.printStackTrace();
        }

        ll_safe_setting = getView(R.id.ll_safe_setting);
        ll_clear_cache = getView(R.id.ll_clear_cache);
        ll_about_us = getView(R.id.ll_about_us);
        ll_share_app = getView(R.id.ll_share_app);
        ll_log_off = getView(R.id.ll_log_off);

        //附近的盒子redio
        cb_xianshi_near_box = getView(R.id.cb_xianshi_near_box);
        // The stored flag defaults to "1", so a user with nothing saved sees the checkbox ticked.
        // A value other than "1" or "0" leaves the layout's own checked state.
        String openNearby = sharesUtils.readString("is_open_nearby", "1");
        if (openNearby.equals("1")){
            cb_xianshi_near_box.setChecked(true);
        }
        if (openNearby.equals("0")){
            cb_xianshi_near_box.setChecked(false);
        }
        cb_xianshi_near_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox toggles before its click listener runs, so isChecked is already the
                // new state. The flag is saved locally first and then sent to the server.
                if (cb_xianshi_near_box.isChecked()){
                    is_open_nearby = 1;
                    sharesUtils.writeString("is_open_nearby" , "1");
                    isOpenNearby();
                }else {
                    is_open_nearby = 0;
                    sharesUtils.writeString("is_open_nearby" , "0");
                    isOpenNearby();
                }
            }
        });

        ll_safe_setting.setOnClickListener(this);
        ll_clear_cache.setOnClickListener(this);
        ll_about_us.setOnClickListener(this);
        ll_share_app.setOnClickListener(this);
        ll_log_off.setOnClickListener(this);

        initTop();
    }

    /**
     * Posts is_open_nearby with the stored user_id and login_token. A return_code of "200" shows a
     * success toast; other codes and unparsable replies show nothing.
     */
    private void isOpenNearby() {
        String user_id = sharesUtils.readString("user_id", "");
        String login_token = sharesUtils.readString("login_token", "");
        OkHttpUtils
                .post()
                .url(LoadUrl.isOpenNearby)
                .addParams("user_id", user_id)
                .addParams("login_token", login_token)
                .addParams("is_open_nearby", ""+is_open_nearby)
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
                            if (return_code.equals("200")){
                                showToast("设置成功");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void initTop() {
        TextView tv_title = getView(R.id.tv_title);
        tv_title.setText("设置");

        ImageView iv_title_back  = getView(R.id.iv_title_back);
        iv_title_back.setVisibility(View.VISIBLE);
        iv_title_back.setImageResource(R.mipmap.top_back_arrow);
        iv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Checks the stored login_token against user_id, each defaulting to "0" when absent. Any
     * return_code other than 200 toasts the server's return_msg and logs out; a network error does
     * nothing.
     */
    private void TokenCheck() {
        String user_id = sharesUtils.readString("user_id", "0");
        String login_token = sharesUtils.readString("login_token", "0");
        OkHttpUtils
                .post()
                .url(LoadUrl.tokenCheck)
                .addParams("user_id", user_id)
                .addParams("login_token", login_token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getInt throws for a missing or non-integer return_code. The catch
                            // below takes any Exception, so that case only prints a trace and does
                            // not log out.
                            int resultCode = jsonObject.getInt("return_code");
                            if (resultCode != 200) {
                                String errorMessage = jsonObject.getString("return_msg");
                                ToastUtil.showToast(mContext, errorMessage);
                                LoginOutAction();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private LinearLayout ll_safe_setting;
    private LinearLayout ll_clear_cache;
    private LinearLayout ll_about_us;
    private LinearLayout ll_log_off;
    private LinearLayout ll_share_app;


    private TextView tv_folder_size;

    private LinearLayout ll_is_or_not_display_near;
    private CheckBox cb_xianshi_near_box;

    @Override
    public void onClick(View v) {
        // Runs before the switch for each of the five rows, so every tap here also rechecks the
        // session in the background.
        TokenCheck();
        switch (v.getId()) {
            case R.id.ll_clear_cache:
                Activity activity = this;
                while (activity.getParent() != null) {
                    activity = activity.getParent();
                }
                // The cache is cleared only after the user confirms. The label is then set to 0KB
                // directly rather than measured again.
                new AlertDialog.Builder(SettingActivity.this).setTitle("清除缓存")
                        .setMessage("是否确认清除缓存")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                try {
                                    DataCleanManager.cleanInternalCache(getApplicationContext());
                                    tv_folder_size.setText("0KB");
                                    showToast("清除成功");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).setNegativeButton("取消", null).show();
                break;
            case R.id.ll_about_us:
                startActivity(new Intent(SettingActivity.this, AboutUsActivity.class));
                break;
            case R.id.ll_log_off:
                logoutWindow(findViewById(R.id.ll_line_setting));
                break;
            case R.id.ll_safe_setting:

                startActivity(new Intent(SettingActivity.this , SafeSettingActivity.class));
                break;

            case R.id.ll_share_app:
                // Shares a web link with a logo thumbnail, using the same text as title and
                // description. Of the callbacks, only an error does anything, by logging its
                // message.
                UMImage image = new UMImage(mContext, R.mipmap.guanyuwomen_logo);
                UMWeb web = new UMWeb("http://wap.app.example");
                web.setTitle("打开零食新世界的大门 幸福感伸手即触");//标题
                web.setThumb(image);  //缩略图
                web.setDescription("打开零食新世界的大门 幸福感伸手即触");//描述

                new ShareAction(SettingActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(web)
                        .setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA platform) {

                            }

                            @Override
                            public void onResult(SHARE_MEDIA platform) {
                            }

                            @Override
                            public void onError(SHARE_MEDIA platform, Throwable    t) {
                                LLog.e("weixin",t.getMessage().toString());
                            }
                            @Override
                            public void onCancel(SHARE_MEDIA    platform) {
                            }
                        }).share();
                break;
        }
    }

    /**
     * Shows the logout popup anchored at the given view and wires its tv_logout text to logout.
     * The popup is dismissed as soon as the request is sent, not when the reply arrives.
     */
    private void logoutWindow(View view) {
        ShowPupopWindow showPupopWindow = new ShowPupopWindow(mContext);
        showPupopWindow.logout(view);
        TextView tv_logout = (TextView) showPupopWindow.getView().findViewById(R.id.tv_logout);
        tv_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                logout();
                showPupopWindow.dismiss();
            }
        });
    }

    /**
     * Asks the server to end the session, then runs LoginOutAction whatever the return_code, and
     * also when the reply can't be parsed. Only a network error keeps the user logged in, with a
     * toast.
     */
    private void logout() {
        String user_id = sharesUtils.readString("user_id","0");
        String login_token = sharesUtils.readString("login_token","0");
        OkHttpUtils
                .post()
                .url(LoadUrl.logout)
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
                            if (return_code.equals("200")){
                                LoginOutAction();
                            }else {
                                LoginOutAction();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LoginOutAction();
                        }
                    }
                });
    }

    /**
     * Local sign-out: logs out of the JMessage IM client, wipes stored preferences, empties the
     * saved order list and resets push, then moves to the login screen.
     */
    private void LoginOutAction() {

        JMessageClient.logout();

        sharesUtils.writeString("user_id" , "");
        sharesUtils.writeString("telephone" , "");
        sharesUtils.clearData();

        ArrayList dataList = new ArrayList<>();
        datasave.setDataList("javaBean", dataList);

        // Resets the push alias to an empty string before push is stopped for this app.
        JPushInterface.setAliasAndTags(getApplicationContext(), "", null, null);

        JPushInterface.stopPush(mContext);

        // Opens the login screen, then finishes MainActivity through its static field and finishes
        // this screen, so Back from login returns to neither.
        startActivity(new Intent(mContext,LoginActivity.class));
        //关闭MainActivity;
        MainActivity.activity.finish();
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Measures the cache again each time the screen comes back to the foreground, so the label
        // reflects changes made while the user was away.
        File file = new File(getCacheDir().getPath());
        try {
            tv_folder_size.setText(DataCleanManager.getCacheSize(file));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1){
                tv_folder_size.setText("0.0KB");
            }
        }
    };
}
