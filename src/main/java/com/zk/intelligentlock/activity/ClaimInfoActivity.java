/*
 * Collects a user's claim details (name, sex, school, dorm and one of three proofs of identity)
 * and posts them as a claim with the stored goods code and number. initView fills the form from
 * preferences and a profile request. On the Alipay path (type 4) the verify button checks the
 * inputs, CallAlipayVerify obtains a biz_no and doVerify opens Alipay with request 20001; on
 * return, onActivityResult and onResume both call AliAuthSearch, and a passed result leads to
 * SaveUserInfo. On the photo paths (types 1 and 2) a picked image is uploaded by saveFile for an
 * upload path, then the confirm button runs CheckForm and SaveUserInfo. SharesUtils preferences
 * are the shared state: biz_no, real_name and the school, floor and hostel ids outlive the trip to
 * Alipay and are read back by SaveUserInfo.
 */
package com.zk.intelligentlock.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.format.DateFormat;
import android.util.Log;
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
import com.elriria.baseapp.utils.ToastUtil;
import com.zk.intelligentlock.MainActivity;
import com.zk.intelligentlock.R;
import com.zk.intelligentlock.bean.AliAuthResultBean;
import com.zk.intelligentlock.bean.BaseResponse;
import com.zk.intelligentlock.bean.GoodsInfo;
import com.zk.intelligentlock.bean.PersonInfoBean;
import com.zk.intelligentlock.bean.SaveFileBean;
import com.zk.intelligentlock.utils.CommonUtils;
import com.zk.intelligentlock.utils.GlideImageLoader;
import com.zk.intelligentlock.utils.GsonUtils;
import com.zk.intelligentlock.utils.IdCard;
import com.zk.intelligentlock.utils.LoadUrl;
import com.zk.intelligentlock.utils.ShowPupopWindow;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import rain.coder.photopicker.controller.PhotoPickConfig;

/**
 * 认领信息
 */

