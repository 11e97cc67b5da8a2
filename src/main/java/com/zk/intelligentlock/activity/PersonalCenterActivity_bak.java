/*
 * Edits the signed-in user's profile (name, nickname, sex, school, dorm and a head image) and
 * loads the current values from the server when the screen is built. The sex and photo rows open
 * popups. The school and dorm rows start picker screens whose results come back through
 * onActivityResult, and the camera supplies a compressed image file. Submitting runs writeInfo's
 * checks, then reviseHead uploads the image and, only after that upload returns code 200, posts
 * every field with the returned upload path. A successful save copies the values into the shared
 * preferences store and moves to MainActivity, while school_id, floor_id, hostel_id, sex and
 * imageFile hold the form state between these steps.
 */
package com.zk.intelligentlock.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.zk.intelligentlock.bean.PersonInfoBean;
import com.zk.intelligentlock.bean.SaveFileBean;
import com.zk.intelligentlock.utils.CommonUtils;
import com.zk.intelligentlock.utils.GlideImageLoader;
import com.zk.intelligentlock.utils.LLog;
import com.zk.intelligentlock.utils.LoadUrl;
import com.zk.intelligentlock.utils.ShowPupopWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import rain.coder.photopicker.controller.PhotoPickConfig;

public class PersonalCenterActivity_bak extends BaseActivity implements View.OnClickListener {

