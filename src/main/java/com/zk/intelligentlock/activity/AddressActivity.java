/*
 * Lets the user pick a province, then a city, then a county-level area, and returns the choice to
 * the caller. Each level comes from the same endpoint, posted with the parent's area_id, and
 * replaces the list shown. The type field tracks which list a tap refers to. Taps on levels one
 * and two fetch the next list, and a tap on level three puts area_id, city and area into the
 * starting Intent, sets result code 1 and finishes.
 */
package com.zk.intelligentlock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elriria.baseapp.base.activity.BaseActivity;
import com.elriria.baseapp.http.OkHttpUtils;
import com.elriria.baseapp.http.callback.StringCallback;
import com.elriria.baseapp.json.GsonUtil;
import com.zk.intelligentlock.R;
import com.zk.intelligentlock.adapter.AddressAdapter;
import com.zk.intelligentlock.bean.AddressBean;
import com.zk.intelligentlock.utils.LoadUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressActivity extends BaseActivity {


    private ListView lv_address;
    private AddressAdapter adapter;
    /**
     * One list per level; each is replaced by the parsed response rather than filled in, and taps
     * index into the list of the current type.
     */
    List<AddressBean.ReturnDataBean> addressList = new ArrayList<>();
    List<AddressBean.ReturnDataBean> cityList = new ArrayList<>();
    List<AddressBean.ReturnDataBean> areaList = new ArrayList<>();
    private String addressName,city_id,province_id;
    private String city,area,area_id;

    private int page = 1;
    /**
     * Current level. It advances when the next level's list has loaded, so a tap before that (or
     * after a failed load) still reads the list on screen.
     */
    private int type=1;//1 省 ，2市,3县 默认为1省


    @Override
    public void initView() {
        Log.e("initView", "initView");
        initStatusBar(R.color.color_f8);
        super.initView();
        initTop();
        getProvince();
        lv_address = getView(R.id.lv_address);
        lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the tapped row in the current adapter before any new list replaces it.
                adapter.changeSelected(position);//刷新界面
                // For example, tapping row 2 of the provinces stores that province's id and name
                // and requests its cities; nothing else changes until the cities arrive.
                if (type==1){
                    province_id=addressList.get(position).getArea_id();
                    addressName=addressList.get(position).getArea_name();
                    getCity(province_id);//获取二级
                }else if (type==2){
                    city=cityList.get(position).getArea_name();
                    city_id=cityList.get(position).getArea_id();
                    getArea(city_id);//获取三级
                }else {
                    area=areaList.get(position).getArea_name();
                    area_id=areaList.get(position).getArea_id();
                    // Reuses the Intent that started this activity as the result, so its existing
                    // extras are returned along with the three new keys.
                    Intent intent=getIntent();
                    Bundle bundle = new Bundle();
                    bundle.putString("area_id",area_id);
                    bundle.putString("city",city);
                    bundle.putString("area",area);
                    intent.putExtras(bundle);
                    // Result code 1 rather than RESULT_OK (-1), so the caller must check for 1.
                    setResult(1, intent);
                    finish();
                }

            }
        });


    }

    /**
     * Sets up the title bar: background color, title text, and a back arrow that closes the screen
     * without setting a result.
     */
    private void initTop() {
        RelativeLayout line_title_layout = getView(R.id.line_title_layout);
        line_title_layout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_f8));
        TextView tv_title = getView(R.id.tv_title);
        tv_title.setText("选择地区");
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
    protected int getContentViewId() {
        return R.layout.activity_address;
    }

    /**
     * The same endpoint serves all levels; area_id "0" is what this method sends for the top
     * level, while getCity and getArea send the tapped parent's id.
     */
    private void getProvince() {
        Map parms = new HashMap();
        parms.put("area_id","0");
        OkHttpUtils.post()
                .url(LoadUrl.getProvinceByCity)
                .params(parms)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Failure only shows a toast; the list and the level stay as they were.
                        showToast("网络错误，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject parent_response = new JSONObject(response);
                            String return_code = parent_response.getString("return_code");
                            // Any return_code other than "200" is ignored silently, and a missing
                            // field or malformed JSON throws JSONException, which is only printed.
                            if (return_code.equals("200")) {
                                AddressBean bean = new GsonUtil().getJsonObject(response.toString(), AddressBean.class);
                                addressList =bean.getReturn_data();
                                // The first load creates and attaches the adapter; later loads
                                // only notify the existing one.
                                if (adapter==null) {
                                    adapter = new AddressAdapter(mContext, addressList);
                                    lv_address.setAdapter(adapter);
                                }else {
                                    adapter.notifyDataSetChanged();
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Loads the cities under the given province; the list and type change only when a "200"
     * response arrives.
     */
    private void getCity(String province_id) {
        Map parms = new HashMap();
        parms.put("area_id",province_id);
        OkHttpUtils.post()
                .url(LoadUrl.getProvinceByCity)
                .params(parms)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject parent_response = new JSONObject(response);
                            String return_code = parent_response.getString("return_code");
                            if (return_code.equals("200")) {
                                AddressBean bean = new GsonUtil().getJsonObject(response.toString(), AddressBean.class);
                                cityList =bean.getReturn_data();
                                type=2;
                                // A new adapter is needed because cityList now refers to a
                                // different list than the one the old adapter holds.
                                adapter = new AddressAdapter(mContext, cityList);
                                lv_address.setAdapter(adapter);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Loads the areas under the given city, following the same flow as getCity.
     */
    private void getArea(String city_id) {
        Map parms = new HashMap();
        parms.put("area_id",city_id);
        OkHttpUtils.post()
                .url(LoadUrl.getProvinceByCity)
                .params(parms)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject parent_response = new JSONObject(response);
                            String return_code = parent_response.getString("return_code");
                            if (return_code.equals("200")) {
                                AddressBean bean = new GsonUtil().getJsonObject(response.toString(), AddressBean.class);
                                areaList =bean.getReturn_data();
                                // Level three: the next tap finishes the screen instead of loading
                                // more.
                                type=3;
                                adapter = new AddressAdapter(mContext, areaList);
                                lv_address.setAdapter(adapter);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
