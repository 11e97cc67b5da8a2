/*
 * Shows and saves the logged-in user's profile. initView starts userInfo(), which fills the views
 * and caches the sex, school, floor and hostel ids. A head image comes from the album picker or
 * the camera, and onActivityResult compresses it into imageFile. The confirm button runs
 * saveUserInfo, which checks its inputs and then calls reviseHead. reviseHead uploads the image,
 * posts writeInfo with the returned upload path, and on success opens MainActivity. The requests
 * share state through fields: infoRead and the cached ids come from userInfo, imageFile from a
 * photo result, fileName from the camera setup and newNickName from the confirm tap.
 */
package com.zk.intelligentlock.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.elriria.baseapp.utils.Md5Utils;
import com.elriria.baseapp.utils.SharesUtils;
import com.zk.intelligentlock.MainActivity;
import com.zk.intelligentlock.R;
import com.zk.intelligentlock.bean.PersonInfoBean;
import com.zk.intelligentlock.bean.SaveFileBean;
import com.zk.intelligentlock.utils.GlideImageLoader;
import com.zk.intelligentlock.utils.LoadUrl;
import com.zk.intelligentlock.utils.ShowPupopWindow;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import rain.coder.photopicker.controller.PhotoPickConfig;

/**
 * Profile screen; every server call reads user_id and login_token from SharesUtils, and all
 * replies are handled as JSON whose return code is compared as a string.
 */
public class PersonFinishActivity extends BaseActivity {
    private LinearLayout ll_person_finish_head;
    private CircleImageView iv_person_finish_head;
    private EditText et_person_finish_nickname;
    private TextView tv_person_finish_name;
    private TextView tv_person_finish_sex;
    private TextView tv_person_finish_school;
    private TextView tv_person_finish_dorm;
    private TextView tv_person_finish_ok;
    private SharesUtils sharesUtils;
    private String headimg;
    private String user_id;
    private String nickname;
    /**
     * Absolute path the camera writes its photo to; startActionCamera or getPath sets it before
     * launching, and onActivityResult case 99 reads it back.
     */
    private String fileName;
    private File imageFile;//手机客户端压缩后的图片文件
    private String upload_path;//服务器上传路径
    private String view_path;//图片显示路径
    private String real_name;
    /**
     * These are filled only by a successful userInfo() response and are sent back unchanged by
     * writeInfo; before that they are 0 and infoRead keeps saveUserInfo from sending them.
     */
    private int sex, school_id, floor_id, hostel_id;//用户性别 ，学校id ，宿舍楼id，寝室id
    /**
     * Set only after a successful userInfo() reply; saveUserInfo refuses to save until it is true,
     * so writeInfo never receives the zero defaults of the cached ids.
     */
    private boolean infoRead;
    /**
     * Nickname captured when the confirm button is tapped, so the nested writeInfo request sends
     * the text as it was at that moment.
     */
    private String newNickName;
    @Override
    protected int getContentViewId() {
        return R.layout.activity_person_finish;
    }

