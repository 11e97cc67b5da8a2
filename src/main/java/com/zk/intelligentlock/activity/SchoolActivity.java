/*
 * Lets the user pick a school, first by locating the device with the AMap location client and then
 * by an area chosen on AddressActivity. A successful location fix fills the city and district
 * labels and calls selectSchool with the fix's area code; an area picked on AddressActivity sets
 * areaId and calls getSchoolList instead. Both loaders share page, schoolList and schoolAdapter,
 * and pull-to-refresh and load-more choose between them by whether areaId is still empty. Tapping
 * a row asks for confirmation in a dialog. The choice is then either passed on to
 * ClaimAddGoodsActivity and saved in SharesUtils, or returned to the caller with result code 200.
 */
package com.zk.intelligentlock.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.elriria.baseapp.base.activity.BaseActivity;
import com.elriria.baseapp.http.OkHttpUtils;
import com.elriria.baseapp.http.callback.StringCallback;
import com.elriria.baseapp.json.GsonUtil;
import com.elriria.baseapp.utils.SharesUtils;
import com.zk.intelligentlock.R;
import com.zk.intelligentlock.adapter.SchoolAdapter;
import com.zk.intelligentlock.bean.SchoolBean;
import com.zk.intelligentlock.utils.LLog;
import com.zk.intelligentlock.utils.LoadUrl;
import com.zk.intelligentlock.xlistview.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolActivity extends BaseActivity {

    private EditText et_school_search;
    private XListView lv_school;
    private TextView tv_school_city;
    /**
     * province, city, district and adCode stay null until the first successful location fix;
     * selectSchool refuses to run while city is null.
     */
    private String province;
    private String city;
    private String district;
    private String adCode;
    private TextView tv_school_area;
    private TextView tv_school_modify;
    private Intent intent;
    private SchoolAdapter schoolAdapter;
    //声明AMapLocationClient类对象
    public AMapLocationClient mLocationClient = null;
    //声明定位回调监听器
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // A null location is ignored silently; only error code 0 counts as a fix, and any
            // other code shows a toast and logs the code and info.
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    province = aMapLocation.getProvince();//获取省
                    city = aMapLocation.getCity();//获取市
                    district = aMapLocation.getDistrict();
                    // Province and city are joined with no separator into one label, and the
                    // district goes on its own label.
                    tv_school_city.setText(province+city);
                    tv_school_area.setText(district);
                    adCode = aMapLocation.getAdCode();
                    // Sends whatever page holds at the time, which is 1 on the first fix.
                    selectSchool();
                } else {
                    showToast("定位失败,请打开GPS重试");
                    Log.e("AmapError", "location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
                }
            }
        }
    };
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Default to "0", but user_id is overwritten in initView and becomes null when the caller
     * sends no "user_id" extra.
     */
    private String school_id = "0";
    private String school_name = "";
    private String user_id="0";
    /**
     * The adapter is built on this same list, so clearing it or adding to it and then calling
     * notifyDataSetChanged is enough to redraw the rows.
     */
    List<SchoolBean.ReturnDataBean> schoolList = new ArrayList<>();
    /**
     * Page 1 makes the next response replace schoolList; higher pages append to it.
     */
    private int page = 1;
    /**
     * Stays empty until AddressActivity returns an area, so refresh and load-more use the
     * location-based selectSchool until then and getSchoolList after.
     */
    private String areaId = "";
    private boolean openType = false;
    /**
     * Matched against "Home" when a school is confirmed, to decide between opening
     * ClaimAddGoodsActivity and returning a result.
     */
    private String from = "";
    private SharesUtils sharesUtils;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_school;
    }

    @Override
    public void initView() {
        // The caller's extras are read before any view is set up; "from" must be present, because
        // the confirm dialog calls indexOf on it.
        intent = getIntent();
        user_id = intent.getStringExtra("user_id");
        from = intent.getStringExtra("from");
        sharesUtils = new SharesUtils(mContext);
        super.initView();

        initTop();

        tv_school_city = getView(R.id.tv_school_city);
        tv_school_area = getView(R.id.tv_school_area);

        // Runs only after both location labels are found, because init writes placeholder text
        // into them straight away.
        checkLocationPermission();

        tv_school_modify = getView(R.id.tv_school_modify);
        et_school_search = getView(R.id.et_school_search);
        et_school_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on the ENTER key-down event and ignores blank or whitespace-only
                // input; returning false lets the key event carry on to the field.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String name = et_school_search.getText().toString();
                    if (!name.trim().equals("")) {
                        Intent intent = new Intent(mContext,SchoolSearchActivity.class);
                        intent.putExtra("name",name);
                        intent.putExtra("from",from);
                        // This screen closes as soon as the search opens: the search answers
                        // this screen's own caller.
                        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                        startActivity(intent);
                        finish();
                    }
                }
                return false;
            }
        });

        lv_school = getView(R.id.lv_school);
        lv_school.setXListViewListener(xListViewListener);
        // Load-more starts enabled, and each loader's response then turns it on or off depending
        // on how many rows have built up.
        lv_school.setPullLoadEnableEnd(true);

        tv_school_modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 pairs with the resultCode 1 branch in onActivityResult, which
                // applies the chosen area.
                startActivityForResult(new Intent(mContext, AddressActivity.class), 1);
            }
        });

        lv_school.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // List positions run one ahead of schoolList indexes: position 1 maps to
                // schoolList[0].
                schoolAdapter.changeSelected(position-1);
                // The dialog opens only when the tapped row has both a non-empty id and a
                // non-empty name.
                school_id = schoolList.get(position-1).getSchool_id();
                school_name = schoolList.get(position-1).getSchool_name();
                if (!"".equals(school_id) && !"".equals(school_name)) {
                    showCoverDialog(school_id, school_name);
                }
            }
        });
    }

    /**
     * The captured id and name are final so the button listeners can use them after this method
     * returns.
     */
    private void showCoverDialog(final String school_id, final String school_name) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("您确定要选择学校：" + school_name + " 吗？" + "\n\n注意：选择后将不能更改!");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With a "from" containing "Home", the choice is saved in SharesUtils and passed
                // on to ClaimAddGoodsActivity while this screen stays open; any other "from"
                // returns code 200 with the id and name and closes this screen.
                if (from.indexOf("Home") != -1) {
                    Intent intent = new Intent(SchoolActivity.this, ClaimAddGoodsActivity.class);
                    intent.putExtra("user_id", user_id);
                    intent.putExtra("from", from);
                    intent.putExtra("school_id", school_id);
                    intent.putExtra("school_name", school_name);
                    sharesUtils.writeString("school_id",school_id);
                    sharesUtils.writeString("school_name",school_name);

                    startActivity(intent);
                }else{
                    Intent intent = new Intent();
                    intent.putExtra("school_id",school_id);
                    intent.putExtra("school_name",school_name);
                    setResult(200,intent);
                    finish();
                }

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling clears both stored keys to empty strings, the same as pressing back
                // or the title arrow.
                sharesUtils.writeString("school_id","");
                sharesUtils.writeString("school_name","");
            }
        });
        builder.show(); // 显示对话框
    }
    /**
     * All three permissions must already be held for location to start at once; otherwise they are
     * requested together under code 100 and onRequestPermissionsResult decides.
     */
    public void checkLocationPermission() {
        if (!(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED)){
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION , Manifest.permission.READ_PHONE_STATE}, 100);
        } else {
            init(mContext);
        }
    }

    /**
     * Shows a placeholder while locating, builds a new client on the application context, attaches
     * the shared listener and starts locating twice: once with the sign-in purpose alone, then
     * again with the fuller option set.
     */
    public void init(final  Context context) {
        tv_school_city.setText("正在获取位置信息...");
        tv_school_area.setText("");
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(mLocationListener);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        if(null != mLocationClient){
            mLocationClient.setLocationOption(mLocationOption);
            //设置场景模式后最好调用一次stop，再调用start以保证场景模式生效
            mLocationClient.stopLocation();
            mLocationClient.startLocation();
            //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Asks for the freshest single fix instead of continuous updates.
            mLocationOption.setOnceLocationLatest(true);
            //设置是否返回地址信息（默认返回地址信息）
            mLocationOption.setNeedAddress(true);
            mLocationOption.setMockEnable(true);
            // The network timeout is in milliseconds, so 20000 gives the lookup 20 seconds.
            mLocationOption.setHttpTimeOut(20000);
            //关闭缓存机制
            mLocationOption.setLocationCacheEnable(false);
            // The same option object is applied a second time so the mode, address and cache flags
            // set after the first start take effect on this start.
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.startLocation();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 100 matches checkLocationPermission; the check looks only at grantResults[0], the
        // coarse location entry, because it is listed first in the request.
        if (requestCode == 100) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                init(mContext);
            } else {
                showToast("请去设置中打开权限");
            }
        }
    }

    /**
     * Styles the shared title bar and wires its back arrow to clear the stored school before
     * closing, the same as onBackPressed.
     */
    private void initTop() {
        RelativeLayout layout = getView(R.id.line_title_layout);
        layout.setBackgroundColor(ContextCompat.getColor(mContext,R.color.color_f8));
        TextView textView = getView(R.id.tv_title);
        textView.setText("选择学校");
        ImageView imageView = getView(R.id.iv_title_back);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.mipmap.top_back_arrow);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharesUtils.writeString("school_id","");
                sharesUtils.writeString("school_name","");
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // An area picked on AddressActivity replaces the labels, sets areaId and restarts at page
        // 1, so from now on refresh and load-more go through getSchoolList.
        if (requestCode == 1 && resultCode == 1) {
            Bundle extras = data.getExtras();
            String city = extras.getString("city");
            String area = extras.getString("area");
            areaId = extras.getString("area_id");
            tv_school_city.setText(city);
            tv_school_area.setText(area);
            page = 1;
            getSchoolList();
        }
        // Code 200 is checked for any request code: the returned data goes unchanged to this
        // screen's own caller with the same code, and this screen closes.
        if (resultCode == 200) {
            school_id = data.getStringExtra("school_id");
            data.getStringExtra("school_name");
            setResult(200, data);
            finish();
        }
        // A result code of 1 on request 2 is repacked into this screen's launching intent and sent
        // back to the caller as result 1.
        if (requestCode == 2 && resultCode == 1) {
            Bundle extras = data.getExtras();
            String school_name = extras.getString("school_name");
            String school_id = extras.getString("school_id");
            Intent intent = getIntent();
            Bundle bundle = new Bundle();
            bundle.putString("school_id", school_id);
            bundle.putString("school_name", school_name);
            intent.putExtras(bundle);

            setResult(1, intent);
            finish();
        }
    }

    /**
     * Posts the current page, the area picked on AddressActivity and an empty name filter to the
     * school list URL, and shows a toast when the network fails.
     */
    private void getSchoolList() {
        Map<String, String> params = new HashMap<>();
        params.put("page", "" + page);
        params.put("area_id", areaId);
        params.put("school_name", "");
        OkHttpUtils.post().url(LoadUrl.getSchoolList)
                .params(params).build()
        .execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络错误，请稍后重试");
            }

            @Override
            public void onResponse(String response, int id) {
                LLog.d(getClass(), "返回学校列表", response.toString());

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String result_code = jsonObject.getString("return_code");
                    // Only return_code "200" changes the list; other codes leave the screen as it
                    // is, and malformed JSON is just printed.
                    if (result_code.equals("200")) {

                        // With page 1, earlier rows are cleared; with page 2, for example, the new
                        // rows are added after page 1's rows.
                        if (page == 1) {
                            schoolList.clear(); // 清空历史数据
                        }
                        // The same response string is parsed a second time with Gson to get typed
                        // rows.
                        SchoolBean schoolBean = new GsonUtil().getJsonObject(response.toString(), SchoolBean.class);
                        schoolList.addAll(schoolBean.getReturn_data());
                        if (schoolAdapter == null) {
                            schoolAdapter = new SchoolAdapter(mContext, schoolList);
                            lv_school.setAdapter(schoolAdapter);
                        } else {
                            schoolAdapter.notifyDataSetChanged();
                        }

                        // Compares the total rows built up so far, not this page's count: 30 rows
                        // after page 1 turns load-more off, while 50 or more keep it on.
                        if (schoolList.size() < 50) {
                            lv_school.setPullLoadEnableEnd(false);
                        } else {
                            lv_school.setPullLoadEnableEnd(true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }
    /**
     * Location-based twin of getSchoolList: it sends the fix's adCode as area_id to the
     * selectSchool URL and handles the reply with the same clear, append and 50-row rules.
     */
    private void selectSchool() {
        // city is still null before the first successful fix, so a refresh that comes too early
        // sends nothing.
        if (city == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("page", "" + page);
        params.put("area_id", adCode);
        params.put("school_name", "");
        OkHttpUtils.post().url(LoadUrl.selectSchool)
                .params(params).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String result_code = jsonObject.getString("return_code");
                            if (result_code.equals("200")) {

                                // As in getSchoolList, page 1 replaces the rows and later pages
                                // append.
                                if (page == 1) {
                                    schoolList.clear(); // 清空历史数据
                                }
                                SchoolBean schoolBean = new GsonUtil().getJsonObject(response.toString(), SchoolBean.class);
                                schoolList.addAll(schoolBean.getReturn_data());
                                if (schoolAdapter == null) {
                                    schoolAdapter = new SchoolAdapter(mContext, schoolList);
                                    lv_school.setAdapter(schoolAdapter);
                                } else {
                                    schoolAdapter.notifyDataSetChanged();
                                }

                                if (schoolList.size() < 50) {
                                    lv_school.setPullLoadEnableEnd(false);
                                } else {
                                    lv_school.setPullLoadEnableEnd(true);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

    }

    /**
     * Refresh resets to page 1 and load-more moves on one page, and both pick the location or area
     * loader by whether areaId is empty.
     */
    private XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            page = 1;
            if (areaId.equals("")) {
                selectSchool();
            } else {
                getSchoolList();
            }
            // Runs right after the request is sent, not when it answers, so the refresh indicator
            // stops before the new rows come in.
            onLoad();
        }

        @Override
        public void onLoadMore() {
            // The Handler is made on the UI thread, so the page increase and request run there
            // about 500 ms later.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    page++;
                    if (areaId.equals("")) {
                        selectSchool();
                    } else {
                        getSchoolList();
                    }
                    onLoad();
                }
            }.sendEmptyMessageDelayed(0, 500);
        }
    };

    @Override
    public void onBackPressed() {
        // Clears the stored school id and name before the normal back handling closes the screen.
        sharesUtils.writeString("school_id","");
        sharesUtils.writeString("school_name","");
        super.onBackPressed();
    }

    /**
     * Ends both list animations and stamps the header with the current local time.
     */
    private void onLoad() {
        lv_school.stopRefresh();
        lv_school.stopLoadMore();
        lv_school.setRefreshTime(new Date().toLocaleString());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Location updates stop whenever the screen stops; nothing in this class starts them again
        // in onStart, so they resume only through init.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client; it can still be null here if the permissions were never
        // granted.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }
}
