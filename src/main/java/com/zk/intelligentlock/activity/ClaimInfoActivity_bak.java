/*
 * Runs a box-claim form where the user proves identity by credit authorization through the Alipay
 * app (type 4), a student ID photo (type 2) or an ID card photo (type 1). The user then fills in
 * name, sex, school and dorm and submits. On the first initView, getUserInfo fetches the profile
 * and then the claim's review status, which locks, closes or reopens the form. Each onResume
 * restores fields from SharesUtils and runs GetResult, which takes a biz_no from the launch Intent
 * and asks the server whether authorization passed. SharesUtils holds the shared state: pickers
 * and listeners write ids there and later requests read them back.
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

public class ClaimInfoActivity_bak extends BaseActivity implements View.OnClickListener {
    private ImageView iv_claim_up;
    private TextView tv_claim_up;
    private TextView tv_claim_sure;
    private TextView tv_claim_card_leixing;
    private TextView tv_bind_zhima;
    private TextView tv_claim_school;
    private TextView tv_claim_sex;
    private EditText et_claim_name;
    private EditText et_claim_carid;
    private ImageView iv_zhaoxiang;
    private ImageView iv_beijing;
    private ImageView iv_jiantou;
    private TableRow card_row;
    private FrameLayout fl_pic;
    private LinearLayout ll_line_cards;
    private LinearLayout ll_claim_cards;
    private LinearLayout line_claim_service;
    private RadioButton rbtn_zhima;
    private RadioButton rbtn_student_id;
    private RadioButton rbtn_person_card;
    private SharesUtils sharesUtils;
    /**
     * Business number of one credit authorization. It is set either from the whole trimmed reply
     * body of zhima_init_url or from the biz_content query parameter of the launch Intent.
     * AliAuthSearch does nothing while it is empty.
     */
    private String biz_no = "";
    private String auth_url;
    /**
     * Holds the three card-type buttons so rbtnSelect can uncheck them all before checking one.
     */
    private List<RadioButton> radioButtons = new ArrayList<>();
    /**
     * Path of the picked photo, not the compressed copy. It stays null until the picker returns,
     * and while it is null a submit with card type 1 or 2 is refused with a toast.
     */
    private String filePath = null;
    /**
     * Compressed copy of the picked photo. saveFile uploads it, and AuthPassed passes it on as the
     * card_img extra.
     */
    private File imageFile;
    /**
     * Becomes true only in AuthPassed and false again in AuthNotPassed or when GetResult fails.
     * While true, tapping the credit button only shows a toast, and a type-4 submit is allowed
     * through.
     */
    private boolean zhima_auth_flag = false;
    /**
     * Both paths are filled from the upload reply in saveFile.
     */
    private String upload_path;
    private String view_path;
    /**
     * Card type sent on as card_type: 4 for credit authorization, 2 for student ID, 1 for ID card.
     * While a claim is under review it is overwritten with the server's card_type.
     */
    private int type;
    /**
     * Lets initView start getUserInfo only on its first run for this instance.
     */
    private boolean once = true;
    /**
     * Review status from receiveInfo: "0" under review, "1" approved, "2" rejected; "" before any
     * claim.
     */
    private String checkStatus = "";
    /**
     * Profile from the userInfo reply. It fills school, name, sex and dorm.
     */
    private PersonInfoBean.ReturnDataBean return_data;
    /**
     * Claim record from the receiveInfo reply. showNotPassDialog reads its refuse reason.
     */
    private ReceiveInfoBean.ReturnDataBean receive_data;
    /**
     * Sex code kept as a string: "1" shows 男 and "2" shows 女. It starts at "1".
     */
    private String sex = "1";
    private TextView tv_claim_dorm;
    private ImageView iv_jiantou1;
    private ImageView iv_jiantou2;
    private ImageView iv_jiantou3;
    private TextView tv_claim_card_csfz;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_claim_info_new;
    }

    /**
     * Binds every view and wires clicks to onClick. It hides the three extra arrows and makes
     * credit authorization the default choice. It then starts the profile request once.
     */
    @Override
    public void initView() {
        super.initView();
        initTop();
        sharesUtils = new SharesUtils(mContext);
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
        // The credit button starts checked, so type starts at 4 to match it.
        rbtn_zhima.setChecked(true);
        type = 4;

        radioButtons.add(rbtn_zhima);
        radioButtons.add(rbtn_student_id);
        radioButtons.add(rbtn_person_card);
        // Losing focus saves the trimmed name under two keys. LoadData reads data_real_name back
        // on each resume, and applyEnter sends real_name.
        et_claim_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b){
                    sharesUtils.writeString("data_real_name",et_claim_name.getText().toString().trim());
                    sharesUtils.writeString("real_name",et_claim_name.getText().toString().trim());
                }
            }
        });
        if (once){
            getUserInfo();
            once=false;
        }
    }

    /**
     * Sets the title bar text and makes the back arrow close the screen.
     */
    private void initTop() {
        TextView tv_title = getView(R.id.tv_title);
        tv_title.setText("认领信息");
        ImageView img_back = getView(R.id.iv_title_back);
        img_back.setVisibility(View.VISIBLE);
        img_back.setImageResource(R.mipmap.top_back_arrow);
        img_back.setOnClickListener(new View.OnClickListener() {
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

    /**
     * LoadData runs first so the restored fields are in place before GetResult. GetResult's reply
     * may then lock those fields through AuthPassed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LoadData();
        GetResult();
    }

    /**
     * Unchecks all three buttons and checks the given one, so exactly one stays checked whichever
     * was on before.
     */
    private void rbtnSelect(RadioButton btn) {
        for (int i = 0; i < radioButtons.size(); i++) {
            radioButtons.get(i).setChecked(false);
        }
        btn.setChecked(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_claim_sex:
                selectSex();
                break;
            // type is set to 4 even when authorization is already bound. In that case only the
            // toast shows and the layout is not switched back.
            case R.id.rbtn_zhima:
                type = 4;
                // Shows the credit row with a bind prompt and hides the photo frame. A tap on
                // tv_bind_zhima then starts SesameAuth.
                if (!zhima_auth_flag) {
                    rbtnSelect(rbtn_zhima);
                    ll_line_cards.setVisibility(View.VISIBLE);
                    tv_claim_card_leixing.setText("芝麻信用");
                    tv_bind_zhima.setText("立即绑定");
                    fl_pic.setVisibility(View.GONE);
                    tv_bind_zhima.setClickable(true);
                } else {
                    showToast("已经绑定芝麻信用");
                }
                break;
            // Shows the photo frame with the launcher icon as a placeholder and a prompt to upload
            // the student ID page. It then opens DialogStudentIDCardActivity over this screen.
            case R.id.rbtn_student_id:
                ll_line_cards.setVisibility(View.GONE);
                fl_pic.setVisibility(View.VISIBLE);
                Glide.with(mContext)
                        .load(R.mipmap.ic_launcher)
                        .into(iv_claim_up);
                iv_zhaoxiang.setVisibility(View.VISIBLE);
                iv_beijing.setVisibility(View.VISIBLE);
                tv_claim_up.setVisibility(View.VISIBLE);
                tv_claim_up.setText("请拍摄/上传学生证照片页");
                type = 2;
                startActivity(new Intent(this, DialogStudentIDCardActivity.class));
                rbtnSelect(rbtn_student_id);
                break;
            // Same as the student ID case, but prompts for the ID card face photo and opens
            // DialogIDCardActivity.
            case R.id.rbtn_person_card:
                ll_line_cards.setVisibility(View.GONE);
                fl_pic.setVisibility(View.VISIBLE);
                Glide.with(mContext)
                        .load(R.mipmap.ic_launcher)
                        .into(iv_claim_up);
                iv_zhaoxiang.setVisibility(View.VISIBLE);
                iv_beijing.setVisibility(View.VISIBLE);
                tv_claim_up.setVisibility(View.VISIBLE);
                tv_claim_up.setText("请拍摄/上传人面像");
                type = 1;
                rbtnSelect(rbtn_person_card);
                startActivity(new Intent(this, DialogIDCardActivity.class));

                break;
            // Opens a single-photo picker with a camera option. Its result comes back through
            // onActivityResult under request code 10001, where only the first path is read.
            case R.id.iv_claim_up:
                new PhotoPickConfig.Builder(this)
                        .imageLoader(new GlideImageLoader())
                        .showCamera(true)
                        .clipPhoto(false)
                        .clipCircle(true)
                        .maxPickSize(1)
                        .pickMode(PhotoPickConfig.MODE_PICK_SINGLE)
                        .spanCount(3)
                        .build();
                break;
            case R.id.tv_bind_zhima:
                SesameAuth();
                break;
            case R.id.tv_claim_school:
                startActivityForResult(new Intent(mContext, SchoolActivity.class).putExtra("from", "Claim"), 1);
                break;
            // A dorm can be chosen only after a school id is stored, either by the school picker
            // result or by getUserInfo. Otherwise a toast asks for the school first.
            case R.id.tv_claim_dorm:
                String school_id=sharesUtils.readString("school_id","");
                if (!school_id.equals("")) {
                    Intent intent = new Intent(mContext, DormActivity.class);
                    intent.putExtra("school_id", school_id);
                    startActivityForResult(intent, 1);
                }else {
                    showToast("请选择学校");
                }
                break;
            // checkStatus starts at "" and only changes when the receiveInfo reply arrives. Only a
            // claim under review ("0") or approved ("1") refuses the tap.
            case R.id.tv_claim_sure:
                if (checkStatus.equals("0")){
                    showToast("状态审核中");
                    return;
                }
                if (checkStatus.equals("1")){
                    showToast("已成功认领盒子");
                    finish();
                    return;
                }
                // Credit authorization must have passed before submit, and a photo type needs a
                // picked file. Both paths then let isExistOperator decide where to go next.
                if (type == 4) {
                    if (!zhima_auth_flag) {
                        showToast("请绑定芝麻信用");
                        return;
                    }
                    if (sharesUtils.readString("school_id", "") != null) {
                        isExistOperator();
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
                break;
        }
    }

    /**
     * Chains two requests. userInfo fills the form, and only when it returns code 200 with
     * return_data does receiveInfo run. receiveInfo sets checkStatus and locks, closes or reopens
     * the form. Network errors show a toast, and a malformed reply is only logged.
     */
    private void getUserInfo() {
        String user_id = sharesUtils.readString("user_id", "0");
        String login_token = sharesUtils.readString("login_token", "0");
        OkHttpUtils.post().url(LoadUrl.userInfo).addParams("user_id", user_id).addParams("login_token", login_token).build().execute(new StringCallback() {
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
                        PersonInfoBean userInfoBean = new GsonUtil().getJsonObject(response.toString(), PersonInfoBean.class);
                        return_data = userInfoBean.getReturn_data();
                        if (return_data != null) {
                            tv_claim_school.setText(return_data.getSchool_name());
                            et_claim_name.setText(return_data.getReal_name());
                            // Any sex code other than 1 or 2 falls to the last branch. A 0, for
                            // example, is stored and shown as male ("1").
                            sex = "" + return_data.getSex();
                            if (return_data.getSex() == 1) {
                                sex = "1";
                                sharesUtils.writeString("data_sex","1");
                                tv_claim_sex.setText("男");
                            } else if (return_data.getSex() == 2) {
                                sex = "2";
                                sharesUtils.writeString("data_sex","2");
                                tv_claim_sex.setText("女");
                            } else {
                                sharesUtils.writeString("data_sex","1");
                                sex = "1";
                                tv_claim_sex.setText("男");
                            }
                            tv_claim_school.setText(return_data.getSchool_name());
                            // The dorm text is floor name followed by hostel name with no
                            // separator, the same format used for a fresh dorm pick.
                            tv_claim_dorm.setText(return_data.getFloor_name() + return_data.getHostel_name());
                            String school_id = new SharesUtils(mContext).readString("school_id", "");
                            sharesUtils.writeString("school_id", school_id);
                            // Runs inside the first reply, so user_id and login_token are the
                            // values read when getUserInfo started.
                            OkHttpUtils.post().url(LoadUrl.receiveInfo).addParams("user_id", user_id).addParams("login_token", login_token).build().execute(new StringCallback() {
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
                                            ReceiveInfoBean itemsBean = new GsonUtil().getJsonObject(response, ReceiveInfoBean.class);
                                            receive_data = itemsBean.getReturn_data();

                                            if (receive_data != null) {
                                                // Stored before the branches so onClick can refuse
                                                // or allow submit by the same status.
                                                checkStatus = receive_data.getStatus();
                                                // Under review: hides the card choice, disables
                                                // name, sex, school and dorm, and greys out submit.
                                                // The uploaded card or credit state is then shown
                                                // read-only.
                                                if ("0".equals(receive_data.getStatus())) {//审核中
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
                                                    // card_type must be a decimal string. "2", for
                                                    // example, gives type 2, and the switch below shows
                                                    // the stored student ID image.
                                                    type = Integer.parseInt(receive_data.getCard_type());
                                                    switch (receive_data.getCard_type()) {
                                                        case "4": // 芝麻信用
                                                            card_row.setVisibility(View.INVISIBLE);
                                                            tv_claim_card_leixing.setText("芝麻信用");
                                                            tv_bind_zhima.setText("已绑定　　");
                                                            iv_jiantou.setVisibility(View.GONE);
                                                            fl_pic.setVisibility(View.GONE);
                                                            break;
                                                        case "1":  // 身份证
                                                            tv_claim_card_leixing.setText("身份证");
                                                            tv_bind_zhima.setText("已上传");
                                                            iv_jiantou.setVisibility(View.GONE);
                                                            fl_pic.setVisibility(View.VISIBLE);
                                                            iv_claim_up.setClickable(false);
                                                            Glide.with(mContext)
                                                                    .load(receive_data.getCard_path())
                                                                    .into(iv_claim_up);
                                                            break;
                                                        case "2": // 学生证
                                                            tv_claim_card_leixing.setText("学生证");
                                                            tv_bind_zhima.setText("已上传");
                                                            iv_jiantou.setVisibility(View.GONE);
                                                            fl_pic.setVisibility(View.VISIBLE);
                                                            iv_claim_up.setClickable(false);
                                                            Glide.with(mContext)
                                                                    .load(receive_data.getCard_path())
                                                                    .into(iv_claim_up);

                                                            break;
                                                    }
                                                } else if ("1".equals(receive_data.getStatus())) {// 审核成功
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
                                                    finish();
                                                } else if ("2".equals(receive_data.getStatus())) {
                                                    //审核失败
                                                    tv_claim_school.setClickable(true);
                                                    tv_claim_dorm.setClickable(true);
                                                    tv_claim_sex.setClickable(true);
                                                    et_claim_name.setEnabled(true);
                                                    ll_claim_cards.setVisibility(View.VISIBLE);
                                                    ll_line_cards.setVisibility(View.VISIBLE);
                                                    tv_claim_sure.setBackgroundResource(R.drawable.yuanjiao_gray);
                                                    tv_claim_sure.setText("审核未通过");
                                                    // Only reached when receive_data is non-null, which
                                                    // showNotPassDialog relies on to read the refuse
                                                    // reason.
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
     * Closes the keyboard and shows a sex popup under tv_claim_sex. Each choice updates the label,
     * the sex field and the data_sex key, which LoadData and AuthPassed read later.
     */
    private void selectSex() {
        CommonUtils.closeKeyboard((Activity) mContext);
        final ShowPupopWindow showPupopWindow = new ShowPupopWindow(mContext);
        showPupopWindow.showSexView(tv_claim_sex);
        View view = showPupopWindow.getView();
        TextView tv_sex_man = (TextView) view.findViewById(R.id.tv_sex_man);
        TextView tv_sex_woman = (TextView) view.findViewById(R.id.tv_sex_woman);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is shared by the school and dorm pickers. The result code tells them
        // apart: 1 (200 from SchoolActivity) carries a school and 2 carries a dorm. data is read
        // without a null check, so either result must come with extras.
        if (requestCode == 1) {
            // A school pick stores the id under both school_id and data_school_id. It clears the
            // dorm text, since the old dorm belongs to the previous school.
            if (resultCode == 1 || resultCode == 200) {
                Bundle bundle = data.getExtras();
                String school_name = bundle.getString("school_name");
                String school_id = bundle.getString("school_id");
                sharesUtils.writeString("school_id", school_id);
                sharesUtils.writeString("data_school_id", school_id);
                sharesUtils.writeString("data_school_name", school_name);
                // Removing the compound drawables drops the row's arrow icon once a value is
                // chosen.
                tv_claim_school.setCompoundDrawables(null, null, null, null);
                tv_claim_school.setTextColor(ContextCompat.getColor(mContext, R.color.color_22));
                tv_claim_school.setText(school_name);
                tv_claim_dorm.setText("");
            } else if (resultCode == 2) {
                Bundle bundle = data.getExtras();
                String floor_id = bundle.getString("floor_id");
                String floor = bundle.getString("floor");
                String hostel_id = bundle.getString("hostel_id");
                String hostel = bundle.getString("hostel");
                sharesUtils.writeString("floor_id", floor_id);
                sharesUtils.writeString("floor_name", floor);
                sharesUtils.writeString("hostel_id", hostel_id);
                sharesUtils.writeString("hostel_name", hostel);
                sharesUtils.writeString("data_floor_id", floor_id);
                sharesUtils.writeString("data_floor_name", floor);
                sharesUtils.writeString("data_hostel_id", hostel_id);
                sharesUtils.writeString("data_hostel_name", hostel);
                tv_claim_dorm.setCompoundDrawables(null, null, null, null);
                tv_claim_dorm.setTextColor(ContextCompat.getColor(mContext, R.color.color_22));
                tv_claim_dorm.setText(floor + hostel);
            }
        }
        // On Android RESULT_OK is -1. Picker results 1, 2 and 200 are handled above and then
        // return here, so only an OK result reaches the photo case.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // result of the photo picker
            case 10001:
                // Only the first path is used, matching the picker's limit of one photo. The
                // compressed file goes to imageFile, while filePath keeps the original path for
                // ClaimAddGoodsActivity.
                ArrayList<String> mPaths = data.getStringArrayListExtra("extra_string_array_list");
                imageFile = ImageUtil.compressImage(new File(mPaths.get(0)));
                iv_beijing.setVisibility(View.GONE);
                iv_zhaoxiang.setVisibility(View.GONE);
                filePath = mPaths.get(0);
                Glide.with(mContext)
                        .load(mPaths.get(0))
                        .into(iv_claim_up);
                tv_claim_up.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Uploads imageFile as a multipart part named save_path with the file name card.png. imageFile
     * must already be set by the picker. A 200 reply fills upload_path and view_path, and other
     * codes change nothing.
     */
    private void saveFile() {
        String user_id = sharesUtils.readString("user_id", "");
        String token = sharesUtils.readString("login_token", "");
        OkHttpUtils.post()
                .url(LoadUrl.reviseHead)
                .addParams("user_id", user_id)
                .addParams("login_token", token)
                .addFile("save_path", "card.png", imageFile)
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
                            if (return_code.equals("200")) {
                                SaveFileBean saveFileBean = new GsonUtil().getJsonObject(response, SaveFileBean.class);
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

    /**
     * Returns true when any activity resolves the alipays scheme. doVerify uses this to choose
     * between opening the app and offering a download.
     */
    private boolean hasApplication() {
        PackageManager packageManager = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("alipays://"));
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
        return activities != null && activities.size() > 0;
    }

    /**
     * Checks the form before asking the server to start credit authorization. Name and card number
     * must be non-empty, school_id must be neither "" nor "0", school and dorm text must be set,
     * and hostel_id must be neither "" nor "0". With school_id "12" but hostel_id "0", for
     * example, the dorm toast shows. The reply body is taken whole as biz_no.
     */
    private void SesameAuth() {
        if (!et_claim_name.getText().toString().trim().isEmpty() && !et_claim_carid.getText().toString().isEmpty()) {
            String r_school_id = sharesUtils.readString("school_id", "0");
            String r_user_id = sharesUtils.readString("user_id", "0");
            String r_hostel_id = sharesUtils.readString("hostel_id", "0");
            String r_floor_id = sharesUtils.readString("floor_id", "0");
            String r_sex = sharesUtils.readString("sex", "0");
            String r_name = et_claim_name.getText().toString().trim();
            if (!"".equals(r_school_id) && !"0".equals(r_school_id)) {
                if (tv_claim_school.getText().toString().trim().isEmpty()) {
                    showToast("请完善学校信息");
                    return;
                } else if (tv_claim_dorm.getText().toString().trim().isEmpty()) {
                    showToast("请完善宿舍信息");
                    return;
                }
                if (!"".equals(r_hostel_id) && !"0".equals(r_hostel_id)) {
                    OkHttpUtils.post().url(LoadUrl.zhima_init_url)
                            .addParams("r_user_id", r_user_id)
                            .addParams("r_sex", r_sex)
                            .addParams("r_hostel_id", r_hostel_id)
                            .addParams("r_school_id", r_school_id)
                            .addParams("r_floor_id", r_floor_id)
                            .addParams("r_sex", r_sex)
                            .addParams("r_name", r_name)
                            .addParams("r_cardid", et_claim_carid.getText().toString())
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    showToast("网络错误，请稍后重试");
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    try {
                                        // The reply is not parsed as JSON: any non-blank body
                                        // becomes biz_no, and an empty body stops the flow without
                                        // a message.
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
                } else {
                    showToast("请完善宿舍信息");
                    return;
                }
            } else {
                showToast("请完善学校信息");
                return;
            }
        } else {
            showToast("请将信息填写完整之后进行操作");
        }
    }

    /**
     * Refills the form from the data_ keys on every resume, so values survive leaving for a picker
     * or the Alipay app. The school label is set twice, and the later data_school_name value wins.
     * A missing data_sex reads as "1" and shows male.
     */
    private void LoadData() {
        String data_shool = sharesUtils.readString("data_shool", "");
        tv_claim_school.setText(data_shool);
        String data_hostel_name = sharesUtils.readString("data_hostel_name", "");
        // Only the hostel name is shown here, while a fresh dorm pick shows floor plus hostel.
        tv_claim_dorm.setText(data_hostel_name);
        String data_school_name = sharesUtils.readString("data_school_name", "");
        tv_claim_school.setText(data_school_name);
        String data_real_name = sharesUtils.readString("data_real_name", "");
        et_claim_name.setText(data_real_name);
        if ("1".equals(sharesUtils.readString("data_sex", "1"))) {
            tv_claim_sex.setText("男");
        } else {
            tv_claim_sex.setText("女");
        }
        String data_cardid = sharesUtils.readString("data_cardid", "");
        et_claim_carid.setText(data_cardid);

    }

    // 芝麻初始化返回后，调用芝麻认证
    private void doVerify() {
        // biz_no is appended to the auth page address, and the whole address is URL-encoded so it
        // can ride as one query parameter in the scheme link.
        final String url = LoadUrl.zhima_init_auth + "?biz_no=" + biz_no;
        if (hasApplication()) {
            Intent action = new Intent(Intent.ACTION_VIEW);
            action.setData(Uri.parse("alipays://platformapi/startapp?appId=20000067&url=" + URLEncoder.encode(url)));
            startActivity(action);
            // Closes this screen once the external app is asked to open. The biz_no returns
            // through the Intent data that GetResult reads.
            finish();
        } else {
            // Without the app, a dialog offers to open a download page in the browser. Its
            // negative button only dismisses the dialog and leaves this screen open.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("是否下载并安装支付宝完成认证?")
                    .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Uri uri = Uri.parse("https://m.alipay.com");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                            finish();
                        }
                    })
                    .setNegativeButton("算了", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // User cancelled the dialog
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    /**
     * Shows HintInfoDialog with a message and fixed button labels. Confirm opens
     * PersonalCenterActivity with layoutType "2" under request code 1, so its result passes
     * through the same checks as the school and dorm pickers. Cancel closes this screen.
     */
    private void toastWindow(String msg) {
        HintInfoDialog hintInfoDialog = new HintInfoDialog();
        Bundle b = new Bundle();
        b.putString("msg", msg);
        b.putString("cancel", "取消");
        b.putString("confirm", "确定");
        b.putString("canback", "no");
        hintInfoDialog.setArguments(b);
        hintInfoDialog.show(getSupportFragmentManager(), "hintInfoDialog");
        hintInfoDialog.setOnCallback(new HintInfoDialog.OnHintCallback() {
            @Override
            public void onSuccess() {
                Intent in = new Intent(mContext, PersonalCenterActivity.class);
                in.putExtra("layoutType", "2");
                startActivityForResult(in, 1);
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
     * Asks the server for the result of the authorization named by biz_no. isPassed leads to
     * AuthPassed. A failed check, a reply that cannot be parsed or any exception leads to
     * AuthNotPassed. A network error only shows a toast and leaves the form as it is.
     */
    private void AliAuthSearch() {
        if (biz_no == null || biz_no.isEmpty()) {
            return;
        }
        String url = LoadUrl.zhima_search_url + "?biz_no=" + biz_no;
        OkHttpUtils.post().url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            String result = response.trim();
                            GsonUtil gsonUtil = new GsonUtil();
                            AliAuthResultBean authResult = gsonUtil.getJsonObject(result, AliAuthResultBean.class);
                            if (authResult.isPassed()) {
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

    /**
     * Locks the form once authorization passed, then posts the claim to zhima_receive_url with the
     * ids stored by the pickers and the sex from data_sex.
     */
    private void AuthPassed() {
        tv_bind_zhima.setText("已绑定　　");
        zhima_auth_flag = true;
        ll_claim_cards.setVisibility(View.INVISIBLE);
        ll_claim_cards.setClickable(false);
        et_claim_name.setEnabled(false);
        et_claim_carid.setEnabled(false);
        tv_claim_sex.setClickable(false);
        tv_claim_school.setClickable(false);
        tv_claim_dorm.setClickable(false);

        card_row.setVisibility(View.INVISIBLE);
        iv_jiantou.setVisibility(View.INVISIBLE);
        fl_pic.setVisibility(View.INVISIBLE);
        // Greying out submit and labelling it 审核中 (under review) keeps a second tap from sending
        // the claim again while this request is pending.
        tv_claim_sure.setBackgroundResource(R.drawable.yuanjiao_gray);
        tv_claim_sure.setText("审核中");
        tv_claim_sure.setClickable(false);

        String r_school_id = sharesUtils.readString("school_id", "0");
        String r_user_id = sharesUtils.readString("user_id", "0");
        String r_hostel_id = sharesUtils.readString("hostel_id", "0");
        String r_floor_id = sharesUtils.readString("floor_id", "0");
        String r_sex = sharesUtils.readString("data_sex", "0");
        String r_name = et_claim_name.getText().toString().trim();
        OkHttpUtils.post().url(LoadUrl.zhima_receive_url)
                .addParams("r_user_id", r_user_id)
                .addParams("r_sex", r_sex)
                .addParams("r_hostel_id", r_hostel_id)
                .addParams("r_school_id", r_school_id)
                .addParams("r_floor_id", r_floor_id)
                .addParams("r_sex", r_sex)
                .addParams("r_name", r_name)
                .addParams("r_cardid", et_claim_carid.getText().toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络请求异常");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only a reply that parses with a code other than 200 stops here and
                            // shows its return_msg. A reply that is not JSON is logged and still
                            // reaches the navigation below.
                            if (!jsonObject.getString("return_code").equals("200")) {
                                showToast(jsonObject.getString("return_msg"));
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // imageFile is a File, so it goes in as a Serializable extra and is null
                        // unless a photo was picked. type "2" is sent to ClaimAddGoodsActivity
                        // here, while isExistOperator sends no type.
                        startActivity(new Intent(ClaimInfoActivity_bak.this, ClaimAddGoodsActivity.class).putExtra("card_type", "" + type).putExtra("card_img", imageFile).putExtra("auth_url", auth_url).putExtra("type", "2"));
                        finish();
                    }
                });
    }

    /**
     * Reverses the locks set by AuthPassed so the user can edit and bind again. The submit
     * button's grey background and label from AuthPassed are not changed here.
     */
    private void AuthNotPassed() {
        ll_claim_cards.setClickable(true);
        tv_bind_zhima.setText("立即绑定");
        ll_claim_cards.setVisibility(View.VISIBLE);
        zhima_auth_flag = false;
        et_claim_name.setEnabled(true);
        et_claim_carid.setEnabled(true);
        tv_claim_sex.setClickable(true);
        tv_claim_school.setClickable(true);
        tv_claim_dorm.setClickable(true);
        card_row.setVisibility(View.VISIBLE);
        iv_jiantou.setVisibility(View.VISIBLE);
        fl_pic.setVisibility(View.VISIBLE);
    }

    /**
     * Reads biz_no from the biz_content JSON in the launch Intent's data. On a normal launch with
     * no data, uri is null and the exception path clears the flag while keeping any biz_no from
     * SesameAuth. AliAuthSearch runs either way.
     */
    private void GetResult() {
        try {
            Uri uri = getIntent().getData();
            String biz_content = uri.getQueryParameter("biz_content");
            JSONObject content = new JSONObject(biz_content);
            String result_biz_no = content.optString("biz_no", "");
            // A biz_content without biz_no keeps the earlier value rather than clearing it.
            if (!result_biz_no.isEmpty()) {
                biz_no = result_biz_no;
            }
        } catch (Exception e) {
            zhima_auth_flag = false;
        }
        // 认证结果以服务端查询为准
        AliAuthSearch();
    }

    /**
     * Shows the rejection with the server's refuse reason. Confirm turns submit yellow and
     * relabels it 重新认领 (claim again).
     */
    private void showNotPassDialog() {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setMessage("您认领盒子未通过申请"+"\n"+receive_data.getRefuse_reason());
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tv_claim_sure.setBackgroundResource(R.drawable.yuanjiao_yellow);
                        tv_claim_sure.setText("重新认领");
                    }
                });

        normalDialog.show();
    }
    /**
     * Shows the approval message. Confirm opens MainActivity and finishes this screen.
     */
    private void showSuccessDialog() {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setMessage("您认领盒子已通过申请"+"\n"+"恭喜您"+"\n");
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(ClaimInfoActivity_bak.this, MainActivity.class));
                        finish();
                    }
                });

        normalDialog.show();
    }

    /**
     * Checks whether the stored school has an operator and always toasts return_msg. Code 200
     * opens ClaimAddGoodsActivity: type 4 sends an empty card_img with auth_url, and photo types
     * send filePath with an empty auth_url. Code 400 offers to apply. Any other code stops after
     * the toast.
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
                    String return_msg = jsonObject.getString("return_msg");
                    showToast(return_msg);
                    if (return_code.equals("200")) {// 已存在运营中心
                        if (type == 4) {
                            startActivity(new Intent(ClaimInfoActivity_bak.this, ClaimAddGoodsActivity.class).putExtra("card_type", "" + type).putExtra("card_img", "").putExtra("auth_url", auth_url));
                            finish();
                        } else {
                            startActivity(new Intent(ClaimInfoActivity_bak.this, ClaimAddGoodsActivity.class).putExtra("card_type", "" + type).putExtra("card_img", filePath).putExtra("auth_url",""));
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
     * Asks whether to join because the school is not open yet. The positive button is labelled 否
     * (no) and returns to MainActivity. The negative button is labelled 是 (yes) and calls
     * applyEnter.
     */
    private void showJoinUsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示")
                .setMessage("               学校尚未开通,\n               是否加入我们")
                .setPositiveButton("否", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        startActivity(new Intent(ClaimInfoActivity_bak.this, MainActivity.class));
                        finish();
                    }
                })
                .setNegativeButton("是", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // finish() runs right after the request starts, so the request's reply
                        // arrives after this screen has been asked to close.
                        applyEnter();
                        finish();
                    }
                });
        builder.create().show();
    }

    /**
     * Sends an entry application built from stored values, each defaulting to "0" when absent.
     * real_name comes from the key written when the name field loses focus. A 200 reply shows a
     * follow-up toast and opens MainActivity, and other codes show only return_msg.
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
                    String return_msg = jsonObject.getString("return_msg");
                    showToast(return_msg);
                    if (return_code.equals("200")) {
                        showToast("申请已提交,稍后会有客服联系您");
                        startActivity(new Intent(ClaimInfoActivity_bak.this, MainActivity.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        });
    }
}