    @Override
    public void initView() {
        super.initView();
        initTop();
        sharesUtils = new SharesUtils(mContext);
        headimg = sharesUtils.readString("headimg", "");
        user_id = sharesUtils.readString("user_id","0");
        ll_person_finish_head = getView(R.id.ll_person_finish_head);
        iv_person_finish_head = getView(R.id.iv_person_finish_head);
        et_person_finish_nickname = getView(R.id.et_person_finish_nickname);
        et_person_finish_nickname.setFocusable(true);
        tv_person_finish_name = getView(R.id.tv_person_finish_name);
        tv_person_finish_sex = getView(R.id.tv_person_finish_sex);
        tv_person_finish_school = getView(R.id.tv_person_finish_school);
        tv_person_finish_dorm = getView(R.id.tv_person_finish_dorm);
        tv_person_finish_ok = getView(R.id.tv_person_finish_ok);
        // Starts the async profile load; its reply later overwrites the nickname field and sets
        // infoRead.
        userInfo();
        // The watcher only restyles the confirm button and shows a toast; it does not disable the
        // button, which is why saveUserInfo checks the nickname again.
        et_person_finish_nickname.addTextChangedListener(textWatcher);
        ll_person_finish_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPhoto();
            }
        });
        tv_person_finish_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveUserInfo();

            }
        });
    }

    /**
     * 保存个人信息
     */
    private void saveUserInfo(){
        // saveUserInfo requires a non-empty nickname, an image picked on this screen and the user's
        // info read by userInfo(). A head image already on the server does not satisfy the check.
        user_id = sharesUtils.readString("user_id","");
        String login_token = sharesUtils.readString("login_token", "");
        newNickName = et_person_finish_nickname.getText().toString();
        // The checks run in this order, so only the first missing input is reported: nickname,
        // then imageFile, then infoRead.
        if (newNickName.isEmpty()) {
            showToast("请输入昵称");
            return;
        } else if (imageFile == null) {
            showToast("请选择头像");
            return;
        } else if (!infoRead) {
            showToast("网络错误，请稍后重试");
            return;
        }
        // Only reviseHead sends data; the profile fields are written from inside its success
        // callback.
        reviseHead();
    }
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Yellow background with dark text marks a non-empty nickname, grey with light text an
            // empty one; the check reads the field rather than s, with the same result.
            if (!et_person_finish_nickname.getText().toString().equals("")) {
                tv_person_finish_ok.setBackgroundResource(R.drawable.yuanjiao_yellow);
                tv_person_finish_ok.setTextColor(Color.parseColor("#222222"));
            } else {
                // Fires on every edit that leaves the field empty, for example deleting the last
                // character.
                showToast("请输入昵称");
                tv_person_finish_ok.setBackgroundResource(R.drawable.yuanjiao_huise2);
                tv_person_finish_ok.setTextColor(Color.parseColor("#999999"));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void initTop() {
        ((TextView) getView(R.id.tv_title)).setText("个人信息");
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

    /**
     * 获取用户信息
     */
    private void userInfo(){
        // A local copy that shadows the user_id field; an empty string is sent if nothing is
        // stored.
        String user_id = sharesUtils.readString("user_id","");
        String login_token = sharesUtils.readString("login_token","");
        OkHttpUtils.post()
                .url(LoadUrl.userInfo)
                .addParams("user_id",user_id)
                .addParams("login_token",login_token)
                .build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // Any code other than "200" is ignored silently, and infoRead stays
                            // false, so saving stays blocked.
                            if(object.getString("return_code").equals("200")){
                                PersonInfoBean personInfoBean = new GsonUtil().getJsonObject(response.toString(), PersonInfoBean.class);
                                PersonInfoBean.ReturnDataBean returnData = personInfoBean.getReturn_data();
                                if(returnData!=null){
                                    // The head image view is only replaced when the server returns
                                    // a view URL; otherwise the layout's default stays.
                                    if (returnData.getView_headimg() != null) {
                                        Glide.with(mContext).load(returnData.getView_headimg()).into(iv_person_finish_head);
                                    }
                                    et_person_finish_nickname.setText(returnData.getNick_name());
                                    nickname = returnData.getNick_name();
                                    tv_person_finish_name.setText(returnData.getReal_name());
                                    // Only 1 maps to 男; any other value, including 0, is shown as
                                    // 女.
                                    if(returnData.getSex()==1){
                                        tv_person_finish_sex.setText("男");
                                    }else {
                                        tv_person_finish_sex.setText("女");
                                    }
                                    tv_person_finish_school.setText(returnData.getSchool_name());
                                    // Floor and hostel names are joined with no separator, e.g.
                                    // "3号楼" + "201" shows "3号楼201".
                                    tv_person_finish_dorm.setText(returnData.getFloor_name()+returnData.getHostel_name());

                                    real_name = returnData.getReal_name();
                                    sex=returnData.getSex();
                                    school_id=returnData.getSchool_id();
                                    floor_id=returnData.getFloor_id();
                                    hostel_id=returnData.getHostel_id();
                                    infoRead = true;
                                    // The school id is also persisted so other screens can read it
                                    // from SharesUtils under "school_id".
                                    sharesUtils.writeString("school_id",""+personInfoBean.getReturn_data().getSchool_id());
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    private void selectPhoto() {
        final ShowPupopWindow showPupopWindow = new ShowPupopWindow(mContext);
        // The popup is anchored to the line_person_finish view; each tap builds a new popup.
        showPupopWindow.showPhotoView(findViewById(R.id.line_person_finish));
        View view = showPupopWindow.getView();
        TextView tv_album = (TextView) view.findViewById(R.id.tv_album);
        TextView tv_camera = (TextView) view.findViewById(R.id.tv_camera);
        tv_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the single-photo album picker with camera and clipping off; the chosen
                // path comes back through onActivityResult as a string list extra, handled in case
                // 10001.
                new PhotoPickConfig.Builder(PersonFinishActivity.this)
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
            public void onClick(View v) {
                // Launches the camera before the popup closes; the result arrives later in
                // onActivityResult under request code 99.
                startActionCamera();
                showPupopWindow.dismiss();
            }
        });
    }

    private void startActionCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            DateFormat dateFormat = new DateFormat();
            String name = dateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
            // The photo goes under the app's external cache dir in a "pic" folder; mkdirs creates
            // that folder the first time.
            File mediaFile = new File(getExternalCacheDir().getPath()+"/pic/", name);
            mediaFile.getParentFile().mkdirs();
            // The authority string must match a provider declared in the app manifest, or
            // getUriForFile throws IllegalArgumentException.
            Uri contentUri = FileProvider.getUriForFile(mContext, "com.zk.intelligentlock.activity.MainActivity.provider", mediaFile);
            fileName = mediaFile.getPath();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);//使用FileProvider生成的Uri
        } else {
            // Before N a plain file Uri is used, so getPath must set fileName first.
            getPath();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileName)));
        }
        startActivityForResult(intent, 99);

    }

    /**
     * Builds a timestamped .jpg name under /sdcard/hly/ and stores it in fileName; if external
     * storage is not mounted, fileName keeps its previous value.
     */
    private void getPath() {
        String path;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            DateFormat dateFormat = new DateFormat();
            String name = dateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
            path = "/sdcard/hly/";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            file.mkdirs();
            fileName = path + name;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A camera or picker left without a photo answers RESULT_CANCELED, and the picker no data.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 99:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The compress helper chosen depends on SDK level, matching how
                    // startActionCamera created the file; both results become the file that
                    // reviseHead uploads.
                    imageFile = ImageUtil.compressImage7(new File(fileName), mContext);
                } else {
                    imageFile = ImageUtil.compressImage(new File(fileName));
                }
                Glide.with(mContext).load(imageFile).into(iv_person_finish_head);
                break;
            case 10001:
                // Only the first selected path is used, which fits the picker's single-pick mode.
                ArrayList<String> selectImgList = data.getStringArrayListExtra("extra_string_array_list");
                //压缩图片
                imageFile = ImageUtil.compressImage(new File(selectImgList.get(0)));
                // The preview loads the original picked file, while imageFile holds the compressed
                // copy that is uploaded.
                Glide.with(mContext).load(selectImgList.get(0)).into(iv_person_finish_head);
                break;
        }
    }

    /**
     * 修改头像
     */
    private void reviseHead() {
        String user_id = sharesUtils.readString("user_id", "");
        String login_token = sharesUtils.readString("login_token", "");
        // Sends imageFile as a multipart part named "save_path" with the filename "head.png",
        // whatever the real image format.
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
                        try {
                            JSONObject object = new JSONObject(response);
                            String return_code = object.getString("return_code");
                            // If either key is missing, getString throws and the reply is only
                            // logged, so no toast is shown.
                            String return_msg = object.getString("return_msg");
                            showToast(return_msg);
                            if (return_code.equals("200")) {
                                SaveFileBean saveFileBean = new GsonUtil().getJsonObject(response.toString(), SaveFileBean.class);
                                if(saveFileBean!=null){
                                    SaveFileBean.ReturnDataBean returnData = saveFileBean.getReturn_data();
                                    if(returnData!=null){
                                        // upload_path is the server-side path that writeInfo
                                        // stores as headimg; view_path is kept alongside it.
                                        upload_path=returnData.getUpload_path();
                                        view_path=returnData.getView_path();
                                        // Second request, chained so it runs only after a
                                        // successful upload; it resends the ids cached by userInfo
                                        // unchanged with the new nickname and head path.
                                        OkHttpUtils.post()
                                                .url(LoadUrl.writeInfo)
                                                .addParams("floor_id",""+floor_id)
                                                .addParams("hostel_id",""+hostel_id)
                                                .addParams("real_name",real_name)
                                                .addParams("school_id",""+ school_id)
                                                .addParams("sex",""+ sex)
                                                .addParams("nick_name",newNickName)
                                                .addParams("login_token",login_token)
                                                .addParams("user_id",user_id)
                                                .addParams("headimg",upload_path)
                                                .build().execute(new StringCallback() {
                                            @Override
                                            public void onError(Call call, Exception e, int id) {
                                                showToast("网络错误，请稍后重试");
                                            }

                                            @Override
                                            public void onResponse(String response, int id) {
                                                try {
                                                    JSONObject object = new JSONObject(response);
                                                    String return_code = object.getString("return_code");
                                                    String return_msg = object.getString("return_msg");
                                                    showToast(return_msg);
                                                    if(return_code.equals("200")){
                                                        showToast("数据保存成功");
                                                        // The stored head path is updated only after both
                                                        // requests succeed, so a failed save leaves the old
                                                        // value in SharesUtils.
                                                        sharesUtils.writeString("headimg",upload_path);
                                                        // The profile flow ends by opening MainActivity and
                                                        // closing this screen, so Back does not return here.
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

    /**
     * 系统拨号
     */
    public void diallPhone(String telephone) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed and the user places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + telephone);
        intent.setData(data);
        startActivity(intent);
    }
    private void serverTel() {
        String appid = "YOUR_APP_ID";
        String appsecret = "YOUR_APP_SECRET";
        // The signed string is the secret, the literal "APP_ID" and the app id, joined in that
        // order; its upper-case MD5 hex becomes the sign parameter.
        String unsigned = appsecret + "AP" + "P_ID" + appid;
        String sign = Md5Utils.getMD5(unsigned).toUpperCase();
        OkHttpUtils.get()
                .url(LoadUrl.serverTel)
                .addParams("APP_ID", appid)
                .addParams("sign", sign)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络错误，请稍后重试");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    // This endpoint reports success under "code" and nests the number in
                    // data.telephone, unlike the return_code and return_data replies used
                    // elsewhere in this class.
                    String code = object.getString("code");
                    if (code.equals("200")) {
                        JSONObject data = object.getJSONObject("data");
                        // A successful reply goes straight to the dialer with the returned number.
                        diallPhone(data.getString("telephone"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
