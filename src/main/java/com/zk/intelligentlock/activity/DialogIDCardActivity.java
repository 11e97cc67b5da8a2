package com.zk.intelligentlock.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elriria.baseapp.view.NoScrollListView;
import com.zk.intelligentlock.R;
import com.zk.intelligentlock.adapter.CouponAdapter;
import com.zk.intelligentlock.adapter.CouponOneLoginAdapter;
import com.zk.intelligentlock.bean.NewCouponList;

import java.util.ArrayList;
import java.util.List;

public class DialogIDCardActivity extends AppCompatActivity {
    private ImageView iv_dialog_id_card;
    private NoScrollListView lv_coupon;//老用户优惠券
    private NoScrollListView lv_coupon_one;//新用户一键登录优惠券
    private TextView tv_look_coupon, tv_go_write_info,tv_dialog_i_know;//前往实名认证,立即查看
    private CouponAdapter adapter;//老用户优惠劵适配器
    private CouponOneLoginAdapter newAdapter;//新用户优惠券适配器
    private List<NewCouponList.DataBean.OtherBean> couponList = new ArrayList<>();//老用户优惠券数据
    private List<NewCouponList.DataBean.ListBean> newCouponList = new ArrayList<>();//新用户优惠券数据
    private ImageView iv_coupon_close;
    private Context mContext;
    private TextView tv_talk_later;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_id_card);
        // Kept for parity with the other dialog screens; initView does not read it.
        mContext = this;
        initView();
    }
    //初始化控件
    private void initView() {
        iv_dialog_id_card = (ImageView) findViewById(R.id.iv_dialog_id_card);
        tv_dialog_i_know = (TextView) findViewById(R.id.tv_dialog_i_know);
        // Closing is the only action, so the user returns to whatever screen launched this one.
        tv_dialog_i_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
