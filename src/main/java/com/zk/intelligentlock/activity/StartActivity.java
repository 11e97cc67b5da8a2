package com.zk.intelligentlock.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.elriria.baseapp.base.activity.BaseActivity;
import com.elriria.baseapp.utils.SharesUtils;
import com.zk.intelligentlock.MainActivity;
import com.zk.intelligentlock.R;

public class StartActivity extends BaseActivity {

    private ImageView iv_start;

    private String str_url;
    private int time;

    private String img;
    private String isOne;
    private String guanggao_ok = "0";
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==1){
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

        iv_start = (ImageView)getView(R.id.iv_start);

        handler.sendEmptyMessageDelayed(1,1000);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_start;
    }
}
