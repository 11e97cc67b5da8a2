/*
 * Lets the user view and edit a profile made of real name, nickname, sex, school, dorm and head
 * picture. initView binds the views and calls getUserInfo, whose response fills the form and seeds
 * the id fields (school_id, floor_id, hostel_id, sex, upload_path); the picker screens then
 * overwrite those fields through onActivityResult. A new picture is taken by camera or chosen from
 * the album, compressed, and uploaded by reviseHead, which stores the returned paths and blocks
 * saving through canSave while it runs. writeInfo checks the fields, posts them with upload_path
 * as the head image, and on code 200 copies them into SharesUtils and opens MainActivity.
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
import android.text.format.DateFormat;
import android.util.Log;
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

/**
 * 个人信息页面
 **/

public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_person_head;
    private LinearLayout ll_person_edit_head;
    private TextView et_nickname;
    private EditText et_person_edit_name;
    private TextView tv_user_sex;
    private LinearLayout ll_chose_sex;
    private TextView tv_person_edit_school;
    private TextView tv_person_edit_dorm;
    private TextView tv_person_sure;
    /**
     * Sex code sent to the server: "1" for 男, "2" for 女. writeInfo recomputes it from the
     * tv_user_sex label just before posting.
     */
    private String sex = "1";    //性别
    /**
     * Empty until chosen. A school picked through the picker resets floor_id and hostel_id to "0",
     * and writeInfo treats both "" and "0" as unset.
     */
    private String school_id = "", floor_id = "", hostel_id = "";   //学校Id，楼层Id，宿舍Id
    private String name = "", nickName = "";  //真实姓名和昵称
    private String phone;
    private LinearLayout ll_line_person_edit;

    //调用系统相机相关
    private String fileName;  //图片全名
    /**
     * Compressed picture built in onActivityResult; reviseHead uploads this exact file.
     */
    private File imageFile;
    private Object userInfo;
    private SharesUtils sharesUtils;
    private String user_id;
    private String login_token;
    /**
     * Server-side image path sent as headimg by writeInfo. getUserInfo seeds it from the profile's
     * headimg, and each successful upload replaces it.
     */
    private String upload_path = "";  //上传到服务器返回的路径
    /**
     * Displayable image address from the last successful upload; writeInfo stores it under the
     * headimg preference on success.
     */
    private String view_path = "";  //上传到服务器返回的路径
    private String box_id;
    /**
     * False while a head upload is running; onClick checks it before calling writeInfo, and
     * reviseHead's callbacks set it back to true.
     */
    private boolean canSave=true;
    public void initView() {
        super.initView();
        initTop();
        // sharesUtils must exist before getUserInfo, because that method reads user_id and
        // login_token from it; the same two values are then cached in fields for writeInfo.
        sharesUtils = new SharesUtils(mContext);
        //发送请求,获取个人信息
        getUserInfo();
        user_id = sharesUtils.readString("user_id", "0");
        login_token = sharesUtils.readString("login_token", "");
        //初始化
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
        //点击事件
        ll_chose_sex.setOnClickListener(this);
        ll_person_edit_head.setOnClickListener(this);
        tv_person_edit_school.setOnClickListener(this);
        tv_person_edit_dorm.setOnClickListener(this);
        tv_person_sure.setOnClickListener(this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_personal_center;
    }

    /**
     * Sets the page title and shows a back arrow that finishes the activity.
     */
    private void initTop() {
        ((TextView) getView(R.id.tv_title)).setText("个人信息");
        ImageView back = getView(R.id.iv_title_back);
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.mipmap.top_back_arrow);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_chose_sex:
                selectSex();   //选择性别
                break;
            case R.id.ll_person_edit_head:  //选择照片
                selectPhoto();
                break;
            case R.id.tv_person_edit_dorm:   //选择宿舍
                // The dorm picker receives school_id as an extra, so it opens only when a school
                // id is present; its answer comes back under request code 1.
                if (!school_id.equals("")) {
                    Intent dorm = new Intent(mContext, DormActivity.class);
                    dorm.putExtra("school_id", school_id);
                    startActivityForResult(dorm, 1);
                } else {
                    showToast("请选择学校");
                }

                break;
            case R.id.tv_person_edit_school:  //选择学校
                // The school picker's answer is handled in onActivityResult by resultCode 200,
                // whatever request code comes back.
                Intent school = new Intent(mContext, SchoolActivity.class);
                school.putExtra("from", "PCenter");
                startActivityForResult(school, 200);
                break;
            case R.id.tv_person_sure:  //保存信息
                // canSave is false while reviseHead is uploading, so saving waits until
                // upload_path holds the new picture's path.
                if(canSave){
                    writeInfo();
                }else{
                    showToast("正在处理其它请求，请稍候！");
                }
                break;
        }
    }

    /**
     * 选择性别
     **/
    private void selectSex() {
        // The keyboard is closed first so the popup anchored on ll_chose_sex is not covered; each
        // option sets the label text, its color and the sex code, then dismisses the popup.
        CommonUtils.closeKeyboard((Activity) mContext);
        final ShowPupopWindow showPupopWindow = new ShowPupopWindow(mContext);
        showPupopWindow.showSexView(ll_chose_sex);
        View pop_sex = showPupopWindow.getView();
        TextView tv_sex_man = (TextView) pop_sex.findViewById(R.id.tv_sex_man);
        TextView tv_sex_woman = (TextView) pop_sex.findViewById(R.id.tv_sex_woman);
        tv_sex_man.setOnClickListener(new View.OnClickListener() {   //男
            @Override
            public void onClick(View v) {
                tv_user_sex.setText("男");
                tv_user_sex.setTextColor(ContextCompat.getColor(mContext, R.color.color_22));
                sex = "1";
                showPupopWindow.dismiss();
            }
        });
        tv_sex_woman.setOnClickListener(new View.OnClickListener() {  //女
            @Override
            public void onClick(View v) {
                tv_user_sex.setTextColor(ContextCompat.getColor(mContext, R.color.color_22));
                tv_user_sex.setText("女");
                sex = "2";
                showPupopWindow.dismiss();
            }
        });
    }

    /**
     * 保存人员信息
     **/
    private void writeInfo() {
        // Reads the form, then checks name, nickname, school, floor and hostel in that order,
        // stopping at the first gap with its own toast; floor and hostel share one message.
        name = et_person_edit_name.getText().toString();
        nickName = et_nickname.getText().toString();
        String sex_str = tv_user_sex.getText().toString();

        // The label is the source for sex on save: "男" gives "1", and any other text, including an
        // empty label, gives "2".
        sex = sex_str.equals("男") ? "1" : "2";
        if (!name.equals("") && name != "") {
            if (!nickName.equals("") && nickName != "") {
                if (!school_id.equals("0") && !school_id.equals("") && school_id != "" && school_id != "0") {
                    // Both "" and "0" count as unset. After a school change sets floor and hostel
                    // to "0", the save therefore stops here with a dorm toast until a dorm is
                    // picked.
                    if (!floor_id.equals("0") && !floor_id.equals("") && floor_id != "" && floor_id != "0") {
                        if (!hostel_id.equals("0") && !hostel_id.equals("") && hostel_id != "" && hostel_id != "0") {
                            // The loading dialog stays up for the whole post; the finally block in
                            // the callback hides it whatever the response.
                            loading.show(mContext, "正在保存用户信息", true);
                            // headimg carries upload_path, the server-side path, not view_path.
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
                                    .build().execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    loading.hide();
                                    showToast("网络错误，请稍后重试");
                                }

                                @Override
                                public void onResponse(String response, int id) {

                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        String return_code = jsonObject.getString("return_code");
                                        String return_msg = jsonObject.getString("return_msg");
                                        // return_msg is shown for every parsed response, so with a
                                        // non-200 code the user stays on this page and sees only
                                        // that message.
                                        showToast(return_msg);
                                        if (return_code.equals("200")) {
                                            //服务器返回数据
                                            showToast("数据保存成功");
                                            // On success the local copies are updated so other
                                            // screens read the new profile; headimg stores the
                                            // displayable view_path.
                                            sharesUtils.writeString("headimg", view_path);
                                            sharesUtils.writeString("school_id", school_id);
                                            sharesUtils.writeString("nick_name", nickName);
                                            sharesUtils.writeString("real_name", name);
                                            sharesUtils.writeString("sex", sex);
                                            sharesUtils.writeString("hostel_id", hostel_id);
                                            sharesUtils.writeString("floor_id", floor_id);
                                            sharesUtils.writeString("school_id", school_id);
                                            loading.hide();
                                            // Opens MainActivity and finishes this page, so it is
                                            // removed from the back stack.
                                            Intent intent = new Intent(mContext, MainActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        loading.hide();
                                        showToast("网络错误，请稍后重试2");
                                    } finally {
                                        loading.hide();
                                    }
                                }
                            });
                        } else {
                            showToast("请选择宿舍信息");
                        }
                    } else {
                        showToast("请选择宿舍信息");
                    }
                } else {
                    showToast("请选择所在学校");
                }
            } else {
                showToast("请填写用户昵称");
            }
        } else {
            showToast("请完善真实姓名");
        }
    }

    /**
     * 选择照片
     **/
    private void selectPhoto() {
        // The popup with album and camera choices is anchored on ll_line_person_edit and closes
        // after either choice.
        CommonUtils.closeKeyboard((Activity) mContext);
        final ShowPupopWindow showPupopWindow = new ShowPupopWindow(mContext);
        showPupopWindow.showPhotoView(ll_line_person_edit);
        View pop_photo = showPupopWindow.getView();
        TextView tv_album = (TextView) pop_photo.findViewById(R.id.tv_album);
        TextView tv_camera = (TextView) pop_photo.findViewById(R.id.tv_camera);
        tv_album.setOnClickListener(new View.OnClickListener() {   //从相册选择
            @Override
            public void onClick(View v) {
                // The chosen path is read in onActivityResult under request code 10001, from the
                // list extra "extra_string_array_list".
                PhotoPickConfig.Builder builder = new PhotoPickConfig.Builder(PersonalCenterActivity.this);
                builder.imageLoader(new GlideImageLoader())//设置图片加载器
                        .showCamera(false)  //是否显示相机
                        .clipPhoto(false)  //是否剪裁图片
                        .clipCircle(true)  //是否剪裁成圆形
                        .maxPickSize(1)   //最大选择数量
                        .pickMode(PhotoPickConfig.MODE_PICK_SINGLE)  //选择的类型,单选或多选
                        .spanCount(3)  //每列显示的数目
                        .build();
                showPupopWindow.dismiss();
            }
        });
        tv_camera.setOnClickListener(new View.OnClickListener() {  //拍照
            @Override
            public void onClick(View v) {
                // Runtime camera permission applies from API 23. When it is missing, the request
                // uses code 1, and onRequestPermissionsResult starts the camera once the
                // permission is granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try {
                        int hasCameraPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA);
                        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {    //没有权限。去申请权限，会弹出对话框
                            ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.CAMERA}, 1);
                        } else {
                            startActionCamera();
                        }
                    } catch (Exception e) {
                        LLog.e("*-*权限", e.getMessage());
                    }
                } else {
                    startActionCamera();
                }
                // The popup closes right after the click, whether the camera opened, the
                // permission dialog appeared or an exception was logged.
                showPupopWindow.dismiss();
            }
        });
    }

    /**
     * 打开相机拍照
     **/

    private void startActionCamera() {
        // The camera writes its full picture to the URI in EXTRA_OUTPUT. fileName keeps the
        // matching file path, so onActivityResult can compress that file under request code 99.
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        //判断版本为7.0,即API24以上，需要做特殊处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            DateFormat format = new DateFormat();
            // The file name is a timestamp plus .jpg; in android.text.format.DateFormat, hh is the
            // 12-hour hour field.
            String s = format.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
            File tempFile = new File(this.getExternalCacheDir().getPath() + "/pic/", s);    //获取文件名
            // Creates the pic folder on first use; when the folder already exists, mkdirs returns
            // false and the result is ignored.
            tempFile.getParentFile().mkdirs();
            Uri imageFileUri = FileProvider.getUriForFile(mContext, "com.zk.intelligentlock.activity.MainActivity.provider", tempFile);  //下边会用到
            fileName = tempFile.getPath();
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
        } else {
            // Older versions accept a plain file URI; getPath sets fileName to a file under
            // /sdcard/hly/.
            getPath();  //获取图片全名
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileName)));
        }
        startActivityForResult(intentCamera, 99);
    }

    /**
     * 生成图片路径以及文件夹路径
     **/
    private void getPath() {
        String state = Environment.getExternalStorageState();
        // When external storage is not mounted, the method returns early and fileName keeps its
        // previous value.
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        DateFormat format = new DateFormat();
        String s = format.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";

        // Fixed folder on external storage; mkdirs does nothing when it already exists.
        File outDirs = new File("/sdcard/hly/");     //文件夹目录
        outDirs.mkdirs();
        fileName = "/sdcard/hly/" + s;
    }

    /**
     * 回调，处理请求权限之后的回调结果
     **/
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 1, the camera request from selectPhoto, is handled here. An empty
        // grantResults, as when the dialog is cancelled, counts as a refusal.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {   //申请成功
                startActionCamera();
            } else {   //申请失败
                showToast("请去设置中打开权限");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("ws", "requestCode=" + requestCode + ";resultCode=" + resultCode);
        Log.i("ws", "reCode=-1;TAKE_CAMERA=99");

        // Request code 1 is the dorm picker's code. resultCode 1 carries a school and resultCode 2
        // carries a floor and a hostel; each is saved to SharesUtils and shown in its label.
        if (requestCode == 1) {
            //从学校页面回来
            if (resultCode == 1) {
                Bundle extras = data.getExtras();
                String school_name = extras.getString("school_name");
                school_id = extras.getString("school_id");
                sharesUtils.writeString("school_id",school_id);
                sharesUtils.writeString("school_name",school_name);
                // Removing the compound drawables and switching to color_22 marks the label as
                // filled.
                tv_person_edit_school.setCompoundDrawables(null, null, null, null);
                tv_person_edit_school.setTextColor(ContextCompat.getColor(mContext, R.color.color_22));
                tv_person_edit_school.setText(school_name);
            } else if (resultCode == 2) {
                Bundle extras = data.getExtras();
                String floor_id = extras.getString("floor_id");
                String floor = extras.getString("floor");
                String hostel_id = extras.getString("hostel_id");
                String hostel = extras.getString("hostel");
                this.hostel_id = hostel_id;
                this.floor_id = floor_id;
                sharesUtils.writeString("floor_id",floor_id);
                sharesUtils.writeString("floor_name",floor);
                sharesUtils.writeString("hostel_id",hostel_id);
                sharesUtils.writeString("hostel_name",hostel);
                tv_person_edit_dorm.setCompoundDrawables(null, null, null, null);
                tv_person_edit_dorm.setTextColor(ContextCompat.getColor(mContext, R.color.color_22));
                // The label is the floor name directly followed by the hostel name: floor "A" and
                // hostel "101" show "A101", unlike the "A-101" form used by getUserInfo.
                tv_person_edit_dorm.setText(floor + hostel);
            }else if (requestCode == 99) {   //拍照
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    imageFile = ImageUtil.compressImage7(new File(fileName), mContext);    //压缩拍照图片，和相册图片
                } else {
                    imageFile = ImageUtil.compressImage(new File(fileName));    //压缩拍照图片，和相册图片
                }
                Glide.with(mContext).load(imageFile).into(iv_person_head);    //显示压缩后的图片
            }
        }
        // The new school makes the old dorm invalid. floor_id and hostel_id become "0", so
        // writeInfo refuses to save until a dorm is chosen again.
        if(resultCode == 200){//获取选择的学校
            school_id = data.getStringExtra("school_id");
            String schoolName = data.getStringExtra("school_name");
            tv_person_edit_school.setText(schoolName);
            //选择了新学校，原来的宿舍信息无效
            floor_id = "0";
            hostel_id = "0";
            tv_person_edit_dorm.setCompoundDrawables(null, null, null, null);
            tv_person_edit_dorm.setTextColor(ContextCompat.getColor(mContext, R.color.color_22));
            tv_person_edit_dorm.setText("请选择宿舍");

        }
        // Camera (99) and album (10001) results are used only with RESULT_OK, so a cancelled shot
        // or pick changes nothing.
        if (resultCode == RESULT_OK) {   //成功了
            if (requestCode == 99) {   //拍照
                // Chooses the compressor by API level, matching where startActionCamera put the
                // file for that level.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imageFile = ImageUtil.compressImage7(new File(fileName), mContext);    //压缩拍照图片，和相册图片
                } else {
                    imageFile = ImageUtil.compressImage(new File(fileName));    //压缩拍照图片，和相册图片
                }

                // Saving is blocked and the button disabled before the upload starts, so writeInfo
                // cannot post the old upload_path while the new one is pending.
                canSave = false;
                tv_person_sure.setEnabled(false);
                reviseHead();   //上传拍照图片
                Glide.with(mContext).load(imageFile).into(iv_person_head);    //显示压缩后的图片
            } else if (requestCode == 10001) {  //从相册返回
                ArrayList<String> stringArrayListExtra = data.getStringArrayListExtra("extra_string_array_list");
                if (stringArrayListExtra != null && !stringArrayListExtra.isEmpty()) {   //获取返回的未选用的原图
                    filePath = stringArrayListExtra.get(0);
                    // The album file is compressed for upload, but the preview below loads the
                    // original path.
                    imageFile = ImageUtil.compressImage(new File(filePath));    //压缩相册图片
                    canSave = false;
                    tv_person_sure.setEnabled(false);
                    reviseHead();   //上传相册图片
                    Glide.with(mContext).load(stringArrayListExtra.get(0)).into(iv_person_head);   //显示原始图片
                }
            }
        }
    }

    private String filePath = null;   //从相册返回的图片地址

    /**
     * 修改用户头像
     **/
    private void reviseHead() {
        // Uploads imageFile as the multipart field save_path under the name head.jpg. user_id and
        // login_token are read again from SharesUtils rather than taken from the fields.
        loading.show(mContext, "正在保存头像信息，请稍候", true);
        String user_id = sharesUtils.readString("user_id", "");
        String login_token = sharesUtils.readString("login_token", "");
        //发送网络请求，上传头像
        OkHttpUtils.post().url(LoadUrl.reviseHead)
                .addFile("save_path", "head.jpg", imageFile)
                .addParams("user_id", user_id)
                .addParams("login_token", login_token)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Every outcome, whether a network error, a parse failure or any return code, ends
                // with canSave true and the save button enabled, through these branches and the
                // finally block.
                showToast("网络错误，请稍后重试");
                canSave = true;  //可以保存个人信息
                loading.hide();
                tv_person_sure.setEnabled(true);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("ws", "上传结果：" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String return_code = jsonObject.getString("return_code");
                    // upload_path and view_path are replaced only on code 200 with a parsed,
                    // non-null return_data; any other answer keeps the previous values.
                    if (return_code.equals("200")) {
                        SaveFileBean saveFileBean = new GsonUtil().getJsonObject(response, SaveFileBean.class);
                        if (saveFileBean != null) {
                            SaveFileBean.ReturnDataBean return_data = saveFileBean.getReturn_data();
                            if (return_data != null) {
                                upload_path = return_data.getUpload_path();  //将上传图片返回的地址替换为用户信息中图片地址，以便点击保存信息按钮时为上传接口传参
                                view_path = return_data.getView_path();
                                canSave = true;
                                tv_person_sure.setEnabled(true);
                            }
                        }
                    }
                    loading.hide();
                } catch (JSONException e) {
                    e.printStackTrace();
                    canSave = true;
                    loading.hide();
                    tv_person_sure.setEnabled(true);
                }finally {
                    loading.hide();
                    // A refused upload leaves the previous upload_path, so saving is allowed again.
                    canSave = true;
                    tv_person_sure.setEnabled(true);
                }


            }
        });
    }

    void setOnClickable(boolean enableClick){
        View v = new View(mContext);
        v.setClickable(enableClick);
    }

    /**
     * 获取用户信息
     **/
    public void getUserInfo() {
        // Fills the form from the server profile and seeds school_id, floor_id, hostel_id, sex,
        // name and upload_path, so a save without edits resends the stored values.
        String user_id = sharesUtils.readString("user_id", "");
        String login_token = sharesUtils.readString("login_token", "");
        //发送网络请求，获取数据
        OkHttpUtils.post().url(LoadUrl.userInfo)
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
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String return_code = jsonObject.getString("return_code");
                            if (return_code.equals("200")) {
                                //服务器返回数据
                                GsonUtil gsonUtil = new GsonUtil();
                                PersonInfoBean personInfoBean = gsonUtil.getJsonObject(response, PersonInfoBean.class);
                                PersonInfoBean.ReturnDataBean return_data = personInfoBean.getReturn_data();
                                if (return_data != null) {
                                    // Whether headimg is present decides between the server
                                    // picture, loaded from view_headimg and also stored in
                                    // preferences, and the default mipmap.
                                    if (return_data.getHeadimg() != null) {
                                        Glide.with(mContext).load(return_data.getView_headimg()).into(iv_person_head);
                                        sharesUtils.writeString("headimg",return_data.getView_headimg());
                                    } else {
                                        Glide.with(mContext).load(R.mipmap.gerenxinxi_touxiang).into(iv_person_head);
                                    }

                                    et_nickname.setText(return_data.getNick_name());
                                    // A stored real name is locked: the field becomes read-only
                                    // and is greyed with color_d9. An empty one stays editable in
                                    // color_22.
                                    if (return_data.getReal_name() != null && !return_data.getReal_name().isEmpty()) {
                                        setEditTextReadOnly(et_person_edit_name);
                                        et_person_edit_name.setText(return_data.getReal_name());
                                        et_person_edit_name.setTextColor(ContextCompat.getColor(mContext, R.color.color_d9));
                                    } else {
                                        setEditTextReadEditable(et_person_edit_name);
                                        et_person_edit_name.setTextColor(ContextCompat.getColor(mContext, R.color.color_22));
                                    }
                                    // Sex codes other than 1 and 2 show 男.
                                    if (return_data.getSex() == 1) {//男
                                        tv_user_sex.setText("男");
                                    } else if(return_data.getSex() == 2){//女
                                        tv_user_sex.setText("女");
                                    }else{
                                        tv_user_sex.setText("男");
                                        sex = "1";
                                    }

                                    // Once both a hostel and a floor are assigned, the sex row
                                    // stops taking clicks.
                                    if (return_data.getHostel_id() != 0 && return_data.getFloor_id() != 0) {
                                        ll_chose_sex.setClickable(false);
                                    } else {
                                        ll_chose_sex.setClickable(true);
                                    }
                                    // A non-empty school name or floor name locks the matching
                                    // picker. The dorm label uses "floor-hostel", so floor "A" and
                                    // hostel "101" give "A-101".
                                    if (!return_data.getSchool_name().equals("")) {
                                        tv_person_edit_school.setText(return_data.getSchool_name());
                                        tv_person_edit_school.setClickable(false);
                                    } else {
                                        tv_person_edit_school.setText("请选择学校");
                                        tv_person_edit_school.setClickable(true);
                                    }
                                    if (!return_data.getFloor_name().equals("")) {
                                        tv_person_edit_dorm.setText(return_data.getFloor_name() + "-" + return_data.getHostel_name());
                                        tv_person_edit_dorm.setClickable(false);
                                    } else {
                                        tv_person_edit_dorm.setText("请选择宿舍");
                                        tv_person_edit_dorm.setClickable(true);
                                    }

                                    // Numeric ids become strings, so a school or dorm id of 0
                                    // arrives as "0", which writeInfo treats as unset.
                                    sex = return_data.getSex() + "";
                                    floor_id = return_data.getFloor_id() + "";
                                    hostel_id = return_data.getHostel_id() + "";
                                    school_id = return_data.getSchool_id() + "";
                                    name = return_data.getReal_name();
                                    // A null headimg becomes "", and writeInfo then posts an empty
                                    // headimg unless a new picture is uploaded first.
                                    upload_path = return_data.getHeadimg() == null ? "" : return_data.getHeadimg();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * 把指定EditText设置为不可编辑状态
     */
    public void setEditTextReadOnly(TextView view) {//设置文本不可修改
        // Only EditText instances are changed; other TextViews pass through untouched. Cursor and
        // focus are both turned off, so the text can't be typed into and shows no caret.
        if (view instanceof EditText) {
            view.setCursorVisible(false);   //隐藏光标
            view.setFocusable(false);       //不可聚焦
            view.setFocusableInTouchMode(false);  //触摸模式下不可聚焦
        }
    }

    /**
     * 把指定EditText设置为可编辑状态
     */
    public void setEditTextReadEditable(TextView view) {  //设置文本可以修改
        // Reverses setEditTextReadOnly, turning the cursor and focus back on for EditText
        // instances only.
        if (view instanceof EditText) {
            view.setCursorVisible(true);   //显示光标
            view.setFocusable(true);       //可聚焦
            view.setFocusableInTouchMode(true);  //可聚焦和触摸模式
        }
    }
}
