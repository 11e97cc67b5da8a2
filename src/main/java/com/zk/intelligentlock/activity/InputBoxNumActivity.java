/*
 * Manual fallback for entering a box number. A non-empty entry is passed to GoodsListActivity as
 * the "box_no" extra and this screen finishes. The checkbox passes its checked state to
 * CodeUtils.isLightEnable.
 */
package com.zk.intelligentlock.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elriria.baseapp.base.activity.BaseActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.zk.intelligentlock.R;

public class InputBoxNumActivity extends BaseActivity {

    private TextView tv_input_open;
    private EditText et_input_box_num;
    private CheckBox cb_input_light;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_input_box_num;
    }

    @Override
    public void initView() {
        // Same color_f8 that initTop applies to the title bar, so status bar and title match.
        initStatusBar(R.color.color_f8);
        super.initView();
        initTop();
        tv_input_open = getView(R.id.tv_input_open);
        et_input_box_num = getView(R.id.et_input_box_num);
        cb_input_light = getView(R.id.cb_input_light);
        tv_input_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String boxNum = et_input_box_num.getText().toString();
                // No trimming is done, so input made only of spaces passes this check.
                if(boxNum.isEmpty()){
                    showToast("请输入箱子编号");
                    return;
                }
                startActivity(new Intent(mContext,GoodsListActivity.class).putExtra("box_no",boxNum));
                // Finishing here means Back from the goods list skips this screen.
                InputBoxNumActivity.this.finish();
            }
        });
        cb_input_light.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the state after the click has already toggled the box, so the call gets
                // the new value.
                CodeUtils.isLightEnable(cb_input_light.isChecked());
            }
        });
    }

    private void initTop() {
        ((RelativeLayout) getView(R.id.line_title_layout)).setBackgroundResource(R.color.color_f8);
        ((TextView) getView(R.id.tv_title)).setText("手动输入");
        ImageView top_back = getView(R.id.iv_title_back);
        top_back.setVisibility(View.VISIBLE);
        top_back.setImageResource(R.mipmap.top_back_arrow);
        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputBoxNumActivity.this.finish();
            }
        });
    }


}
