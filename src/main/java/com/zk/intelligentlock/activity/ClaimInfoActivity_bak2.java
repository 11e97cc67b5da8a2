/*
 * Runs a form screen where a user enters name, sex, school and dormitory and picks one of three
 * checks before claiming a box: type 4 is a credit authorisation in Alipay, type 2 a student ID
 * photo and type 1 an ID photo. On start, getUserInfo fills the form from the profile and then
 * loads the current claim status, which locks or unlocks the form for status "0", "1" or "2". For
 * type 4, SesameAuth validates the input and posts it to get a biz_no, and doVerify hands that to
 * Alipay. On every resume GetResult reads the result from the launching intent, or asks the server
 * by biz_no, and AuthPassed submits the claim while AuthNotPassed reopens the form. State is
 * shared through fields such as type, checkStatus, zhima_auth_flag, biz_no and filePath, and
 * through SharesUtils keys (school_id, hostel_id, floor_id, sex, data_sex, real_name) that several
 * methods write and later read.
 */
package com.zk.intelligentlock.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TableRow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elriria.baseapp.base.activity.BaseActivity;
import com.elriria.baseapp.http.OkHttpUtils;
import com.elriria.baseapp.http.callback.StringCallback;
import com.elriria.baseapp.images.ImageUtil;
import com.elriria.baseapp.json.GsonUtil;
import com.elriria.baseapp.utils.SharesUtils;
import com.zk.intelligentlock.MainActivity;
import com.zk.intelligentlock.R;
import com.zk.intelligentlock.bean.AliAuthResultBean;
import com.zk.intelligentlock.bean.PersonInfoBean;
import com.zk.intelligentlock.bean.ReceiveInfoBean;
import com.zk.intelligentlock.bean.SaveFileBean;
import com.zk.intelligentlock.dialogfragment.HintInfoDialog;
import com.zk.intelligentlock.utils.CommonUtils;
import com.zk.intelligentlock.utils.GlideImageLoader;
import com.zk.intelligentlock.utils.IdCard;
import com.zk.intelligentlock.utils.LoadUrl;
import com.zk.intelligentlock.utils.ShowPupopWindow;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import rain.coder.photopicker.controller.PhotoPickConfig;

/**
 * A single onClick switch handles every tap that initView registers with this activity as the
 * listener: the three card-type buttons, the photo area, the school, dormitory and sex fields, the
 * bind button and the confirm button.
 */
