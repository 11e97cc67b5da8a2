/*
 * Shows a paged list of nearby boxes from the server, filtered by a goods-name search. The fields
 * page and searchText hold the query state. The Enter key, onResume and pull-to-refresh set page
 * to 1, load-more raises it, and each then calls orderNearbyBox, which posts user_id, login_token,
 * goods_name and page. The response handler fills nearbyBoxList, binds or refreshes the adapter,
 * and turns load-more on or off by the size of the page returned. Tapping a row opens
 * NearbyBoxGoodsListActivity with that row's entry.
 */
package com.zk.intelligentlock;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elriria.baseapp.base.activity.BaseActivity;
import com.elriria.baseapp.http.OkHttpUtils;
import com.elriria.baseapp.http.callback.StringCallback;
import com.elriria.baseapp.json.GsonUtil;
import com.elriria.baseapp.utils.SharesUtils;
import com.zk.intelligentlock.activity.NearbyBoxGoodsListActivity;
import com.zk.intelligentlock.adapter.NearbyBoxAdapter;
import com.zk.intelligentlock.bean.NearbyBoxBean;
import com.zk.intelligentlock.utils.LoadUrl;
import com.zk.intelligentlock.xlistview.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class NearbyBoxActivity extends BaseActivity {
    private XListView lv_nearby_box;
    private SharesUtils sharesUtils;

    private EditText et_search_nearby_box_goods_name;

    private NearbyBoxAdapter adapter;
    /**
     * 1-based page number sent to the server. A new search, a resume or a pull-to-refresh resets it
     * to 1, and load-more raises it.
     */
    private int page =1;

    /**
     * Backing rows for the list view. They are cleared and appended to in place and the field is
     * never reassigned.
     */
    private List<NearbyBoxBean.ReturnDataBean> nearbyBoxList = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.activity_nearby_box;
    }

    @Override
    public void initView() {
        super.initView();
        initTop();

        sharesUtils = new SharesUtils(mContext);
        et_search_nearby_box_goods_name = getView(R.id.et_search_nearby_box_goods_name);
        lv_nearby_box = getView(R.id.lv_nearby_box);

        lv_nearby_box.setXListViewListener(xListViewListener);
        // Load-more starts enabled. Each response then sets it from the number of rows on the page
        // it returned.
        lv_nearby_box.setPullLoadEnableEnd(true);
        lv_nearby_box.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext , NearbyBoxGoodsListActivity.class);
                // The row index is position minus one, so the row at position 1 opens
                // nearbyBoxList's first entry. The entry is passed under the key "people".
                intent.putExtra("people" , nearbyBoxList.get(position -1));
                startActivity(intent);
            }
        });
        et_search_nearby_box_goods_name.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of an Enter press starts a search, so one press sends one
                // request rather than two.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
                    searchText = et_search_nearby_box_goods_name.getText().toString().trim();
                    // Because of the trim, an empty or all-space query is refused here with a
                    // toast. onResume and pull-to-refresh still send whatever searchText holds,
                    // including an empty string.
                    if (!"".equals(searchText)){
                        page = 1;
                        orderNearbyBox();
                    }else {
                        showToast("请输入消息");
                    }
                }
                // Returning false leaves the key event unconsumed, so the EditText still gets its
                // own Enter handling.
                return false;
            }
        });
    }

    /**
     * The current goods-name filter. It is set only from the search box, on Enter or
     * pull-to-refresh, and orderNearbyBox reads it for every request.
     */
    private String searchText="";

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, from page 1 with the current searchText.
        page = 1;
        orderNearbyBox();
    }

    private void initTop() {
        TextView tv_title = getView(R.id.tv_title);
        tv_title.setText("附近的盒子");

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
     * Posts the current page and searchText to the nearby-box endpoint with the stored user_id and
     * login_token, each of which defaults to an empty string when absent. The request is
     * asynchronous, so the list and footer change only when a callback runs.
     */
    private void orderNearbyBox() {
        String user_id = sharesUtils.readString("user_id", "");
        String login_token = sharesUtils.readString("login_token", "");
        OkHttpUtils
                .post()
                .url(LoadUrl.orderNearbyBox)
                .addParams("user_id", user_id)
                .addParams("login_token", login_token)
                .addParams("goods_name", ""+ searchText)
                .addParams("page", "" + page)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure leaves the list as it was and appends the exception
                        // message to the generic toast text.
                        showToast("网络错误，请稍后重试"+e.getMessage());
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String return_code = jsonObject.getString("return_code");
                            GsonUtil gsonUtil = new GsonUtil();
                            // Gson maps the whole response onto NearbyBoxBean, whose return_data
                            // holds the rows of the requested page.
                            NearbyBoxBean nearbyBoxBean = gsonUtil.getJsonObject(response, NearbyBoxBean.class);

                            // Page 1 replaces the list's contents, and later pages append
                            // their rows to it.
                            if (page == 1) {
                                nearbyBoxList.clear();
                            }
                            nearbyBoxList.addAll(nearbyBoxBean.getReturn_data());
                            // The adapter is created and attached on the first successful
                            // response. Later responses only notify it that nearbyBoxList changed.
                            if (adapter == null){
                                adapter = new NearbyBoxAdapter(mContext,nearbyBoxList);
                                lv_nearby_box.setAdapter(adapter);
                            }else {
                                adapter.notifyDataSetChanged();
                            }

                            // A page with more than three rows keeps load-more on, and three or
                            // fewer turn it off. For example, a page of 4 rows leaves it enabled
                            // and a page of 2 rows disables it.
                            if (nearbyBoxBean.getReturn_data().size() > 3){
                                lv_nearby_box.setPullLoadEnableEnd(true);
                            }else {
                                lv_nearby_box.setPullLoadEnableEnd(false);
                            }

                            // An empty page also leaves load-more off, so the footer stops asking
                            // for further pages.
                            if (nearbyBoxBean.getReturn_data().size() == 0){
                                lv_nearby_box.setPullLoadEnableEnd(false);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Ends both the refresh header and the load-more footer animations, then stamps the header
     * with the current time in the locale's format.
     */
    private void onLoad() {
        lv_nearby_box.stopRefresh();
        lv_nearby_box.stopLoadMore();
        lv_nearby_box.setRefreshTime(new Date()
                .toLocaleString());
    }

    private XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // Pull-to-refresh takes whatever is in the search box now, empty included, and
            // restarts from page 1.
            searchText = et_search_nearby_box_goods_name.getText().toString().trim();

            page = 1;
            orderNearbyBox();
            onLoad();
        }

        @Override
        public void onLoadMore() {
            // Moves to the next page. Its rows are appended because page is no longer 1 when the
            // response is handled.
            page ++;
            orderNearbyBox();
            onLoad();
        }
    };
}
