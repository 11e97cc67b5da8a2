/*
 * Runs a two-step dormitory picker. It first shows a paged list of floors for the school_id passed
 * in the intent. Tapping a floor loads that floor's hostels into the same XListView. Tapping a
 * hostel stores the floor and hostel ids and names in SharesUtils and returns them to the caller
 * with result code 2. Refresh, load-more and the search box share the fields page, name, type and
 * dorm_id. Each of these paths sets the page and then calls selectFloor or selectHostel, chosen by
 * type. Page 1 responses replace the backing list, and later pages append to it.
 */
package com.zk.intelligentlock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elriria.baseapp.base.activity.BaseActivity;
import com.elriria.baseapp.http.OkHttpUtils;
import com.elriria.baseapp.http.callback.StringCallback;
import com.elriria.baseapp.json.GsonUtil;
import com.elriria.baseapp.utils.SharesUtils;
import com.zk.intelligentlock.R;
import com.zk.intelligentlock.adapter.DormAdapter;
import com.zk.intelligentlock.adapter.HostelAdapter;
import com.zk.intelligentlock.bean.DormBean;
import com.zk.intelligentlock.bean.HostelBean;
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

public class DormActivity extends BaseActivity {
    private XListView lv_school;
    private LinearLayout line_address;
    private EditText et_school_search;
    private String school_id;
    private HostelAdapter adapter;
    private SharesUtils sharesUtils;
    private String dorm_id,dorm_name,hostel_id;
    /**
     * These lists are the adapters' backing lists, so they are cleared or extended in place and
     * never replaced.
     */
    List<DormBean.ReturnDataBean> dormList = new ArrayList<>();
    List<HostelBean.ReturnDataBean> hostelList = new ArrayList<>();
    /**
     * Sent as the "page" parameter; it is reset to 1 by refresh, search and a floor tap, and
     * raised by load-more.
     */
    private int page = 1;
    /**
     * Search text, sent as floor_name or hostel_name depending on which list is showing.
     */
    private String name = "";
    private DormAdapter dormAdapter;
    /**
     * 1 while floors are listed, 2 once a tapped floor's hostels have loaded. Nothing in this class
     * sets it back to 1, so refresh, load-more and search then stay on hostels.
     */
    private int type =1;
    /**
     * Pull-to-refresh and pull-to-load-more for whichever list type currently points to.
     */
    private XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            page = 1;
            if (type == 1) {
                selectFloor();
            } else {
                selectHostel(dorm_id);
            }
            // onLoad runs as soon as the request is sent, not when it returns, so the refresh
            // indicator stops before new rows arrive.
            onLoad();
        }

        @Override
        public void onLoadMore() {
            // A Handler built without a Looper binds to the current thread's looper, so the
            // delayed message is handled on that same thread.
            Handler handler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    page += 1;
                    if (type == 1) {
                        selectFloor();
                    } else {
                        selectHostel(dorm_id);
                    }
                    onLoad();
                }
            };
            // The page increment and request happen only after a 500 ms delay.
            handler.sendEmptyMessageDelayed(0, 500);

        }
    };

    @Override
    protected int getContentViewId() {
        return R.layout.activity_school;
    }

    @Override
    public void initView() {
        sharesUtils = new SharesUtils(mContext);
        super.initView();
        initTop();
        // Floors are requested for this school_id; it stays null if the caller did not pass the
        // extra.
        school_id = getIntent().getStringExtra("school_id");
        line_address = getView(R.id.line_address);
        // The layout is shared with the school list, so its address row is hidden here.
        line_address.setVisibility(View.GONE);
        lv_school = getView(R.id.lv_school);
        lv_school.setXListViewListener(xListViewListener);
        lv_school.setPullLoadEnableEnd(true);
        lv_school.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions are shifted by one, so position 1 maps to list index 0. The same
                // offset is used for every list lookup below.
                dormAdapter.changeSelected(position-1);
                if (type==1){
                    dorm_id = dormList.get(position-1).getFloor_id();
                    dorm_name = dormList.get(position-1).getFloor_name();
                    // The hostels start at their first page, unfiltered; type becomes 2 once they
                    // have loaded, so a refresh or search after that targets this floor's hostels.
                    page = 1;
                    name = "";
                    et_school_search.setText(name);
                    selectHostel(dorm_id);
                }else {
                    adapter.changeSelected(position-1);
                    hostel_id = hostelList.get(position-1).getHostel_id();
                    // The launching intent is reused as the result, so its original extras travel
                    // back together with the chosen floor and hostel.
                    Intent intent = getIntent();
                    Bundle bundle = new Bundle();
                    bundle.putString("floor_id" , dorm_id);
                    bundle.putString("floor" , dorm_name);
                    bundle.putString("hostel_id" , hostel_id);
                    bundle.putString("hostel" ,hostelList.get(position-1).getHostel_name());
                    sharesUtils.writeString("floor_id" , dorm_id);
                    sharesUtils.writeString("floor_name" , dorm_name);
                    sharesUtils.writeString("hostel_id" , hostel_id);
                    sharesUtils.writeString("hostel_id" , hostel_id);
                    sharesUtils.writeString("hostel_name" , hostelList.get(position-1).getHostel_name());
                    intent.putExtras(bundle);
                    // Result code 2 is what the caller receives together with the bundle above.
                    setResult(2, intent);
                    finish();
                }
            }
        });
        et_school_search = getView(R.id.et_school_search);
        // onKey fires for every key event on the box, so each keystroke can start a fresh page-1
        // search. Returning false lets the EditText still handle the key itself.
        et_school_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                page = 1;
                name = et_school_search.getText().toString();
                if (type ==1){
                    selectFloor();
                }else {
                    selectHostel(dorm_id);
                }
                return false;
            }
        });
                // Initial load: page 1 of floors with an empty search text.
                selectFloor();
    }

    private void initTop() {
        RelativeLayout line_title_layout = getView(R.id.line_title_layout);
        line_title_layout.setBackgroundColor(ContextCompat.getColor(mContext,R.color.color_f8));
        TextView tv_title = getView(R.id.tv_title);
        tv_title.setText("选择宿舍");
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
     * Requests one page of floors for school_id whose name contains the searched name.
     */
    private void selectFloor(){
        // A new map is built per call, so each request carries the current page and name.
        Map<String,String> map = new HashMap<>();
        map.put("page" ,page+"");
        map.put("school_id" ,school_id);
        map.put("floor_name" ,name);
        OkHttpUtils
                .post()
                .url(LoadUrl.selectFloor)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LLog.d(getClass(), "楼" , response.toString());
                        try {
                            JSONObject obj = new JSONObject(response);
                            // Only return_code "200" updates the list; other codes and parse
                            // errors leave the list unchanged and show nothing.
                            if("200".equals(obj.getString("return_code"))){
                                // Page 1 replaces the rows, so refresh and search don't pile onto
                                // old results.
                                if(page == 1){
                                    dormList.clear();
                                }
                                DormBean dormBean = new GsonUtil().getJsonObject(response.toString(),
                                        DormBean.class);
                                dormList.addAll(dormBean.getReturn_data());
                                // The floor adapter is created on the first success and afterwards
                                // only notified, because it wraps the same dormList.
                                if (dormAdapter==null){
                                    dormAdapter = new DormAdapter(mContext,dormList);
                                    lv_school.setAdapter(dormAdapter);
                                }else {
                                    dormAdapter.notifyDataSetChanged();
                                }
                                // The check uses the total list size, not the page size. A first
                                // page of 30 floors (30 < 50) turns load-more off, while 50 floors
                                // leaves it on. After a second page, 50 + 30 = 80 keeps it on.
                                if (dormList.size()<50){
                                    lv_school.setPullLoadEnableEnd(false);
                                }else {
                                    lv_school.setPullLoadEnableEnd(true);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void selectHostel(String floor_id){
        Map<String,String> map = new HashMap<>();
        map.put("page" ,page+"");
        // The floor id comes from the tapped floor, or from dorm_id on refresh and search.
        map.put("floor_id" ,floor_id);
        map.put("hostel_name" ,name);
        OkHttpUtils
                .post()
                .url(LoadUrl.selectHostel)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LLog.d(getClass(), "宿舍" , response.toString());
                        try {
                            JSONObject obj = new JSONObject(response);
                            if("200".equals(obj.getString("return_code"))){
                                if(page == 1){
                                    hostelList.clear();
                                }
                                HostelBean hostelBean = new GsonUtil().getJsonObject(response.toString(),
                                        HostelBean.class);
                                hostelList.addAll(hostelBean.getReturn_data());
                                // type switches only after a successful response. If the hostel
                                // request fails, the list and row taps still refer to floors.
                                type = 2;
                                // The first hostel response replaces the floor adapter on the list
                                // view. Later responses only notify, since the adapter wraps
                                // hostelList.
                                if (adapter==null){

                                    adapter = new HostelAdapter(mContext,hostelList);
                                    lv_school.setAdapter(adapter);
                                }else {
                                    adapter.notifyDataSetChanged();
                                }
                                if (hostelList.size()<50){
                                    lv_school.setPullLoadEnableEnd(false);
                                }else {
                                    lv_school.setPullLoadEnableEnd(true);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void onLoad() {
        lv_school.stopRefresh();
        lv_school.stopLoadMore();
        // Shows the current local time as the last refresh time.
        lv_school.setRefreshTime(new Date().toLocaleString());
    }
}