    private ImageView iv_person_head;
    /**
     * Absolute path the camera writes its photo to; it is set in startActionCamera or getPath and
     * read back when the capture result (request 99) arrives.
     */
    private String fileName;
    private Object userInfo;
    private TextView et_nickname, tv_person_sure, tv_person_edit_dorm, tv_person_edit_school, tv_user_sex;
    private EditText et_person_edit_name;
    private SharesUtils sharesUtils;
    private LinearLayout ll_chose_sex, ll_person_edit_head;
    /**
     * sex is "1" for male and "2" for female and starts at "1"; the popup or the server's stored
     * value replaces it. upload_path and view_path are filled from the image upload reply in
     * reviseHead.
     */
    private String sex = "1", name, nickName, upload_path, view_path, user_id, login_token;
    /**
     * These start empty so the dorm row and writeInfo can tell that nothing has been picked yet;
     * the picker results in onActivityResult fill them.
     */
    private String school_id="", floor_id="", hostel_id="";
    /**
     * Compressed head image to upload; it stays null until a camera capture or album pick
     * succeeds, and writeInfo refuses to submit while it is null.
     */
    private File imageFile;
    private String phone;
    private String box_id;
    /**
     * Anchor view for the photo popup.
     */
    private LinearLayout ll_line_person_edit;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_personal_center;
    }

    @Override
    public void initView() {
        // getUserInfo is started before the views below are looked up, and it reads the login
        // values through sharesUtils, so sharesUtils must be created before that call.
        super.initView();
        initTop();
        sharesUtils = new SharesUtils(mContext);
        getUserInfo();
        // This field defaults to "0"; reviseHead reads its own copy with an empty default instead.
        user_id = sharesUtils.readString("user_id", "0");
        iv_person_head = getView(R.id.iv_person_head);
        ll_person_edit_head = getView(R.id.ll_person_edit_head);
        et_nickname = getView(R.id.et_nickname);
        et_person_edit_name = getView(R.id.et_person_edit_name);
        tv_user_sex = getView(R.id.tv_user_sex);
        ll_chose_sex = getView(R.id.ll_chose_sex);
        tv_person_edit_school = getView(R.id.tv_person_edit_school);
        tv_person_edit_dorm = getView(R.id.tv_person_edit_dorm);
        tv_person_sure = getView(R.id.tv_person_sure);
        ll_line_person_edit = getView(R.id.line_person_edit);

        ll_chose_sex.setOnClickListener(this);
        ll_person_edit_head.setOnClickListener(this);
        tv_person_edit_school.setOnClickListener(this);
        tv_person_edit_dorm.setOnClickListener(this);
        tv_person_sure.setOnClickListener(this);
    }

    /**
     * Sets the title text and shows a back arrow whose only action is to finish this activity.
     */
    private void initTop() {
        TextView tv_title = getView(R.id.tv_title);
        tv_title.setText("个人信息");
        ImageView iv_title_back = getView(R.id.iv_title_back);
        iv_title_back.setVisibility(View.VISIBLE);
        iv_title_back.setImageResource(R.mipmap.top_back_arrow);
        iv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each row's click is routed here by id; the school and dorm screens share request code 1
        // and are told apart by the result code they send back.
        switch (view.getId()) {
            case R.id.ll_chose_sex: //选择性别
                selectSex();
                break;
            case R.id.ll_person_edit_head: //选择照片
                selectPhoto();
                break;
            case R.id.tv_person_edit_dorm: //选择宿舍楼层
                // The dorm list depends on the chosen school, so the dorm screen is opened with
                // that school_id and refused while none is set.
                if (!school_id.equals("")) {
                    Intent intent = new Intent(mContext, DormActivity.class);
                    intent.putExtra("school_id", school_id);
                    startActivityForResult(intent, 1);
                } else {
                    showToast("请选择学校");
                }

                break;
            case R.id.tv_person_edit_school://选择学校
                Intent intent = new Intent(mContext, SchoolActivity.class);

                startActivityForResult(intent, 1);
                break;
            case R.id.tv_person_sure: //确定
                writeInfo();
                break;
        }
    }

    private void selectSex() {
        CommonUtils.closeKeyboard(((Activity) mContext));
        // The popup is anchored at the sex row, and its two options are looked up in the popup's
        // own view.
        final ShowPupopWindow showPupopWindow = new ShowPupopWindow(mContext);
        showPupopWindow.showSexView(ll_chose_sex);
        View view = showPupopWindow.getView();
        TextView tv_sex_man = (TextView) view.findViewById(R.id.tv_sex_man);
        TextView tv_sex_woman = (TextView) view.findViewById(R.id.tv_sex_woman);
        // Each option sets both the visible label and the sex code that the save request sends,
        // then closes the popup.
        tv_sex_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                tv_user_sex.setText("男");
                tv_user_sex.setTextColor(ContextCompat.getColor(mContext, R.color.color_22));
                sex = "1";
                showPupopWindow.dismiss();
            }
        });
        tv_sex_woman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_user_sex.setTextColor(ContextCompat.getColor(mContext, R.color.color_22));
                tv_user_sex.setText("女");
                sex = "2";
                showPupopWindow.dismiss();
            }
        });
    }

    //向服务器写入个人信息
    private void writeInfo() {
        // Both text fields are read fresh on each submit; the nickname is written to preferences
        // before any check, so it is stored even when a later check stops the submit.
        name = et_person_edit_name.getText().toString();//姓名
        nickName = et_nickname.getText().toString();//昵称
        sharesUtils.writeString("nick_name", nickName);
        if (name.isEmpty()) {
            showToast("请输入姓名");
            return;
        }
        if (nickName.isEmpty()) {
            showToast("请输入昵称");
            return;
        }
        if (sex != "1" && sex != "2") {
            showToast("请选择你的性别");
            return;
        }
        if (TextUtils.isEmpty(school_id)) {
            showToast("请选择学校");
            return;
        }
        // Only floor_id is checked here, so hostel_id can still be empty when the form is sent.
        if (TextUtils.isEmpty(floor_id)) {
            showToast("请选择宿舍");
            return;
        }
        // A new head image is required, so a profile cannot be saved without taking or picking a
        // photo in this session, even when the server already holds one.
        if (imageFile == null) {
            showToast("请选择头像");
            return;
        }
        // Submission carries on asynchronously in reviseHead, and this method returns before any
        // network result.
        reviseHead();
    }

    private void selectPhoto() {
        CommonUtils.closeKeyboard(((Activity) mContext));
        final ShowPupopWindow showPupopWindow = new ShowPupopWindow(mContext);
        showPupopWindow.showPhotoView(ll_line_person_edit);
        View view = showPupopWindow.getView();
        TextView tv_album = (TextView) view.findViewById(R.id.tv_album);
        TextView tv_camera = (TextView) view.findViewById(R.id.tv_camera);
        // Album option: it configures a single-image picker with three columns, no camera tile and
        // circular clipping, then closes the popup.
        tv_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //选取照片
                PhotoPickConfig photoPickConfig = new PhotoPickConfig.Builder(PersonalCenterActivity_bak.this)
                        .imageLoader(new GlideImageLoader())
                        .showCamera(false)
                        .clipPhoto(false)
                        .clipCircle(true)
                        .maxPickSize(1)
                        .pickMode(PhotoPickConfig.MODE_PICK_SINGLE)
                        .spanCount(3)
                        .build();
                showPupopWindow.dismiss();
            }
        });
        tv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //照相
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //申请相机权限
                    try {
                        // On Android 6.0 and later the camera permission is checked at run time;
                        // if it is missing, request code 1 is used and onRequestPermissionsResult
                        // starts the camera once it is granted.
                        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(((Activity) mContext), new String[]{Manifest.permission.CAMERA}, 1);
                        } else {
                            startActionCamera();
                        }
                    } catch (Exception e) {
                        // Any exception from the check is only logged, and the popup is still
                        // closed below.
                        LLog.e("*-*权限", e.getMessage());
                    }
                } else {
                    startActionCamera();
                }

                // The popup closes in every branch, including while the permission dialog is still
                // pending.
                showPupopWindow.dismiss();
            }
        });
    }

    //拍照的相关方法
    private void startActionCamera() {
        // The camera app is given an output location, so the full image is written to fileName;
        // the result comes back as request code 99.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //判断版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {    //如果在Android7.0以上,使用FileProvider获取Uri
            DateFormat df = new DateFormat();
            // Names the file from the date and the time to the second, with the hour in 12-hour
            // form (pattern hh), plus .jpg.
            String filePath = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
            //输出路径
            File imageFile = new File(getExternalCacheDir().getPath() + "/pic/", filePath);
            imageFile.getParentFile().mkdirs();

            Uri imageUri = FileProvider.getUriForFile(mContext, "com.zk.intelligentlock.activity.MainActivity.provider", imageFile);
            fileName = imageFile.getPath();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        } else {
            // Before 7.0 a plain file Uri is passed, using the path that getPath builds.
            getPath();
            File t_file = new File(fileName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(t_file));
        }
        //启动拍摄图片的 Activity
        startActivityForResult(intent, 99);
    }

    //生成文件操作路径
    private void getPath() {
        //判断SD卡的状态
        String status = Environment.getExternalStorageState();
        // fileName is only set when external storage is mounted; otherwise it keeps its earlier
        // value.
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        //获取不重复的名字
        DateFormat df = new DateFormat();
        String filePath = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
        //输出路径
        File imageFile = new File("/sdcard/hly/");
        imageFile.mkdirs();
        fileName = "/sdcard/hly/" + filePath;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 here is the camera permission request from the photo popup; a grant goes
        // straight to the camera, and a denial only shows a toast pointing to the settings.
        if (requestCode == 1) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActionCamera();
            } else {
                showToast("请去设置中打开权限");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is shared by the school and dorm screens, which report through custom
        // result codes: 1 carries school_name and school_id, and 2 carries floor_id, floor,
        // hostel_id and hostel.
        switch (requestCode) {
            case 1:
                if (resultCode == 1) {
                    Bundle bundle = data.getExtras();
                    String schoolName = bundle.getString("school_name");
                    school_id = bundle.getString("school_id");
                    // Clearing the compound drawables removes the row's icon once a value is
                    // shown, and the text switches to color_22.
                    tv_person_edit_school.setCompoundDrawables(null, null, null, null);
                    tv_person_edit_school.setTextColor(ContextCompat.getColor(mContext, R.color.color_22));
                    tv_person_edit_school.setText(schoolName);
                } else if (resultCode == 2) {
                    Bundle bundle = data.getExtras();
                    floor_id = bundle.getString("floor_id");
                    String floor = bundle.getString("floor");
                    hostel_id = bundle.getString("hostel_id");
                    String hostel = bundle.getString("hostel");
                    tv_person_edit_dorm.setCompoundDrawables(null, null, null, null);
                    tv_person_edit_dorm.setTextColor(ContextCompat.getColor(mContext, R.color.color_22));
                    // The label joins the floor and hostel names with no separator; for example,
                    // floor "3" and hostel "A" show as "3A".
                    tv_person_edit_dorm.setText(floor + hostel);
                }

        }
        // Image results are used only with RESULT_OK, so a cancelled capture or pick leaves
        // imageFile unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 99:

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // The capture at fileName is compressed with the method that matches the
                        // branch startActionCamera took (compressImage7 on 7.0 and later), and the
                        // returned File becomes imageFile.
                        imageFile = ImageUtil.compressImage7(new File(fileName), mContext);
                    } else {
                        imageFile = ImageUtil.compressImage(new File(fileName));
                    }
                    // Picking an image submits the form as the confirm button does: writeInfo
                    // checks the fields first, then reviseHead uploads the image and sends them.
                    writeInfo();
                    Glide.with(mContext).load(imageFile).into(iv_person_head);
                    break;
                case 10001:
                    // The picker returns its paths under this key; only the first path is used,
                    // and an empty or missing list changes nothing.
                    ArrayList<String> strings = data.getStringArrayListExtra("extra_string_array_list");
                    if (strings != null && !strings.isEmpty()) {
                        imageFile = ImageUtil.compressImage(new File(strings.get(0)));
                        writeInfo();
                        // The preview loads the original picked path, while the upload uses the
                        // compressed file.
                        Glide.with(mContext).load(strings.get(0)).into(iv_person_head);
                    }
                    break;
            }
        }
    }


    //修改头像
    private void reviseHead() {
        // These locals shadow the user_id and login_token fields, so both requests in this method
        // send the preference values, or empty strings when those are absent.
        String user_id = sharesUtils.readString("user_id", "");
        String login_token = sharesUtils.readString("login_token", "");
        // First step: the image goes up as a multipart file part named save_path with the file
        // name head.png.
        OkHttpUtils.post()
                .url(LoadUrl.reviseHead)
                .addFile("save_path", "head.png", imageFile)
                .addParams("user_id", user_id)
                .addParams("login_token", login_token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LLog.d(getClass(), "修改头像", response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String return_code = jsonObject.getString("return_code");

                            // Only code 200 moves on; other codes and a missing return_data end
                            // the flow without a message, and a JSON error is only printed.
                            if (return_code.equals("200")) {
                                LLog.d("upload_path", "1111111111111111111");
                                GsonUtil gsonUtil = new GsonUtil();
                                LLog.d("upload_path", "22222222222222222222222222");
                                SaveFileBean saveFileBean = gsonUtil.getJsonObject(response, SaveFileBean.class);
                                if (saveFileBean != null) {
                                    LLog.d("upload_path", "33333333333333333333333333");
                                    SaveFileBean.ReturnDataBean return_data = saveFileBean.getReturn_data();
                                    if (return_data != null) {
                                        // upload_path is sent as the headimg field of the profile
                                        // request below, and view_path is what gets cached for
                                        // display after a successful save.
                                        upload_path = return_data.getUpload_path();
                                        LLog.d("upload_path", upload_path);
                                        view_path = return_data.getView_path();

                                        // Second step, run only after the upload succeeds; each
                                        // value is prefixed with "", so a null field is sent as
                                        // the text null.
                                        OkHttpUtils.post().url(LoadUrl.writeInfo)
                                                .addParams("floor_id", "" + floor_id)
                                                .addParams("hostel_id", "" + hostel_id)
                                                .addParams("real_name", "" + name)
                                                .addParams("school_id", "" + school_id)
                                                .addParams("sex", "" + sex)
                                                .addParams("nick_name", "" + nickName)
                                                .addParams("login_token", "" + login_token)
                                                .addParams("user_id", "" + user_id)
                                                .addParams("headimg", "" + upload_path)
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
                                                            String return_msg = jsonObject.getString("return_msg");
                                                            // The server's message is shown on every reply that
                                                            // parses, and a success toast follows it on code
                                                            // 200.
                                                            showToast(return_msg);
                                                            if (return_code.equals("200")) {
                                                                showToast("数据保存成功");
                                                                //保存个人信息
                                                                sharesUtils.writeString("headimg", view_path);
                                                                sharesUtils.writeString("school_id", school_id);
                                                                sharesUtils.writeString("nick_name", nickName);
                                                                sharesUtils.writeString("real_name", name);
                                                                sharesUtils.writeString("sex", sex);
                                                                sharesUtils.writeString("hostel_id", hostel_id);
                                                                sharesUtils.writeString("floor_id", floor_id);
                                                                // After the save, the app opens MainActivity and
                                                                // this screen closes.
                                                                startActivity(new Intent(mContext, MainActivity.class));
                                                                finish();
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }

                                                    }

                                                });
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }


    void setOnClickable(boolean clickable) {
        new View(mContext).setClickable(clickable);
    }

    /**
     * Fetches the stored profile with the saved user_id and login_token and fills the form fields
     * from the reply.
     */
    public void getUserInfo() {
        String userId = sharesUtils.readString("user_id", "");
        String loginToken = sharesUtils.readString("login_token", "");
        OkHttpUtils.post()
                .url(LoadUrl.userInfo)
                .addParams("user_id", userId)
                .addParams("login_token", loginToken)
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
                            String returnCode = jsonObject.getString("return_code");
                            LLog.d("userInfo", "1111111111");
                            // Only a 200 reply is applied; anything else leaves the layout's
                            // defaults in place.
                            if (returnCode.equals("200")) {

                                PersonInfoBean personInfoBean = new GsonUtil().getJsonObject(response.toString(), PersonInfoBean.class);
                                PersonInfoBean.ReturnDataBean returnDta = personInfoBean.getReturn_data();
                                if (returnDta != null) {
                                    // When headimg is non-null, the view_headimg address is loaded
                                    // and cached under headimg; otherwise a bundled default
                                    // picture is shown. imageFile is not set in either case.
                                    if (returnDta.getHeadimg() != null) {
                                        Glide.with(mContext).load(returnDta.getView_headimg()).into(iv_person_head);
                                        LLog.d("图片有没有", "111111111111");
                                        LLog.d("图片有没有", returnDta.getHeadimg());
                                        sharesUtils.writeString("headimg", returnDta.getView_headimg());
                                    } else {
                                        Glide.with(mContext).load(R.mipmap.gerenxinxi_touxiang).into(iv_person_head);
                                    }


                                    et_nickname.setText(returnDta.getNick_name());
                                    et_person_edit_name.setText(returnDta.getReal_name());
                                    // Only 1 and 2 change the label and the sex sent; any other
                                    // value leaves the layout's default text.
                                    if (returnDta.getSex() == 1) {
                                        tv_user_sex.setText("男");
                                        sex = "1";
                                    } else if (returnDta.getSex() == 2) {
                                        tv_user_sex.setText("女");
                                        sex = "2";
                                    }
                                    // Only the labels are filled here; school_id and floor_id stay
                                    // empty, so writeInfo still asks for a school and a dorm until
                                    // they are picked again.
                                    if (!returnDta.getSchool_name().equals("")) {
                                        tv_person_edit_school.setText(returnDta.getSchool_name());
                                    }
                                    if (!returnDta.getFloor_name().equals("")) {
                                        // This dorm label joins the floor name with the hostel id,
                                        // while the picker result joins the floor and hostel
                                        // names.
                                        tv_person_edit_dorm.setText(returnDta.getFloor_name() + returnDta.getHostel_id());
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
