/*
 * Lets the user pick one problem category from tags fetched from the server and send a text
 * description of it. initView reads the user id and token, wires tag taps and the submit button,
 * and then calls unusualList to fill the tags. A tag tap sets or clears content_select and
 * feedback_id. feedBack checks the category, a stored school and the text length before posting. A
 * "200" reply shows the server's message and closes the screen.
 */
package com.zk.intelligentlock.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elriria.baseapp.base.activity.BaseActivity;
import com.elriria.baseapp.flowlayout.FlowLayout;
import com.elriria.baseapp.flowlayout.TagAdapter;
import com.elriria.baseapp.flowlayout.TagFlowLayout;
import com.elriria.baseapp.http.OkHttpUtils;
import com.elriria.baseapp.http.callback.StringCallback;
import com.elriria.baseapp.json.GsonUtil;
import com.elriria.baseapp.utils.SharesUtils;
import com.zk.intelligentlock.R;
import com.zk.intelligentlock.bean.FeedbackBean;
import com.zk.intelligentlock.utils.LoadUrl;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity {

    private EditText et_feedback_context;
    private String user_id;
    private String login_token;
    private SharesUtils sharesUtils;
    private TextView btn_feedback_sure;
    private TagFlowLayout flowLayout;
    private String content_select;
    /**
     * dataBeanList and list are index-aligned: list holds the category names shown as tags, in the
     * same order as dataBeanList.
     */
    private List<FeedbackBean.ReturnDataBean> dataBeanList = new ArrayList<>();
    private List<String> list = new ArrayList<>();
    /**
     * Stays null until a tag is chosen; TextUtils.isEmpty treats null and "" alike, so both count
     * as no category.
     */
    private String feedback_id;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_feed_back;
    }

    @Override
    public void initView() {
        super.initView();
        initTop();
        sharesUtils = new SharesUtils(mContext);
        user_id = sharesUtils.readString("user_id", "");
        login_token = sharesUtils.readString("login_token", "");
        et_feedback_context = getView(R.id.et_feedback_context);
        btn_feedback_sure = getView(R.id.btn_feedback_sure);
        flowLayout = (TagFlowLayout) findViewById(R.id.tfl_feedback_exception);
        flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Tapping the already-selected tag clears the selection; the comparison is by tag
                // text.
                if (list.get(position).equals(content_select)) {
                    content_select = "";
                    feedback_id = "";
                } else {
                    content_select = list.get(position);
                    // The tag position indexes dataBeanList directly, which works because list was
                    // built from it in order.
                    feedback_id = dataBeanList.get(position).getUnusual_id();
                }
                return false;
            }
        });
        btn_feedback_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                feedBack();
            }
        });
        // Tags are requested once, when the screen opens.
        unusualList();
    }

    private void initTop() {
        TextView tv_title = getView(R.id.tv_title);
        tv_title.setText("反馈");
        ImageView iv_title_back = getView(R.id.iv_title_back);
        iv_title_back.setVisibility(View.VISIBLE);
        iv_title_back.setImageResource(R.mipmap.top_back_arrow);
        iv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void feedBack() {
        // These reads default to "0", unlike the "" defaults in initView; a school_id of "0" is
        // what the check below treats as no school stored.
        String user_id = sharesUtils.readString("user_id", "0");
        String school_id = sharesUtils.readString("school_id", "0");
        String login_token = sharesUtils.readString("login_token", "0");
        String telephone = sharesUtils.readString("telephone", "0");
        String feedback_content = et_feedback_context.getText().toString();
        // The category is checked first, so a missing category is reported before the school or
        // text checks run.
        if (TextUtils.isEmpty(feedback_id)){
            showToast("请选择异常问题");
            return;
        }
        // The positive button opens the personal center and closes this screen; cancel only
        // dismisses the dialog. Either way nothing is sent without a school.
        if (school_id.equals("0")) {
            new AlertDialog.Builder(mContext).setTitle("友情提示").setMessage("请先完善您的个人信息！\n\n" +
                    "现在就去完善吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(mContext, PersonalCenterActivity.class);
                    startActivity(intent);
                    finish();
                }
            }).setNegativeButton("取消", null).show();
            return;
        }
        // Both branches reject text under five characters, for example "abcd" with length 4, while
        // "abcde" passes. Length counts UTF-16 chars, so five Chinese characters are enough.
        if (feedback_content.isEmpty()) {
            showToast("反馈的问题要求在5个字及以上");
            return;
        } else if (feedback_content.length() < 5) {
            showToast("反馈的问题要求在5个字及以上！");
            return;
        }
        OkHttpUtils
                .post()
                .url(LoadUrl.feedBack)
                .addParams("school_id", school_id)
                .addParams("user_id", user_id)
                .addParams("login_token", login_token)
                .addParams("telephone", telephone)
                .addParams("feedback_content", feedback_content)
                .addParams("unusual_id" , feedback_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // A non-"200" reply leaves the screen open and shows no message.
                            if (object.getString("return_code").equals("200")) {
                                showToast(object.getString("return_msg"));
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void unusualList() {
        OkHttpUtils
                .post()
                .url(LoadUrl.unusualList)
                .addParams("user_id", user_id)
                .addParams("login_token", login_token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误，请稍后重试" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if("200".equals(obj.getString("return_code"))){
                                FeedbackBean feedbackBean = new GsonUtil().getJsonObject(response.toString(), FeedbackBean.class);
                                // The server list replaces dataBeanList, and its names are then
                                // appended to list in the same order.
                                dataBeanList = feedbackBean.getReturn_data();
                                for (int i = 0; i < dataBeanList.size(); i++) {
                                    list.add(dataBeanList.get(i).getUnusual_name());
                                }
                                // Each tag view is inflated from layout_feedback_content with the
                                // flow layout as parent, but not attached to it.
                                flowLayout.setAdapter(new TagAdapter<String>(list) {
                                    @Override
                                    public View getView(FlowLayout parent, int position, String s) {
                                        TextView tv = (TextView) LayoutInflater.from(mContext)
                                                .inflate(R.layout.layout_feedback_content, flowLayout, false);
                                        tv.setText(s);
                                        return tv;
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
