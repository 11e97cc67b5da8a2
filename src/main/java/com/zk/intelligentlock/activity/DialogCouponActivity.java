/*
 * Dialog-style screen that shows one coupon stored as JSON text under the "coupon" preference.
 * initView strips brackets from that text, parses it as a single object and fills the amount, name
 * and start-end time views. "Talk later" just closes; the other button opens
 * PersonalCenterActivity and then closes.
 */
package com.zk.intelligentlock.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elriria.baseapp.utils.SharesUtils;
import com.elriria.baseapp.view.NoScrollListView;
import com.zk.intelligentlock.R;
import com.zk.intelligentlock.adapter.CouponAdapter;
import com.zk.intelligentlock.adapter.CouponOneLoginAdapter;
import com.zk.intelligentlock.bean.NewCouponList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogCouponActivity extends AppCompatActivity {

    private NoScrollListView lv_coupon;//老用户优惠券
    private NoScrollListView lv_coupon_one;//新用户一键登录优惠券
    private TextView tv_look_coupon, tv_go_write_info;//前往实名认证,立即查看
    private CouponAdapter adapter;//老用户优惠劵适配器
    private CouponOneLoginAdapter newAdapter;//新用户优惠券适配器
    private List<NewCouponList.DataBean.OtherBean> couponList = new ArrayList<>();//老用户优惠券数据
    private List<NewCouponList.DataBean.ListBean> newCouponList = new ArrayList<>();//新用户优惠券数据
    private ImageView iv_coupon_close;
    private Context mContext;
    private TextView tv_talk_later;
    private TextView tvMoney;
    private TextView tvName;
    private TextView tvTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_coupon);
        // Set before initView, which needs it to create SharesUtils.
        mContext = this;
        initView();
    }
    //初始化控件
    private void initView() {
        tv_talk_later = (TextView) findViewById(R.id.tv_talk_later);
        tv_go_write_info = (TextView) findViewById(R.id.tv_go_write_info);
        tv_talk_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_go_write_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转实名认证页面
                startActivity(new Intent(DialogCouponActivity.this,PersonalCenterActivity.class));
                finish();
            }
        });

        tvMoney = (TextView) findViewById(R.id.tv_coupon_money);
        tvName = (TextView) findViewById(R.id.tv_coupon_name);
        tvTime = (TextView) findViewById(R.id.tv_coupon_time);

        String coupon = new SharesUtils(mContext).readString("coupon", "");
        // Removing every "[" and "]" turns a one-element array into an object, e.g.
        // "[{\"coupon_money\":\"5\"}]" becomes "{\"coupon_money\":\"5\"}"; brackets inside values
        // are removed too.
        coupon = coupon.replace("[", "");
        coupon = coupon.replace("]", "");
        // Parsing fails for an empty preference or an array of more than one object; JSONException
        // is then only logged, and the views keep their layout text.
        try {
            JSONObject jsonObject = new JSONObject(coupon);
            // optString returns an empty string for a missing key, so absent fields show blank
            // rather than failing.
            tvMoney.setText(jsonObject.optString("coupon_money"));
            tvName.setText(jsonObject.optString("coupon_name"));
            String start_time = jsonObject.optString("start_time");
            String end_time = jsonObject.optString("end_time");
            // Joined with a hyphen, e.g. start "a" and end "b" show as "a-b".
            tvTime.setText(start_time+"-"+end_time);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
