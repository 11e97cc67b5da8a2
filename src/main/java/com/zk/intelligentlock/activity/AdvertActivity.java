/*
 * Shows a full-screen advert image, given by the "img" extra, for "time" milliseconds while
 * AdvertTime updates the countdown text. It then opens GuideActivity when the stored isOne flag is
 * "0", or MainActivity otherwise. Tapping the countdown skips straight there, and tapping the
 * image opens RegisterAgreementActivity with the "str_url" extra and type "4". Each path that
 * leaves before the timer fires removes the pending runnable, so the timed jump cannot fire after
 * the screen is gone.
 */
package com.zk.intelligentlock.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elriria.baseapp.base.activity.BaseActivity;
import com.elriria.baseapp.utils.SharesUtils;
import com.squareup.picasso.Picasso;
import com.zk.intelligentlock.MainActivity;
import com.zk.intelligentlock.R;
import com.zk.intelligentlock.utils.AdvertTime;

public class AdvertActivity extends BaseActivity {

    private ImageView iv_advert;
    private TextView tv_advert_time;
    private String isOne;
    private String user_id;
    private String userId;
    Handler handler=new Handler();
    @Override
    public void initView() {
        super.initView();
        SharesUtils sharesUtils = new SharesUtils(mContext);
        // Read once here; the value decides the destination of both the timer and the skip tap.
        isOne = sharesUtils.readString("isOne", "0");//0代表第一次
        user_id = sharesUtils.readString("user_id", "0");
        iv_advert = getView(R.id.iv_advert);
        tv_advert_time = getView(R.id.tv_advert_time);
        iv_advert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str_url=getIntent().getStringExtra("str_url");
                Intent intent=new Intent(mContext,RegisterAgreementActivity.class);
                intent.putExtra("str_url",str_url);
                intent.putExtra("type","4");
                startActivity(intent);
                handler.removeCallbacks(runnable);//清除倒计时
                finish();
            }
        });


        // A missing "time" extra gives 0, so the runnable is posted with no delay and the advert
        // is left almost at once.
        int time = getIntent().getIntExtra("time", 0);
        String img = getIntent().getStringExtra("img");
        Picasso.with(mContext).load(img).into(iv_advert);

        handler.postDelayed(runnable,time);
        new AdvertTime(mContext, handler, time, tv_advert_time);
        tv_advert_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacks(runnable);//清除倒计时
                if (isOne.equals("0")){
                    startActivity(new Intent(AdvertActivity.this, GuideActivity.class));
                }else {
                    startActivity(new Intent(AdvertActivity.this, MainActivity.class));
                }
                finish();
            }
        });
    }

    /**
     * Created with the activity, before initView runs, but only posted after isOne has been read,
     * so its check sees the stored value.
     */
    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            if (isOne.equals("0")){
                startActivity(new Intent(AdvertActivity.this, GuideActivity.class));
            }else {
                startActivity(new Intent(AdvertActivity.this, MainActivity.class));//跳转到主页
            }
            finish();
        }
    };

    @Override
    protected int getContentViewId() {
        return R.layout.activity_advert;
    }

    @Override
    protected void onDestroy() {
        // Back leaves the advert: its timer must not open the next screen after it.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }


}