public class ClaimInfoActivity_bak2 extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_claim_cards, ll_line_cards;
    private TableRow card_row;
    private RadioButton rbtn_zhima, rbtn_student_id, rbtn_person_card;
    private EditText et_claim_name, et_claim_carid;
    private TextView tv_claim_card_leixing, tv_bind_zhima, tv_claim_card_csfz, tv_claim_sex, tv_claim_school,
            tv_claim_dorm, tv_claim_up, tv_claim_sure;
    private ImageView iv_claim_up, iv_jiantou, iv_jiantou1, iv_jiantou2, iv_jiantou3, iv_zhaoxiang, iv_beijing;
    private LinearLayout line_claim_service;
    private FrameLayout fl_pic;
    private PersonInfoBean.ReturnDataBean return_data;
    private ReceiveInfoBean.ReturnDataBean receive_data;
    /**
     * biz_no starts empty, and AliAuthSearch sends nothing while it is empty; SesameAuth sets it
     * from the server reply. upload_path and view_path are set only by a successful saveFile
     * response.
     */
    private String biz_no = "", view_path, upload_path;
    /**
     * Holds the three card-type buttons in the order initView adds them, so rbtnSelect can clear
     * all of them before checking one.
     */
    private List<RadioButton> radioButtons = new ArrayList<RadioButton>();
    /**
     * Null means no photo has been picked yet; the confirm handler refuses a type 1 or 2
     * submission until the photo picker result sets this path.
     */
    private String filePath = null;
    private SharesUtils sharesUtils;
    /**
     * Only AuthPassed sets this to true. AuthNotPassed clears it, and so does GetResult when the
     * launching intent carries no readable result. The confirm handler requires it for type 4.
     */
    private boolean zhima_auth_flag = false;
    /**
     * Card type sent to the server and to ClaimAddGoodsActivity: 4 for credit authorisation, 1 for
     * an ID photo, 2 for a student ID photo. initView starts it at 4, the radio buttons change it,
     * and a pending claim overwrites it from the server's card_type.
     */
    private int type;
    private File imageFile;
    private String auth_url;
    /**
     * Cleared right after the first getUserInfo call, so running initView again on the same
     * instance does not reload the profile.
     */
    private boolean once = true;
    /**
     * Empty until the claim-status request answers. "0" blocks confirmation with an under-review
     * toast, "1" finishes the screen, and any other value lets the submission go ahead.
     */
    private String checkStatus = "";
    private String sex = "1";   //1为男
    /**
     * "0" means no school has been chosen; the dormitory field will not open its picker while this
     * holds.
     */
    private String school_id = "0";
    private String school_name = "";

    @Override
    public void initView() {
        super.initView();
        initTop();
        sharesUtils = new SharesUtils(mContext);
        // School id and name come from preferences, with "0" and a placeholder text when nothing
        // is stored. onActivityResult replaces both when a school is picked.
        school_id = sharesUtils.readString("school_id", "0");
        school_name = sharesUtils.readString("school_name", "请选择学校");
        ll_claim_cards = getView(R.id.ll_claim_cards);
        ll_line_cards = getView(R.id.ll_line_cards);
        tv_claim_card_leixing = getView(R.id.tv_claim_card_leixing);
        tv_bind_zhima = getView(R.id.tv_bind_zhima);
        iv_jiantou = getView(R.id.iv_jiantou);
        fl_pic = getView(R.id.fl_pic);
        iv_zhaoxiang = getView(R.id.iv_zhaoxiang);
        iv_beijing = getView(R.id.iv_beijing);
        tv_claim_card_csfz = getView(R.id.tv_claim_card_csfz);
        iv_jiantou1 = getView(R.id.iv_jiantou1);
        iv_jiantou2 = getView(R.id.iv_jiantou2);
        iv_jiantou3 = getView(R.id.iv_jiantou3);
        // The three extra arrows are hidden from the start; only iv_jiantou is shown or hidden
        // later by the status and auth branches.
        iv_jiantou1.setVisibility(View.GONE);
        iv_jiantou2.setVisibility(View.GONE);
        iv_jiantou3.setVisibility(View.GONE);
        card_row = getView(R.id.card_row);
        et_claim_name = getView(R.id.et_claim_name);
        et_claim_carid = getView(R.id.et_claim_carid);
        tv_claim_sex = getView(R.id.tv_claim_sex);
        tv_claim_school = getView(R.id.tv_claim_school);
        tv_claim_school.setOnClickListener(this);
        tv_claim_dorm = getView(R.id.tv_claim_dorm);
        tv_claim_dorm.setOnClickListener(this);
        rbtn_zhima = getView(R.id.rbtn_zhima);
        rbtn_student_id = getView(R.id.rbtn_student_id);
        rbtn_person_card = getView(R.id.rbtn_person_card);
        iv_claim_up = getView(R.id.iv_claim_up);
        tv_claim_up = getView(R.id.tv_claim_up);
        tv_claim_sure = getView(R.id.tv_claim_sure);
        iv_claim_up.setOnClickListener(this);
        tv_bind_zhima.setOnClickListener(this);
        tv_claim_up.setOnClickListener(this);
        rbtn_zhima.setOnClickListener(this);
        rbtn_student_id.setOnClickListener(this);
        rbtn_person_card.setOnClickListener(this);
        tv_claim_sure.setOnClickListener(this);
        tv_claim_sex.setOnClickListener(this);
        // The credit option is checked together with type 4, so the screen first opens on the
        // credit path.
        rbtn_zhima.setChecked(true);
        type = 4;
        radioButtons.add(rbtn_zhima);
        radioButtons.add(rbtn_student_id);
        radioButtons.add(rbtn_person_card);
        // When the name field loses focus, the trimmed text is saved under both "data_real_name"
        // and "real_name"; applyEnter later reads "real_name" from preferences and not from the
        // field.
        et_claim_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    sharesUtils.writeString("data_real_name", et_claim_name.getText().toString().trim());
                    sharesUtils.writeString("real_name", et_claim_name.getText().toString().trim());
                }
            }
        });
        // The profile and the claim status load once per instance, from here.
        if (once) {
            getUserInfo();
            once = false;
        }
    }

    /**
     * Sets the title text and shows a back arrow that only finishes this activity.
     */
    private void initTop() {
        ((TextView) getView(R.id.tv_title)).setText("认领信息");
        ImageView iv = getView(R.id.iv_title_back);
        iv.setVisibility(View.VISIBLE);
        iv.setImageResource(R.mipmap.top_back_arrow);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one, so an auth result carried by the
        // launching intent is applied as soon as the screen is visible.
        GetResult();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_claim_info_new;
    }

    /**
     * Unchecks all three buttons and then checks the given one, so exactly one stays checked after
     * each tap whatever the buttons' previous states.
     */
    private void rbtnSelect(RadioButton rbtn) {
        for (int i = 0; i < radioButtons.size(); i++) {
            radioButtons.get(i).setChecked(false);
        }
        rbtn.setChecked(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The credit path shows the bind row, hides the photo frame and makes the bind button
            // clickable again.
            case R.id.rbtn_zhima:
                type = 4;
                rbtnSelect(rbtn_zhima);
                ll_line_cards.setVisibility(View.VISIBLE);
                tv_claim_card_leixing.setText("芝麻信用");
                tv_bind_zhima.setText("立即绑定");
                fl_pic.setVisibility(View.GONE);
                tv_bind_zhima.setClickable(true);
                break;
            // The student ID path swaps the bind row for the photo frame with a placeholder image,
            // sets type 2 and opens DialogStudentIDCardActivity over this screen.
            case R.id.rbtn_student_id:
                ll_line_cards.setVisibility(View.GONE);
                fl_pic.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(R.mipmap.ic_launcher).into(iv_claim_up);
                iv_zhaoxiang.setVisibility(View.VISIBLE);
                iv_beijing.setVisibility(View.VISIBLE);
                tv_claim_up.setVisibility(View.VISIBLE);
                tv_claim_up.setText("请拍摄/上传学生证照片页");
                type = 2;
                startActivity(new Intent(this, DialogStudentIDCardActivity.class));
                rbtnSelect(rbtn_student_id);
                break;
            // Same as the student ID path, but sets type 1, changes the prompt text and opens
            // DialogIDCardActivity.
            case R.id.rbtn_person_card:
                ll_line_cards.setVisibility(View.GONE);
                fl_pic.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(R.mipmap.ic_launcher).into(iv_claim_up);
                iv_zhaoxiang.setVisibility(View.VISIBLE);
                iv_beijing.setVisibility(View.VISIBLE);
                tv_claim_up.setVisibility(View.VISIBLE);
                tv_claim_up.setText("请拍摄/上传人面像");
                type = 1;
                rbtnSelect(rbtn_person_card);
                startActivity(new Intent(this, DialogIDCardActivity.class));
                break;
            case R.id.iv_claim_up:
                PhotoPickConfig photoPickConfig = new PhotoPickConfig.Builder(this)
                        .imageLoader(new GlideImageLoader())
                        .showCamera(true)
                        .clipPhoto(false)
                        .clipCircle(true)
                        .maxPickSize(1)
                        .pickMode(PhotoPickConfig.MODE_PICK_SINGLE)
                        .spanCount(3)
                        .build();
                break;
            case R.id.tv_claim_school:
                // School and dormitory pickers both use request code 1; onActivityResult tells
                // them apart by result code (1 or 200 for a school, 2 for a dormitory).
                startActivityForResult(new Intent(mContext, SchoolActivity.class).putExtra("from", "Claim"), 1);
                break;
            case R.id.tv_claim_dorm:
                // The dormitory picker needs a school id to list dormitories, so it is blocked
                // until a school is chosen.
                if (!school_id.equals("0")) {
                    Intent intent = new Intent(mContext, DormActivity.class);
                    intent.putExtra("school_id", school_id);
                    startActivityForResult(intent, 1);
                } else {
                    showToast("请选择学校");
                }
                break;
            case R.id.tv_claim_sex:
                // Saves name, card number and sex before the popup opens, so the stored values
                // match the form even if the user leaves from the popup.
                SaveData();
                selectSex();
                break;
            case R.id.tv_claim_sure:
                // A claim under review ("0") cannot be sent again, and an accepted one ("1") just
                // closes the screen. An empty status or "2" falls through to a new submission.
                if (checkStatus.equals("0")) {
                    showToast("状态审核中");
                    return;
                }
                if (checkStatus.equals("1")) {
                    showToast("已成功认领盒子");
                    finish();
                    return;
                }
                // Type 4 needs a passed credit check, and types 1 and 2 need a picked photo. If
                // the check passes, isExistOperator asks whether the school is served, and its
                // asynchronous reply decides the next screen.
                if (type == 4) {
                    if (!zhima_auth_flag) {
                        showToast("请绑定芝麻信用");
                        return;
                    } else {
                        if (sharesUtils.readString("school_id", "") != null) {
                            isExistOperator();
                        }
                    }
                } else {
                    if (filePath == null) {
                        showToast("请选择图片");
                        return;
                    }
                    if (sharesUtils.readString("school_id", "") != null) {
                        isExistOperator();
                    }
                }
                // Runs right after the operator request is queued, without waiting for its reply.
                SaveUserInfo();
                break;
            case R.id.tv_bind_zhima:
                SesameAuth();
                break;
            default:
                break;
        }
    }

    /**
     * Sends two chained POSTs: the profile request first, and only when it returns "200" with
     * non-null data, the claim-status request using the same user_id and login_token. If the
     * profile fails, the claim status is never loaded. Missing stored credentials are sent as "0".
     */
    private void getUserInfo() {
        String user_id = sharesUtils.readString("user_id", "0");
        String login_token = sharesUtils.readString("login_token", "0");
        OkHttpUtils.post().url(LoadUrl.userInfo)
                .addParams("user_id", user_id)
                .addParams("login_token", login_token).build()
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
                            // Any return_code other than "200" is ignored silently; a body that is
                            // not JSON is only logged.
                            if (return_code.equals("200")) {
                                GsonUtil gson = new GsonUtil();
                                PersonInfoBean personinfoBean = gson.getJsonObject(response.toString(), PersonInfoBean.class);
                                return_data = personinfoBean.getReturn_data();
                                if (return_data != null) {
                                    tv_claim_school.setText(return_data.getSchool_name());
                                    et_claim_name.setText(return_data.getReal_name());
                                    // Maps the server's numeric sex to the form: 1 gives "1" and
                                    // 男, 2 gives "2" and 女, and any other value such as 0 also
                                    // falls back to "1" and 男. The same code is saved as data_sex,
                                    // which AuthPassed sends.
                                    sex = return_data.getSex() + "";
                                    if (return_data.getSex() == 1) {
                                        sex = "1";
                                        sharesUtils.writeString("data_sex", "1");
                                        tv_claim_sex.setText("男");
                                    } else if (return_data.getSex() == 2) {
                                        sex = "2";
                                        sharesUtils.writeString("data_sex", "2");
                                        tv_claim_sex.setText("女");
                                    } else {
                                        sharesUtils.writeString("data_sex", "1");
                                        sex = "1";
                                        tv_claim_sex.setText("男");
                                    }
                                    tv_claim_school.setText(return_data.getSchool_name());
                                    // The dormitory label is the floor name followed by the hostel
                                    // name, with no separator.
                                    tv_claim_dorm.setText(return_data.getFloor_name() + return_data.getHostel_name());

                                    // A local SharesUtils shadows the field; it reads school_id,
                                    // and the field instance writes the same value back under the
                                    // same key.
                                    SharesUtils sharesUtils = new SharesUtils(mContext);
                                    String school_id = sharesUtils.readString("school_id", "");
                                    ClaimInfoActivity_bak2.this.sharesUtils.writeString("school_id", school_id);

                                    // 盒子
                                    OkHttpUtils.post().url(LoadUrl.receiveInfo)
                                            .addParams("user_id", user_id)
                                            .addParams("login_token", login_token).build()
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
                                                        if (return_code.equals("200")) {
                                                            GsonUtil gson = new GsonUtil();
                                                            ReceiveInfoBean receiveInfoBean = gson.getJsonObject(response, ReceiveInfoBean.class);
                                                            receive_data = receiveInfoBean.getReturn_data();
                                                            if (receive_data != null) {
                                                                // The status is stored before the branches so the
                                                                // confirm handler can check it later.
                                                                checkStatus = receive_data.getStatus();
                                                                // Status "0" (under review) hides the card-type
                                                                // choices, locks the name, sex, school and dormitory
                                                                // fields, and turns the confirm button gray and
                                                                // unclickable.
                                                                if ("0".equals(receive_data.getStatus())) {
                                                                    ll_claim_cards.setVisibility(View.GONE);
                                                                    ll_line_cards.setVisibility(View.VISIBLE);
                                                                    ll_claim_cards.setClickable(false);
                                                                    et_claim_name.setEnabled(false);
                                                                    tv_claim_sex.setClickable(false);
                                                                    tv_claim_dorm.setClickable(false);
                                                                    tv_claim_school.setClickable(false);

                                                                    tv_claim_sure.setBackgroundResource(R.drawable.yuanjiao_gray);
                                                                    tv_claim_sure.setText("审核中");
                                                                    tv_claim_sure.setClickable(false);
                                                                    // The stored card type is parsed as an int; a null
                                                                    // or non-numeric value falls back to 4. For example,
                                                                    // "2" selects the student ID branch, which loads the
                                                                    // stored card image from getCard_path().
                                                                    try {
                                                                        type = Integer.parseInt(receive_data.getCard_type());
                                                                    } catch (Exception e) {
                                                                        type = 4;
                                                                    }
                                                                    switch (type) {
                                                                        case 4:
                                                                            card_row.setVisibility(View.INVISIBLE);
                                                                            tv_claim_card_leixing.setText("芝麻信用");
                                                                            tv_bind_zhima.setText("已绑定　　");
                                                                            iv_jiantou.setVisibility(View.GONE);
                                                                            fl_pic.setVisibility(View.GONE);
                                                                            break;
                                                                        case 1:
                                                                            tv_claim_card_leixing.setText("身份证");
                                                                            tv_bind_zhima.setText("已上传");
                                                                            iv_jiantou.setVisibility(View.GONE);
                                                                            fl_pic.setVisibility(View.VISIBLE);
                                                                            iv_claim_up.setClickable(false);
                                                                            Glide.with(mContext).load(receive_data.getCard_path()).into(iv_claim_up);
                                                                            break;
                                                                        case 2:
                                                                            tv_claim_card_leixing.setText("学生证");
                                                                            tv_bind_zhima.setText("已上传");
                                                                            iv_jiantou.setVisibility(View.GONE);
                                                                            fl_pic.setVisibility(View.VISIBLE);
                                                                            iv_claim_up.setClickable(false);
                                                                            Glide.with(mContext).load(receive_data.getCard_path()).into(iv_claim_up);
                                                                            break;
                                                                        default:
                                                                            break;
                                                                    }
                                                                }
                                                                // Status "1" (accepted) hides every card section,
                                                                // locks the form and shows the success dialog, whose
                                                                // button leaves for the main screen.
                                                                if ("1".equals(receive_data.getStatus())) {
                                                                    ll_claim_cards.setVisibility(View.GONE);
                                                                    ll_line_cards.setVisibility(View.GONE);
                                                                    fl_pic.setVisibility(View.GONE);

                                                                    tv_claim_sure.setBackgroundResource(R.drawable.yuanjiao_gray);
                                                                    tv_claim_sure.setText("已同意");
                                                                    tv_claim_sure.setClickable(false);
                                                                    et_claim_name.setEnabled(false);

                                                                    tv_claim_sex.setClickable(false);
                                                                    tv_claim_dorm.setClickable(false);
                                                                    tv_claim_school.setClickable(false);
                                                                    showSuccessDialog();
                                                                }
                                                                // Status "2" (rejected) unlocks the fields and card
                                                                // choices and shows the refusal reason. The confirm
                                                                // button stays clickable, so a new submission passes
                                                                // the status checks in onClick.
                                                                if ("2".equals(receive_data.getStatus())) {
                                                                    tv_claim_school.setClickable(true);
                                                                    tv_claim_dorm.setClickable(true);
                                                                    tv_claim_sex.setClickable(true);
                                                                    et_claim_name.setEnabled(true);

                                                                    ll_claim_cards.setVisibility(View.VISIBLE);
                                                                    ll_line_cards.setVisibility(View.VISIBLE);
                                                                    tv_claim_sure.setBackgroundResource(R.drawable.yuanjiao_gray);
                                                                    tv_claim_sure.setText("审核未通过");
                                                                    showNotPassDialog();
                                                                }
                                                            }
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Closes the keyboard and shows a sex popup anchored to the sex field. Each choice sets the
     * sex field, the displayed text and the data_sex preference, then dismisses the popup.
     */
    private void selectSex() {
        CommonUtils.closeKeyboard((Activity) mContext);
        ShowPupopWindow showPupopWindow = new ShowPupopWindow(mContext);
        showPupopWindow.showSexView(tv_claim_sex);
        View view = showPupopWindow.getView();
        final TextView tv_sex_man = (TextView) view.findViewById(R.id.tv_sex_man);
        final TextView tv_sex_woman = (TextView) view.findViewById(R.id.tv_sex_woman);
        tv_sex_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_claim_sex.setText("男");
                tv_claim_sex.setTextColor(ContextCompat.getColor(mContext, R.color.color_22));
                sex = "1";
                sharesUtils.writeString("data_sex", "1");
                showPupopWindow.dismiss();
            }
        });
        tv_sex_woman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_claim_sex.setTextColor(ContextCompat.getColor(mContext, R.color.color_22));
                tv_claim_sex.setText("女");
                sex = "2";
                sharesUtils.writeString("data_sex", "2");
                showPupopWindow.dismiss();
            }
        });
    }

    /**
     * Request code 1 is shared by the school and dormitory pickers, so the result code decides how
     * the returned extras are read. Both branches assume the result intent has extras.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == 1 || resultCode == 200) {
                Bundle bundle = data.getExtras();
                school_name = bundle.getString("school_name");
                school_id = bundle.getString("school_id");
                tv_claim_school.setText(school_name);
                // Saving the new school id and clearing the dormitory text keeps an old dormitory
                // from being sent with the new school; SesameAuth refuses while the dormitory text
                // is empty.
                sharesUtils.writeString("school_id", school_id);
                tv_claim_dorm.setText("");
            } else if (resultCode == 2) {
                Bundle bundle = data.getExtras();
                String floor_id = bundle.getString("floor_id");
                String floor_name = bundle.getString("floor");
                String hostel_id = bundle.getString("hostel_id");
                String hostel_name = bundle.getString("hostel");
                // Floor and hostel ids go to preferences because SesameAuth, AuthPassed and
                // applyEnter read them from there and not from this screen's fields.
                sharesUtils.writeString("floor_id", floor_id);
                sharesUtils.writeString("hostel_id", hostel_id);
                tv_claim_dorm.setCompoundDrawables(null, null, null, null);
                tv_claim_dorm.setTextColor(ContextCompat.getColor(mContext, R.color.color_22));
                tv_claim_dorm.setText(floor_name + hostel_name);
            }
        }
        if (resultCode == RESULT_OK) {
            // result of the photo picker
            if (requestCode == 10001) {
                final ArrayList<String> select = data.getStringArrayListExtra("extra_string_array_list");
                imageFile = ImageUtil.compressImage(new File(select.get(0)));
                iv_beijing.setVisibility(View.GONE);
                iv_zhaoxiang.setVisibility(View.GONE);
                filePath = select.get(0);
                Glide.with(mContext).load(select.get(0)).into(iv_claim_up);
                tv_claim_up.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Uploads imageFile as a multipart part named "save_path" with file name card.png, along with
     * the stored user_id and login_token. On "200" it keeps the returned upload_path and
     * view_path.
     */
    private void saveFile() {
        String user_id = sharesUtils.readString("user_id", "");
        String login_token = sharesUtils.readString("login_token", "");

        OkHttpUtils.post().addParams("user_id", user_id)
                .addParams("login_token", login_token)
                .addFile("save_path", "card.png", imageFile)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络错误，请稍后重试");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String return_code = jsonObject.getString("return_code");
                    if (return_code.equals("200")) {
                        GsonUtil gson = new GsonUtil();
                        SaveFileBean saveFileBean = gson.getJsonObject(response, SaveFileBean.class);
                        if (saveFileBean != null) {
                            SaveFileBean.ReturnDataBean return_data = saveFileBean.getReturn_data();
                            if (return_data != null) {
                                upload_path = return_data.getUpload_path();
                                view_path = return_data.getView_path();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // Whether an app handling the alipays:// scheme is installed
    private boolean hasApplication() {
        // doVerify uses this to choose between opening the auth link in Alipay and offering to
        // download it; one matching activity is enough to return true.
        PackageManager manager = getPackageManager();
        Intent action = new Intent(Intent.ACTION_VIEW);
        action.setData(Uri.parse("alipays://"));
        List<ResolveInfo> list = manager.queryIntentActivities(action, PackageManager.GET_RESOLVED_FILTER);
        if (list != null && list.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Validates the form in a fixed order (name, school id, school text, dormitory text, hostel
     * id, card number), shows the first failure as a toast and stops. Only then does it post the
     * claim details to get a biz_no.
     */
    private void SesameAuth() {
        // Runs first so the "sex" preference read just below matches the current field value.
        SaveData();
        String school_id = sharesUtils.readString("school_id", "0");
        String user_id = sharesUtils.readString("user_id", "0");
        String hostel_id = sharesUtils.readString("hostel_id", "0");
        String floor_id = sharesUtils.readString("floor_id", "0");
        String sex = sharesUtils.readString("sex", "0");
        String real_name = et_claim_name.getText().toString().trim();
        String cardid = et_claim_carid.getText().toString().trim();
        // An empty name passes this check, because isChinese returns true when it has no
        // characters to reject.
        if (!isChinese(real_name)) {
            showToast("请填写有效的姓名！");
            return;
        }
        // The school is checked both by the stored id and by the text shown on screen; either one
        // empty blocks the request.
        if ("".equals(school_id) || "0".equals(school_id)) {
            showToast("请完善学校信息");
            return;
        }
        if (tv_claim_school.getText().toString().trim().isEmpty()) {
            showToast("请完善学校信息");
            return;
        }
        if (tv_claim_dorm.getText().toString().trim().isEmpty()) {
            showToast("请完善宿舍信息");
            return;
        }
        if ("".equals(hostel_id) || "0".equals(hostel_id)) {
            showToast("请完善宿舍信息");
            return;
        }
        if (cardid.isEmpty()) {
            showToast("请填写有效的身份证号码！");
            return;
        } else {
            // Any exception from IdCard.IDCardValidate leaves flag false, so it is treated as an
            // invalid number.
            boolean flag = false;
            try {
                flag = IdCard.IDCardValidate(cardid);
            } catch (Exception e) {
            }
            if (!flag) {
                showToast("请填写有效的身份证号码！");
                return;
            }
        }
        // The card type sent is the current type field, which is 4 on the credit path that leads
        // here.
        OkHttpUtils.post().url(LoadUrl.zhima_init_url)
                .addParams("r_user_id", user_id)
                .addParams("r_sex", sex)
                .addParams("r_card_type", type + "")
                .addParams("r_hostel_id", hostel_id)
                .addParams("r_school_id", school_id)
                .addParams("r_floor_id", floor_id)
                .addParams("r_sex", sex)
                .addParams("r_name", real_name)
                .addParams("r_cardid", cardid)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络错误，请稍后重试");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // The trimmed response body itself is taken as biz_no. An empty reply starts
                    // nothing and shows no message.
                    biz_no = response.trim();
                    if (!biz_no.isEmpty()) {
                        doVerify();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("芝麻信用认证请求失败");
                }
            }
        });
    }

    /**
     * Returns false for null, and true only if every character falls in one of the blocks the char
     * overload accepts; an empty string returns true. For example, "张三" passes, while "Zhang"
     * fails on its first letter.
     */
    public boolean isChinese(String str) {
        if (str == null) {
            return false;
        }
        for (char c : str.toCharArray()) {
            if (!isChinese(c)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Accepts CJK ideograph blocks and their extensions A to D, CJK symbols and punctuation,
     * general punctuation, and half-width and full-width forms, so a full-width letter such as "Ａ"
     * also counts.
     */
    private static boolean isChinese(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_C
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_D
                || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION
                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
            return true;
        }
        return false;
    }

    /**
     * Writes sex under "sex", which SesameAuth and applyEnter read. The sex popup and getUserInfo
     * write "data_sex" instead, which AuthPassed reads.
     */
    private void SaveData() {
        sharesUtils.writeString("real_name", et_claim_name.getText().toString().trim());
        sharesUtils.writeString("cardid", et_claim_carid.getText().toString().trim());
        sharesUtils.writeString("sex", sex);
    }

    // Opens the auth page in Alipay, or offers to download Alipay
    private void doVerify() {
        // Appends biz_no to the auth page URL, URL-encodes it and passes it as the url parameter
        // of an alipays startapp link. This screen finishes right after launching it.
        String url = LoadUrl.zhima_init_auth + "?biz_no=" + biz_no;
        if (hasApplication()) {
            Intent action = new Intent(Intent.ACTION_VIEW);
            StringBuilder sb = new StringBuilder();
            sb.append("alipays://platformapi/startapp?");
            sb.append("appId=20000067&url=");
            sb.append(URLEncoder.encode(url));
            action.setData(Uri.parse(sb.toString()));
            startActivity(action);
            finish();
        } else {
            // Without a handler for the scheme, a dialog offers the download page: the positive
            // button opens it in a browser and finishes, and the negative one only closes the
            // dialog.
            new AlertDialog.Builder(ClaimInfoActivity_bak2.this)
                    .setMessage("是否下载并安装支付宝完成认证?")
                    .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent action = new Intent(Intent.ACTION_VIEW);
                            action.setData(Uri.parse("https://m.alipay.com"));
                            startActivity(action);
                            finish();
                        }
                    })
                    .setNegativeButton("算了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * Shows a HintInfoDialog with the given message, fixed button labels and canback "no".
     * Confirming opens PersonalCenterActivity with layoutType "2" under request code 1, and
     * cancelling finishes this screen.
     */
    private void toastWindow(String str) {
        HintInfoDialog hintInfoDialog = new HintInfoDialog();
        Bundle bundle = new Bundle();
        bundle.putString("msg", str);
        bundle.putString("cancel", "取消");
        bundle.putString("confirm", "确定");
        bundle.putString("canback", "no");
        hintInfoDialog.setArguments(bundle);
        hintInfoDialog.show(getSupportFragmentManager(), "hintInfoDialog");
        hintInfoDialog.setOnCallback(new HintInfoDialog.OnHintCallback() {
            @Override
            public void onSuccess() {
                Intent intent = new Intent(mContext, PersonalCenterActivity.class);
                intent.putExtra("layoutType", "2");
                startActivityForResult(intent, 1);
            }
        });
        hintInfoDialog.setOnCancelCallback(new HintInfoDialog.OnHintCancelCallback() {
            @Override
            public void onCancel() {
                finish();
            }
        });
    }

    /**
     * Asks the server for the result of the credit check by biz_no, passed as a query parameter.
     * It sends nothing while biz_no is empty, which is the case on a new instance until SesameAuth
     * has answered.
     */
    private void AliAuthSearch() {
        if (biz_no != null && !biz_no.isEmpty()) {
            String url = LoadUrl.zhima_search_url + "?biz_no=" + biz_no;
            OkHttpUtils.post().url(url)
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    showToast("网络错误，请稍后重试");
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        String result = response.trim();
                        GsonUtil gson = new GsonUtil();
                        // A passed result submits the claim through AuthPassed. A failed result,
                        // or any exception while parsing, reopens the form through AuthNotPassed.
                        AliAuthResultBean aliAuthBean = gson.getJsonObject(result, AliAuthResultBean.class);
                        if (aliAuthBean.isPassed()) {
                            showToast("芝麻认证已通过");
                            AuthPassed();
                        } else {
                            showToast("芝麻认证未通过");
                            AuthNotPassed();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("芝麻认证失败");
                        AuthNotPassed();
                    }
                }
            });

        }
    }

    /**
     * Marks the credit check as passed, hides and locks the form, and grays out the confirm
     * button. It then submits the claim using the ids stored in preferences, the name field and
     * the card number field; the card number is sent untrimmed.
     */
    private void AuthPassed() {
        zhima_auth_flag = true;
        ll_claim_cards.setVisibility(View.INVISIBLE);
        ll_claim_cards.setClickable(false);
        et_claim_name.setEnabled(false);
        et_claim_carid.setEnabled(false);
        tv_claim_sex.setClickable(false);
        tv_claim_dorm.setClickable(false);
        card_row.setVisibility(View.INVISIBLE);
        iv_jiantou.setVisibility(View.INVISIBLE);
        fl_pic.setVisibility(View.INVISIBLE);
        tv_claim_sure.setBackgroundResource(R.drawable.yuanjiao_gray);
        tv_claim_sure.setText("审核中");
        tv_claim_sure.setClickable(false);
        String r_school_id = sharesUtils.readString("school_id", "0");
        String r_user_id = sharesUtils.readString("user_id", "0");
        String r_hostel_id = sharesUtils.readString("hostel_id", "0");
        String r_floor_id = sharesUtils.readString("floor_id", "0");
        // Sex comes from the data_sex preference here, and missing ids are sent as "0".
        String r_sex = sharesUtils.readString("data_sex", "0");
        String real_name = et_claim_name.getText().toString().trim();
        OkHttpUtils.post().url(LoadUrl.zhima_receive_url)
                .addParams("r_user_id", r_user_id)
                .addParams("r_sex", r_sex)
                .addParams("r_hostel_id", r_hostel_id)
                .addParams("r_school_id", r_school_id)
                .addParams("r_floor_id", r_floor_id)
                .addParams("r_sex", r_sex)
                .addParams("r_name", real_name)
                .addParams("r_cardid", et_claim_carid.getText().toString())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络请求异常");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // On success a toast tells the user to wait for review; any other return_code
                    // shows the server's return_msg.
                    if (jsonObject.getString("return_code").equals("200")) {
                        showToast("您的盒子认领已经成功提交，请等待管理员审核！");
                    } else {
                        showToast(jsonObject.getString("return_msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Undoes the lock done by AuthPassed: it clears the auth flag, restores the bind text,
     * re-enables the fields and shows the card choices and photo frame again.
     */
    private void AuthNotPassed() {
        ll_claim_cards.setClickable(true);
        tv_bind_zhima.setText("立即绑定");
        ll_claim_cards.setVisibility(View.VISIBLE);
        zhima_auth_flag = false;
        et_claim_name.setEnabled(true);
        et_claim_carid.setEnabled(true);
        tv_claim_sex.setClickable(true);
        tv_claim_dorm.setClickable(true);
        card_row.setVisibility(View.VISIBLE);
        iv_jiantou.setVisibility(View.VISIBLE);
        fl_pic.setVisibility(View.VISIBLE);
    }

    // Reads the auth result from the callback intent, otherwise queries it by biz_no
    private void GetResult() {
        // Expects the launching intent's data URI to carry a JSON biz_content parameter. With no
        // data URI, no parameter or unparsable JSON, the exception path clears the flag and falls
        // back to AliAuthSearch, which also does nothing if biz_no is empty. An ordinary launch
        // without data ends up there.
        try {
            Intent intent = getIntent();
            Uri call_back = intent.getData();
            String result = call_back.getQueryParameter("biz_content");
            GsonUtil gson = new GsonUtil();
            AliAuthResultBean aliAuthBean = gson.getJsonObject(result, AliAuthResultBean.class);
            if (aliAuthBean.isPassed()) {
                showToast("芝麻认证通过");
                AuthPassed();
            } else {
                showToast("芝麻认证未通过");
                AuthNotPassed();
            }
        } catch (Exception e) {
            zhima_auth_flag = false;
            AliAuthSearch();
        }
    }

    /**
     * Shows the server's refusal reason from receive_data, so it relies on getUserInfo having
     * filled that field. Its button turns the confirm button yellow with a reclaim label.
     */
    private void showNotPassDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("您认领盒子未通过申请" + "\n" + receive_data.getRefuse_reason());
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                tv_claim_sure.setBackgroundResource(R.drawable.yuanjiao_yellow);
                tv_claim_sure.setText("重新认领");
            }
        });
        builder.show();
    }

    /**
     * The only button opens MainActivity and finishes this screen.
     */
    private void showSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("您认领盒子已通过申请" + "\n" + "恭喜您" + "\n");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                startActivity(new Intent(ClaimInfoActivity_bak2.this, MainActivity.class));
                finish();
            }
        });
        builder.show();
    }

    /**
     * Asks whether the chosen school is served. The server's return_msg is shown as a toast for
     * every JSON reply. "200" moves on to ClaimAddGoodsActivity and finishes, "400" offers to
     * join, and any other code only shows the toast.
     */
    public void isExistOperator() {
        String school_id = sharesUtils.readString("school_id", "0");
        OkHttpUtils.post().url(LoadUrl.isExistOperator)
                .addParams("school_id", school_id)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络错误，请稍后重试");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String return_code = jsonObject.getString("return_code");
                    showToast(jsonObject.getString("return_msg"));
                    if (return_code.equals("200")) {
                        // For type 4 the card image is empty and auth_url is forwarded; for photo
                        // types the picked filePath is sent and auth_url is empty.
                        if (type == 4) {
                            startActivity(new Intent(ClaimInfoActivity_bak2.this, ClaimAddGoodsActivity.class)
                                    .putExtra("card_type", type + "")
                                    .putExtra("card_img", "")
                                    .putExtra("auth_url", auth_url));
                            finish();
                        } else {
                            startActivity(new Intent(ClaimInfoActivity_bak2.this, ClaimAddGoodsActivity.class)
                                    .putExtra("card_type", type + "")
                                    .putExtra("card_img", filePath)
                                    .putExtra("auth_url", ""));
                            finish();
                        }
                    }
                    if (return_code.equals("400")) {
                        showJoinUsDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The labels and button roles are crossed: the positive button, labelled 否 (no), returns to
     * the main screen, while the negative button, labelled 是 (yes), sends the join request and
     * finishes.
     */
    private void showJoinUsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示").setMessage("               学校尚未开通," + "\n" + "               是否加入我们")
                .setPositiveButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        startActivity(new Intent(ClaimInfoActivity_bak2.this, MainActivity.class));
                        finish();
                    }
                }).setNegativeButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The screen finishes right after queuing the request, without waiting for
                // applyEnter's reply.
                applyEnter();
                finish();
            }
        });
        builder.create().show();
    }

    /**
     * Sends a join request built only from preferences, with "0" for any missing key, including
     * the name saved by the focus listener or SaveData. On "200" it shows a follow-up toast after
     * return_msg and opens MainActivity.
     */
    private void applyEnter() {
        String school_id = sharesUtils.readString("school_id", "0");
        String user_id = sharesUtils.readString("user_id", "0");
        String hostel_id = sharesUtils.readString("hostel_id", "0");
        String floor_id = sharesUtils.readString("floor_id", "0");
        String sex = sharesUtils.readString("sex", "0");
        String login_token = sharesUtils.readString("login_token", "0");
        String real_name = sharesUtils.readString("real_name", "0");
        OkHttpUtils.post().url(LoadUrl.applyEnter)
                .addParams("user_id", user_id)
                .addParams("hostel_id", hostel_id)
                .addParams("school_id", school_id)
                .addParams("floor_id", floor_id)
                .addParams("sex", sex)
                .addParams("login_token", login_token)
                .addParams("real_name", real_name)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络错误，请稍后重试");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String return_code = jsonObject.getString("return_code");
                    showToast(jsonObject.getString("return_msg"));
                    if (return_code.equals("200")) {
                        showToast("申请已提交,稍后会有客服联系您");
                        startActivity(new Intent(ClaimInfoActivity_bak2.this, MainActivity.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void SaveUserInfo() {
    }
}