public class ClaimInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Minimum gap in milliseconds between two accepted taps on the verify button. The check is
     * strictly less-than: taps at 1000 ms and 2200 ms are 1200 ms apart and the second is
     * rejected, while a gap of exactly 1500 ms passes.
     */
    private static final int FAST_CLICK_DELAY_TIME = 1500;

    private ImageView iv_claim_up, iv_zhaoxiang, iv_jiantou, iv_beijing;
    private TextView tv_claim_up, tv_bind_zhima, tv_claim_sure;
    private TextView tv_claim_school, tv_claim_dorm;
    private TextView tv_claim_card_leixing, tv_claim_card_csfz;
    private LinearLayout ll_claim_cards, ll_line_cards;
    private TableRow card_row;
    private FrameLayout fl_pic;
    private RadioButton rbtn_zhima, rbtn_student_id, rbtn_person_card;
    private EditText et_claim_name, et_claim_carid;
    private TextView tv_claim_sex;
    private ImageView iv_jiantou1, iv_jiantou2, iv_jiantou3;
    private LinearLayout line_claim_service;
    /**
     * Preference store created in initView; every request method reads its ids and login token
     * from here rather than from the fields below.
     */
    private SharesUtils sharesUtils;
    /**
     * 授权业务ID
     */
    private String biz_no = "", auth_url;
    /**
     * 单选框按钮
     */
    private List<RadioButton> radioButtons = new ArrayList<RadioButton>();
    /**
     * 当前选中的 auth_type 类型
     */
    private int type = 4;

    /**
     * 待上传的图片文件
     */
    private File imageFile;

    /**
     * 图片路径
     */
    private String filePath = null, upload_path = "", view_path;
    /**
     * False while a verification result query is out: onActivityResult and onResume both ask on
     * the return from Alipay, and only one query may lead to SaveUserInfo.
     */
    private boolean once = true;
    /**
     * Only CallAlipayVerify sends this field; the other requests read their own local user_id from
     * preferences.
     */
    private String user_id = "";
    private String real_name = "";
    /**
     * "1" means 男 and "2" means 女, as set by getUserInfo and selectSex; the default is "1".
     */
    private String sex = "1";
    private String card_id = "";
    /**
     * For the school, floor and hostel ids, "" and "0" both mean not chosen, which CheckForm and
     * the verify branch reject.
     */
    private String school_id = "0";
    private String school_name = "";
    private String floor_id = "0";
    private String floor_name = "";
    private String hostel_id = "0";
    private String hostel_name = "";

    /**
     * Profile returned by the most recent successful getUserInfo call.
     */
    private PersonInfoBean.ReturnDataBean return_data;
    /**
     * Taken from the launching intent and passed on unchanged to DormActivity.
     */
    private String from = "";
    /**
     * Goods code and number are read from preferences, sent with the claim, and cleared from
     * preferences once SaveUserInfo gets a response.
     */
    private String goods_code = "";
    private String goods_num = "";
    GoodsInfo goodsInfo;
    /**
     * Path of the camera output file, set by startActionCamera or getPath before the capture
     * starts and read by onActivityResult for request 99.
     */
    private String fileName;
    /**
     * 防止连续点击
     */
    private long lastClickTime = 0L;
    private long lastPostTime = 0L;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void initView() {
        super.initView();

        sharesUtils = new SharesUtils(mContext);
        //获取数据
        Intent intent = getIntent();
        user_id = intent.getStringExtra("user_id");
        from = intent.getStringExtra("from");

        // The stored user_id replaces the intent extra read two lines above, so the extra has no
        // effect on this field.
        user_id = sharesUtils.readString("user_id", "");
        goods_code = sharesUtils.readString("goods_code", "");
        goods_num = sharesUtils.readString("goods_num", "");
        school_id = sharesUtils.readString("school_id", "");
        school_name = sharesUtils.readString("school_name", "");
        real_name = sharesUtils.readString("real_name", "");

        // Packs the goods code and number into a bean and serialises it to JSON in goods_info.
        goodsInfo = new GoodsInfo();
        goodsInfo.setGoods_code(goods_code);
        goodsInfo.setGoods_num(goods_num);
        goods_info = GsonUtils.toJson(goodsInfo);

        initTop();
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
        // The three arrow icons start hidden.
        iv_jiantou1.setVisibility(View.GONE);
        iv_jiantou2.setVisibility(View.GONE);
        iv_jiantou3.setVisibility(View.GONE);


        // 卡片行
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
        /**
         * 设置按钮默认选中
         */
        rbtn_zhima.setChecked(true);
        type = 4;
        tv_claim_sure.setVisibility(View.GONE);

        // 将单选框按钮放入数组中
        radioButtons.add(rbtn_zhima);
        radioButtons.add(rbtn_student_id);
        radioButtons.add(rbtn_person_card);

        // Captures the typed name when focus leaves the field; the submit paths also re-read the
        // field themselves.
        et_claim_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == false) {//不获得焦点
                    real_name = et_claim_name.getText().toString().trim();
                }
            }
        });

        // The profile is fetched only when the biz_no field is still empty.
        if (biz_no == "" || biz_no.equals("")) {
            //获取用户信息
            getUserInfo();
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTop() {
        TextView tv_title = getView(R.id.tv_title);
        tv_title.setText("认领信息");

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

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 在这个方法中进行支付宝认证结果验证
     */
    @Override
    protected void onResume() {
        super.onResume();
        biz_no = sharesUtils.readString("biz_no", "");
        if (!(biz_no.trim() == "") && !(biz_no.equals(""))) {
            //表示有认证项
            loading.show(mContext, "正在验证支付宝认证结果", true);
            AliAuthSearch();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the photo picker for a single image with the camera entry shown and clipping
            // off; onActivityResult reads the picked path from its extra_string_array_list extra.
            case R.id.iv_claim_up:
                new PhotoPickConfig.Builder(ClaimInfoActivity.this)
                        .imageLoader(new GlideImageLoader())//自己的图片加载方式
                        .showCamera(true)//是否显示相机
                        .clipPhoto(false)//是否开启裁剪
                        .clipCircle(true)//设置裁剪框形状

                        .maxPickSize(1)//最多选择
                        .pickMode(PhotoPickConfig.MODE_PICK_SINGLE)//设置选择模式 单选/多选
                        .spanCount(3)//设置列个数
                        .build();

                break;
            // Checks run in this order: the tap throttle, a non-empty id number, a non-empty
            // all-Chinese name, a floor and a hostel, and finally the id-card validator. The
            // school is not checked on this path. Only when every check passes are the dorm ids
            // stored and Alipay verification requested.
            case R.id.tv_bind_zhima: //立即认证
                if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) {
                    ToastUtil.showToast(mContext, "操作过于神速");
                    return;
                }
                // lastClickTime is updated before validation, so a tap that fails a check still
                // starts a new 1500 ms window.
                lastClickTime = System.currentTimeMillis();
                card_id = et_claim_carid.getText().toString().trim();

                if (card_id == "") {
                    showToast("请填写有效的身份证号码！");
                    return;
                }
                real_name = et_claim_name.getText().toString().trim();

                // The name is written to preferences before it is validated, so a rejected name is
                // stored as well.
                sharesUtils.writeString("real_name", real_name);
                if (real_name.equals("")) {
                    showToast("请填写有效的姓名！");
                    return;
                } else {
                    if (!isChinese(real_name)) {
                        showToast("请填写有效的姓名！");
                        return;
                    }
                }
                if (floor_id.equals("") || floor_id.equals("0")) {
                    showToast("请完善宿舍信息");
                    return;
                }
                if (hostel_id.equals("") || hostel_id.equals("0")) {
                    showToast("请完善宿舍信息");
                    return;
                }

                if (card_id == "") {
                    showToast("请填写有效的身份证号码！");
                    return;
                }
                // If IDCardValidate throws, isChecked stays false and the id number is treated as
                // invalid.
                boolean isChecked = false;
                try {
                    isChecked = IdCard.IDCardValidate(card_id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isChecked == false) {
                    showToast("请填写有效的身份证号码！");
                    return;
                }
                // These are stored so that SaveUserInfo, which runs after the return from Alipay,
                // can read them back from preferences.
                sharesUtils.writeString("floor_id", floor_id);
                sharesUtils.writeString("hostel_id", hostel_id);
                CallAlipayVerify();

                break;
            case R.id.rbtn_zhima: //芝麻单选
                // Switches the form to Alipay mode: the dorm and proof row is shown and the photo
                // area hidden. Each radio branch sets the checked state of all three buttons
                // itself.
                type = 4;
                tv_claim_sure.setVisibility(View.GONE);//隐藏确定按钮
                ll_line_cards.setVisibility(View.VISIBLE);
                fl_pic.setVisibility(View.GONE);
                tv_claim_card_leixing.setText("支付宝认证");
                tv_bind_zhima.setText("立即认证");

                rbtn_zhima.setChecked(true);
                rbtn_student_id.setChecked(false);
                rbtn_person_card.setChecked(false);

                break;
            case R.id.rbtn_student_id://学生证照
                // Student-card mode (type 2): shows the photo area with a placeholder image and
                // prompt, then opens DialogStudentIDCardActivity.
                type = 2;
                tv_claim_sure.setVisibility(View.VISIBLE);
                ll_line_cards.setVisibility(View.GONE);
                fl_pic.setVisibility(View.VISIBLE);

                Glide.with(mContext).load(R.mipmap.ic_launcher).into(iv_claim_up);
                iv_zhaoxiang.setVisibility(View.VISIBLE);
                iv_beijing.setVisibility(View.VISIBLE);
                tv_claim_up.setVisibility(View.VISIBLE);
                tv_claim_up.setText("请拍摄/上传学生证照片页");
                startActivity(new Intent(this, DialogStudentIDCardActivity.class));

                rbtn_zhima.setChecked(false);
                rbtn_student_id.setChecked(true);
                rbtn_person_card.setChecked(false);

                break;
            case R.id.rbtn_person_card: //身份证正面照

                // Identity-card mode (type 1): the same photo area with a different prompt, then
                // opens DialogIDCardActivity.
                type = 1;
                tv_claim_sure.setVisibility(View.VISIBLE);
                ll_line_cards.setVisibility(View.GONE);
                fl_pic.setVisibility(View.VISIBLE);

                Glide.with(mContext).load(R.mipmap.ic_launcher).into(iv_claim_up);
                iv_zhaoxiang.setVisibility(View.VISIBLE);
                iv_beijing.setVisibility(View.VISIBLE);
                tv_claim_up.setVisibility(View.VISIBLE);
                tv_claim_up.setText("请拍摄/上传人面像");
                rbtn_zhima.setChecked(false);
                rbtn_student_id.setChecked(false);
                rbtn_person_card.setChecked(true);
                Intent intentCard = new Intent(this, DialogIDCardActivity.class);
                startActivity(intentCard);

                break;
            case R.id.tv_claim_sure: //确定
                // filePath is set only by a picker result (request 10001), so a photo taken with
                // the camera alone does not pass this check. isExistOperator is asynchronous and
                // does not gate the save: CheckForm and SaveUserInfo run straight after, and its
                // reply may later show the join dialog.
                if (filePath == null) {
                    showToast("请选择图片");
                    return;
                }

                if (school_id != null) {
                    isExistOperator();
                }


                if (CheckForm()) {
                    SaveUserInfo();
                }

                break;
            case R.id.tv_claim_sex:
                selectSex();

                break;
            case R.id.tv_claim_school: //学校
                // School and dorm pickers both use request code 1; onActivityResult tells them
                // apart by result code.
                startActivityForResult(new Intent(mContext, SchoolActivity.class).putExtra("from", "Claim"), 1);
                break;
            case R.id.tv_claim_dorm: //宿舍
                Intent intent = new Intent(mContext, DormActivity.class);
                intent.putExtra("school_id", school_id);
                intent.putExtra("from", from);
                startActivityForResult(intent, 1);

                break;
            default:
                break;
        }
    }

    /**
     * 提交认领信息验证
     */
    private boolean CheckForm() {
        // Accepts only when the name is non-empty and all-Chinese and the school, floor and hostel
        // ids are each neither "" nor "0". For example, school_id "0" stops the form with
        // "请完善学校信息". The id number is not checked here.
        real_name = et_claim_name.getText().toString().trim();
        et_claim_carid.getText().toString().trim();

        if (real_name.equals("")) {
            showToast("请填写有效的姓名！");
            return false;
        } else {
            if (!isChinese(real_name)) {
                showToast("请填写有效的姓名！");
                return false;
            }
        }
        if (school_id.equals("") || school_id.equals("0")) {
            showToast("请完善学校信息");
            return false;
        }
        if (floor_id.equals("") || floor_id.equals("0")) {
            showToast("请完善宿舍信息");
            return false;
        }
        if (hostel_id.equals("") || hostel_id.equals("0")) {
            showToast("请完善宿舍信息");
            return false;
        }

        return true;
    }

    /**
     * 保存认领信息
     */
    private void SaveUserInfo() {
        // The ids are re-read from preferences, overwriting the fields, so values written by
        // onActivityResult and the verify branch are what get sent. card_path carries upload_path,
        // which stays "" on the Alipay path, and biz_no is empty on the photo paths unless a
        // biz_no is left from earlier.
        loading.show(mContext, "正在保存请求数据", true);
        String user_id = sharesUtils.readString("user_id", "0");
        String login_token = sharesUtils.readString("login_token", "0");
        school_id = sharesUtils.readString("school_id", "0");
        floor_id = sharesUtils.readString("floor_id", "0");
        hostel_id = sharesUtils.readString("hostel_id", "0");

        // The name falls back to the raw field text, untrimmed, when no name is stored.
        real_name = sharesUtils.readString("real_name", "");
        if (real_name.equals("")) {
            real_name = et_claim_name.getText().toString();
        }
        //type 1=身份证 2=学生证 4=支付宝

        Log.i("ws", "保存认证的信息参数：user_id=" + user_id + ";real_name=" + real_name +
                ";sex=" + sex + ";school_id=" + school_id + ";floor_id=" + floor_id + ";hostel_id=" + hostel_id +
                ";card_type=" + type + ";card_path=" + upload_path + ";goods_code=" + goods_code + ";goods_num=" + goods_num + ";biz_no=" + biz_no);
        OkHttpUtils.post()//
                .url(LoadUrl.boxReq)
                .addParams("login_token", login_token)
                .addParams("user_id", user_id)
                .addParams("real_name", real_name)
                .addParams("sex", sex)
                .addParams("school_id", school_id)
                .addParams("floor_id", floor_id)
                .addParams("hostel_id", hostel_id)
                .addParams("card_type", "" + type)
                .addParams("card_path", upload_path)
                .addParams("goods_code", goods_code)
                .addParams("goods_num", goods_num)
                .addParams("biz_no", biz_no)
                .addParams("order_origin", "2")
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误，请稍后重试");
                        loading.hide();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            GsonUtil gosnUtil = new GsonUtil();
                            BaseResponse baseResponse = gosnUtil.getJsonObject(response.toString(), BaseResponse.class);
                            // The return code is compared with "200" as a string.
                            if (baseResponse.getReturn_code() == "200" || baseResponse.getReturn_code().equals("200")) {
                                showToast(baseResponse.getReturn_msg());
                                // return_data is parsed again with org.json to pick out box_id and
                                // box_no, and these are stored only when that object exists.
                                JSONObject box = new JSONObject(response).optJSONObject("return_data");
                                if (box != null) {
                                    sharesUtils.writeString("box_id", box.optString("box_id"));
                                    sharesUtils.writeString("box_no", box.optString("box_no"));
                                }
                                Intent intent = new Intent(ClaimInfoActivity.this, MainActivity.class);
                                mContext.startActivity(intent);
                                finish();
                            } else {
                                showToast(baseResponse.getReturn_msg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            loading.hide();
                        }

                        // These clears run after the try/finally for every response that arrives,
                        // success or not; onError skips them.
                        sharesUtils.writeString("biz_no", "");
                        sharesUtils.writeString("goods_code", "");
                        sharesUtils.writeString("goods_num", "");
                    }
                });
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // Fills the form from the server profile. Sex 1 maps to 男 and 2 to 女, and any other value
        // becomes "1"/男; each case also stores data_sex. The dorm label shows a prompt when either
        // name is blank. The name is copied only when present, and the school only when its id is
        // above 0.
        String user_id = sharesUtils.readString("user_id", "0");
        String login_token = sharesUtils.readString("login_token", "0");
        OkHttpUtils.post()//
                .url(LoadUrl.userInfo)
                .addParams("user_id", user_id)
                .addParams("login_token", login_token)
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误，请稍后重试");

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject jo = null;
                        try {
                            jo = new JSONObject(response);
                            String return_code = jo.getString("return_code");
                            if (return_code.equals("200")) {
                                GsonUtil gosnUtil = new GsonUtil();
                                PersonInfoBean personInfoBean = gosnUtil.getJsonObject(response.toString(), PersonInfoBean.class);
                                return_data = personInfoBean.getReturn_data();
                                if (return_data != null) {
                                    floor_id = return_data.getFloor_id() + "";
                                    floor_name = return_data.getFloor_name();
                                    hostel_id = return_data.getHostel_id() + "";
                                    hostel_name = return_data.getHostel_name();
                                    // The school label shows the school_name held before this
                                    // response; the update further down changes the field and
                                    // preferences but not the label.
                                    tv_claim_school.setText(school_name);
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

                                    tv_claim_school.setText(school_name);
                                    if (floor_name.trim().equals("") || hostel_name.trim().equals("")) {
                                        tv_claim_dorm.setText("请选择宿舍楼、宿舍号等");
                                    } else {
                                        tv_claim_dorm.setText(floor_name + "-" + hostel_name);
                                    }

                                    if (return_data.getReal_name() != null) {
                                        et_claim_name.setText(return_data.getReal_name());
                                        real_name = return_data.getReal_name();
                                        sharesUtils.writeString("real_name", return_data.getReal_name());
                                    }
                                    if (return_data.getSchool_id() > 0) {
                                        school_id = return_data.getSchool_id() + "";
                                        school_name = return_data.getSchool_name();
                                        sharesUtils.writeString("school_id", return_data.getSchool_id() + "");
                                        sharesUtils.writeString("school_name", return_data.getSchool_name());
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void selectSex() {
        // Closes the keyboard and shows a sex popup anchored on the label; each choice sets the
        // sex field and the "sex" preference, which applyEnter sends.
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
                sharesUtils.writeString("sex", "1");
                showPupopWindow.dismiss();
            }
        });
        tv_sex_woman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_claim_sex.setTextColor(ContextCompat.getColor(mContext, R.color.color_22));
                tv_claim_sex.setText("女");
                sex = "2";
                sharesUtils.writeString("sex", "2");
                showPupopWindow.dismiss();
            }
        });
    }

    /**
     * 处理宿舍选择、支付宝认证以及相册或拍照返回的结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 20001 queries the Alipay result whatever the result code is, and then still goes
        // through the RESULT_OK check below.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 20001) {
            AliAuthSearch();
        }
        // DormActivity answers with its own result codes instead of RESULT_OK: 1 carries a school,
        // 2 a floor and hostel; SchoolActivity answers a school with 200. That is why request 1 is
        // handled before the RESULT_OK check below.
        if (requestCode == 1) {
            if (resultCode == 1 || resultCode == 200) {
                // A new school clears the dorm, since the dorm shown belonged to the previous
                // school; the form then asks for one of the new school.
                Bundle bundle = data.getExtras();
                school_name = bundle.getString("school_name");
                school_id = bundle.getString("school_id");
                floor_id = "0";
                hostel_id = "0";
                tv_claim_school.setText(school_name);
                sharesUtils.writeString("school_id", school_id);
                tv_claim_dorm.setText("");
            } else if (resultCode == 2) {
                // A dorm result clears the label's drawables, shows "floor-hostel" and stores the
                // four values so that SaveUserInfo and applyEnter can read them.
                Bundle bundle = data.getExtras();
                floor_id = bundle.getString("floor_id");
                floor_name = bundle.getString("floor");
                hostel_id = bundle.getString("hostel_id");
                hostel_name = bundle.getString("hostel");
                tv_claim_dorm.setCompoundDrawables(null, null, null, null);
                tv_claim_dorm.setTextColor(ContextCompat.getColor(mContext, R.color.color_22));
                tv_claim_dorm.setText(floor_name + "-" + hostel_name);
                sharesUtils.writeString("floor_id", floor_id);
                sharesUtils.writeString("floor_name", floor_name);
                sharesUtils.writeString("hostel_id", hostel_id);
                sharesUtils.writeString("hostel_name", hostel_name);
            }
        } else {
            // Every request other than 1 needs RESULT_OK to reach the switch.
            if (resultCode != RESULT_OK)
                return;
        }
        switch (requestCode) {
            // 选择图片结果
            case 10001:
                // The first picked path is compressed into imageFile and uploaded. The confirm
                // button stays disabled until saveFile re-enables it, which happens when a path
                // comes back or the reply fails to parse; a network error or a non-200 code leaves
                // it disabled.
                List<String> result = data.getStringArrayListExtra("extra_string_array_list");
                filePath = result.get(0);
                imageFile = ImageUtil.compressImage(new File(filePath));
                iv_beijing.setVisibility(View.GONE);
                iv_zhaoxiang.setVisibility(View.GONE);
                tv_claim_sure.setEnabled(false);
                saveFile();

                Glide.with(mContext).load(result.get(0)).into(iv_claim_up);
                tv_claim_up.setVisibility(View.GONE);

                break;
            case 1:

                break;
            case 99:
                // Camera result: on Android N and above compressImage7 is given a Context as well.
                // This branch only previews the image; it neither uploads it nor sets filePath.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imageFile = ImageUtil.compressImage7(new File(fileName), mContext);//bitmap转成file
                } else {
                    imageFile = ImageUtil.compressImage(new File(fileName));
                }
                Glide.with(mContext).load(imageFile).into(iv_claim_up);
                break;
            default:
                break;
        }

    }

    private void selectPhoto() {
        // Popup anchored on line_person_finish that offers the album (the picker without a camera
        // entry) or the camera.
        final ShowPupopWindow showPupopWindow = new ShowPupopWindow(mContext);
        showPupopWindow.showPhotoView(findViewById(R.id.line_person_finish));
        View view = showPupopWindow.getView();
        TextView tv_photo = (TextView) view.findViewById(R.id.tv_album);
        TextView tv_camera = (TextView) view.findViewById(R.id.tv_camera);
        tv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PhotoPickConfig.Builder(ClaimInfoActivity.this)
                        .imageLoader(new GlideImageLoader())//自己的图片加载方式
                        .showCamera(false)//是否显示相机
                        .clipPhoto(false)//是否开启裁剪
                        .clipCircle(true)//设置裁剪框形状

                        .maxPickSize(1)//最多选择
                        .pickMode(PhotoPickConfig.MODE_PICK_SINGLE)//设置选择模式 单选/多选
                        .spanCount(3)//设置列个数
                        .build();
                showPupopWindow.dismiss();
            }
        });
        tv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActionCamera();
                showPupopWindow.dismiss();
            }
        });
    }

    //拍照
    private void startActionCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            DateFormat df = new DateFormat();
            String name = (String) df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA));
            name = name + ".jpg";
            File f = new File(getExternalCacheDir().getPath() + "/pic/", name);
            f.getParentFile().mkdirs();
            Uri uri = FileProvider.getUriForFile(mContext, "com.zk.intelligentlock.activity.MainActivity.provider", f);
            fileName = f.getPath();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            getPath();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileName)));
        }
        startActivityForResult(intent, 99);
    }

    private void getPath() {
        // Sets fileName only when external storage is mounted; otherwise fileName keeps its
        // previous value.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            DateFormat df = new DateFormat();
            String name = (String) df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA));
            name = name + ".jpg";
            File dir = new File("/sdcard/hly/");
            dir.mkdirs();
            fileName = "/sdcard/hly/" + name;
            return;
        }
    }

    /**
     * 保存图片
     */
    private void saveFile() {
        // Sends imageFile as a multipart part "save_path" named card.png, with the stored user_id
        // and token. On code 200 it keeps upload_path, which SaveUserInfo sends as card_path, and
        // view_path.
        String user_id = sharesUtils.readString("user_id", "");
        String login_token = sharesUtils.readString("login_token", "");
        OkHttpUtils.post()
                .url(LoadUrl.reviseHead)
                .addParams("user_id", user_id)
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
                    JSONObject jo = new JSONObject(response);
                    String return_code = jo.getString("return_code");
                    if (return_code.equals("200") == false) {
                        return;
                    }
                    GsonUtil gosnUtil = new GsonUtil();
                    SaveFileBean saveFileBean = gosnUtil.getJsonObject(response, SaveFileBean.class);
                    if (saveFileBean != null) {
                        SaveFileBean.ReturnDataBean data = saveFileBean.getReturn_data();
                        if (data != null) {
                            upload_path = data.getUpload_path();
                            view_path = data.getView_path();
                            tv_claim_sure.setEnabled(true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    tv_claim_sure.setEnabled(true);
                }

            }
        });
    }

    /**
     * 判断支付宝是否安装
     *
     * @return true=有安装支付宝 false=没有安装支付宝
     */
    private boolean hasApplication() {
        // Alipay counts as installed when at least one activity resolves a VIEW intent on the
        // alipays scheme.
        PackageManager manager = getPackageManager();
        Intent action = new Intent(Intent.ACTION_VIEW);
        action.setData(Uri.parse("alipays://"));
        List<ResolveInfo> list = manager.queryIntentActivities(action, PackageManager.GET_RESOLVED_FILTER);
        if (list != null && list.size() > 0) {
            return true;
        }
        return false;
    }

    private void CallAlipayVerify() {
        // Posts the name and the id number to zhima_init and takes return_data as biz_no. The
        // loading dialog stays up until doVerify hides it, or until an error or an empty biz_no
        // hides it here.
        loading.show(mContext, "正在努力处理", true);
        real_name = et_claim_name.getText().toString();
        sharesUtils.writeString("real_name", real_name);
        card_id = et_claim_carid.getText().toString();
        OkHttpUtils.post()//
                .url(LoadUrl.zhima_init)
                .addParams("r_user_id", user_id)
                .addParams("r_name", real_name)
                .addParams("r_cardid", card_id)
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误，请稍后重试");
                        loading.hide();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            biz_no = object.optString("return_data");
                            // 记得把biz_no保存到本地
                            sharesUtils.writeString("biz_no", biz_no);
                            sharesUtils.writeString("floor_id", floor_id);
                            sharesUtils.writeString("floor_name", floor_name);
                            sharesUtils.writeString("hostel_id", hostel_id);
                            sharesUtils.writeString("hostel_name", hostel_name);
                            // biz_no is read back from preferences, so doVerify uses exactly the
                            // value AliAuthSearch will read after the return.
                            biz_no = sharesUtils.readString("biz_no", "");
                            if (!(biz_no == "")) {
                                //有认证项
                                doVerify();
                            } else {
                                loading.hide();
                            }
                        } catch (Exception e) {
                            loading.hide();
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 中文匹配
     *
     * @param str
     * @return
     */
    public boolean isChinese(String str) {
        // True only when every char is in one of the blocks accepted by the char overload. "张三"
        // passes and "Zhang" fails; fullwidth forms such as "Ａ" also pass. An empty string returns
        // true, so callers test for emptiness first.
        if (str == null) {
            return false;
        }
        char[] chars = str.toCharArray();
        for (char s : chars) {
            if (!isChinese(s)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断字符是否为中文字符或中文标点
     *
     * @param ch char
     * @return boolean
     */
    private static boolean isChinese(char ch) {
        //获取此字符的UniCodeBlock
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(ch);
        // The char's Unicode block must be one of the CJK ideograph, CJK punctuation, general
        // punctuation or halfwidth/fullwidth blocks listed.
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
     * 进行支付宝认证去
     */
    private void doVerify() {
        // Builds the auth page address with biz_no and URL-encodes it as the url parameter of
        // Alipay's startapp scheme, so the nested address survives as one query value. The result
        // comes back as request 20001. Without Alipay, "好的" opens Alipay's mobile site and
        // finishes this activity, while biz_no stays stored.
        if (biz_no.trim() == "" || biz_no.trim().equals("")) {
            loading.hide();
            return;
        }
        //支付宝认证页面地址
        String info = LoadUrl.zhima_init_auth + "?biz_no=" + biz_no;
        if (hasApplication()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            //这里是跳转到支付宝页面的钥匙
            String url = "alipays://platformapi/startapp?appId=20000067&url=" + URLEncoder.encode(info);
            intent.setData(Uri.parse(url));
            startActivityForResult(intent, 20001);
            //跳转到支付宝前关闭加载框
            loading.hide();
        } else {
            loading.hide();
            //提示框
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("是否下载并安装支付宝完成认证?").setPositiveButton("好的", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent action = new Intent(Intent.ACTION_VIEW);
                    action.setData(Uri.parse("https://m.alipay.com"));
                    startActivity(action);
                    finish();
                }
            }).setNegativeButton("算了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    /**
     * 支付宝认证结果
     */
    private void AliAuthSearch() {
        // On a network error once is reset and the stored biz_no is left in place, so the next
        // onResume can query again.
        biz_no = sharesUtils.readString("biz_no", "");
        // Nothing is queried when no biz_no is stored, or while a query is out. This also stops a
        // repeat call after the finally below has cleared it.
        if (biz_no == "" || biz_no.trim().equals("") || !once) {
            return;
        }
        once = false;
        real_name = sharesUtils.readString("real_name", "");
        // biz_no travels in the query string; the POST carries no form fields.
        String url = LoadUrl.zhima_search_url + "?biz_no=" + biz_no;
        OkHttpUtils.post().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                once = true;
                showToast("网络错误，请稍后重试");
                loading.hide();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    response = response.trim();
                    GsonUtil gosnUtil = new GsonUtil();
                    AliAuthResultBean zhimaResultBean = gosnUtil.getJsonObject(response,
                            AliAuthResultBean.class);
                    // A passed result goes on to SaveUserInfo, which shows its own loading dialog
                    // (the one shown by onResume is hidden first). Every other result drops the
                    // stored biz_no, so the user has to start verification again.
                    if (zhimaResultBean.isPassed()) {
                        loading.hide();
                        // SaveUserInfo builds its request synchronously, so its biz_no parameter
                        // is taken before the finally block clears the field.
                        SaveUserInfo();
                    } else {
                        loading.hide();
                        showToast("支付宝认证未通过或未完成");
                        sharesUtils.writeString("biz_no", "");
                        biz_no = "";
                    }
                } catch (Exception e) {
                    sharesUtils.writeString("biz_no", "");
                    biz_no = "";
                    e.printStackTrace();
                    loading.hide();
                } finally {
                    sharesUtils.writeString("biz_no", "");
                    biz_no = "";
                    once = true;
                }
            }
        });
    }

    /**
     * Success dialog whose confirm button finishes the activity.
     */
    private void showSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("您认领盒子已通过申请\n恭喜您\n");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.show();
    }


    /**
     * 是否开通运营功能
     */
    public void isExistOperator() {
        // Posts the stored school id, shows return_msg whatever the code, and opens the join
        // dialog only on code 400; code 200 does nothing further.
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
                        JSONObject object = null;
                        try {
                            object = new JSONObject(response);
                            String return_code = object.getString("return_code");
                            String return_msg = object.getString("return_msg");
                            showToast(return_msg);
                            if (return_code.equals("200") == true) {

                            } else if (return_code.equals("400") == true) {
                                showJoinUsDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 加入我们提示框
     */
    private void showJoinUsDialog() {
        // The positive button is labelled "否" and only finishes; the negative "是" sends applyEnter
        // and then finishes. Either choice closes this screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示")
                .setMessage("               学校尚未开通,\n               是否加入我们")
                .setPositiveButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setNegativeButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                applyEnter();
                finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void applyEnter() {
        // Every value comes from preferences with a default of "0". sex is read from the "sex"
        // key, which only selectSex writes, so it is "0" if the user never picked one here. On
        // code 200 it shows a follow-up toast and finishes.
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
                JSONObject object = null;
                try {
                    object = new JSONObject(response);
                    String return_code = object.getString("return_code");
                    String return_msg = object.getString("return_msg");
                    showToast(return_msg);
                    if (return_code.equals("200") == true) {
                        showToast("申请已提交,稍后会有客服联系您");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * JSON of the goods code and number, built in initView.
     */
    private String goods_info = "";

    @Override
    protected int getContentViewId() {
        return R.layout.activity_claim_info_new;
    }
}
