/*
 * Splash screen that asks the server for an advert and moves to the next screen one second after
 * start. advert() fills img, str_url and time, and sets guanggao_ok to "1" when the response code
 * is "200". The delayed handler message then opens AdvertActivity with those values. Otherwise it
 * opens MainActivity when a login_token is stored, and LoginActivity when none is. Whichever
 * screen opens, this one finishes.
 */
package com.zk.intelligentlock.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.elriria.baseapp.base.activity.BaseActivity;
import com.elriria.baseapp.http.OkHttpUtils;
import com.elriria.baseapp.http.callback.StringCallback;
import com.elriria.baseapp.utils.SharesUtils;
import com.zk.intelligentlock.MainActivity;
import com.zk.intelligentlock.R;
import com.zk.intelligentlock.utils.LoadUrl;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends BaseActivity {

    private ImageView iv_start;

    private String str_url;
    private int time;

    private String img;
    private String isOne;
    /**
     * Set to "1" by the advert response and read once by the handler, so a response that arrives
     * after the one-second delay no longer changes which screen opens.
     */
    private String guanggao_ok = "0";
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 1, posted from initView, triggers navigation.
            if (msg.what==1){
                if (guanggao_ok.equals("1")){
                    startActivity(new Intent(mContext, AdvertActivity.class).putExtra("str_url", str_url)
                            .putExtra("time", time).putExtra("img", img));
                    finish();
                    return;
                }
                // A missing token reads as the "" default and sends the user to login.
                String login_token = new SharesUtils(mContext).readString("login_token","");
                if (login_token!=null&&!"".equals(login_token)){
                    startActivity(new Intent(mContext, MainActivity.class));
                    finish();
                }else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    finish();
                }
            }
        }
    };

    @Override
    public void initView() {
        super.initView();

        iv_start = getView(R.id.iv_start);

        advert();
        // The request and the timer start together; the timer does not wait for the response.
        handler.sendEmptyMessageDelayed(1,1000);
    }

    private void advert() {
        OkHttpUtils.get().url(LoadUrl.advert).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getString("code").equals("200")) {
                        JSONObject data = object.getJSONObject("data");
                        img = data.getString("img");
                        str_url = data.getString("str_url");
                        time = data.getInt("time");
                        guanggao_ok = "1";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_start;
    }
}
