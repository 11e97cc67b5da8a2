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

public class DialogStudentIDCardActivity extends AppCompatActivity{

    private Context mContext;

    private ImageView iv_coupon_close;
    private NoScrollListView lv_coupon, lv_coupon_one;
    private TextView tv_talk_later,tv_look_coupon,tv_go_write_info;
    private List<NewCouponList.DataBean.OtherBean> couponList;
    private CouponAdapter adapter;
    private ImageView iv_dialog_id_card;
    private TextView tv_dialog_i_know;
    private List<NewCouponList.DataBean.ListBean> newCouponList;
    private CouponOneLoginAdapter newAdapter;

    /**
     * The two lists are created here so they exist before onCreate runs.
     */
    public DialogStudentIDCardActivity() {
        this.couponList = new ArrayList<>();
        this.newCouponList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_id_card);
        mContext = DialogStudentIDCardActivity.this;
        // initView has to run after setContentView, because its findViewById lookups search the
        // layout inflated there.
        initView();
    }

    private void initView() {

        iv_dialog_id_card =  findViewById(R.id.iv_dialog_id_card);
        iv_dialog_id_card.setImageResource(R.mipmap.renilng_pop_example_studentcard_a);
        tv_dialog_i_know =  findViewById(R.id.tv_dialog_i_know);
        tv_dialog_i_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing sets no result, so the caller simply gets control back.
                finish();
            }
        });
    }
}
