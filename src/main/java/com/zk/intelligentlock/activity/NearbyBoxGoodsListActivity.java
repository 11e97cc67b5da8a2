/*
 * Shows the goods in another user's box, taken from the NearbyBoxBean.ReturnDataBean passed as the
 * "people" extra, as a category list beside a paged, pull-to-refresh goods list. initView requests
 * the categories with getGoodsType and the first goods page with boxGoodsList. Choosing a
 * category, pulling to refresh or loading more resets or advances the shared page counter and
 * fetches again with the current goodsType. Both requests run asynchronously; their callbacks fill
 * typeList and goodsList and then create or notify the adapters. The call button opens
 * ChatActivity with the box owner's name and phone.
 */
package com.zk.intelligentlock.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elriria.baseapp.base.activity.BaseActivity;
import com.elriria.baseapp.http.OkHttpUtils;
import com.elriria.baseapp.http.callback.StringCallback;
import com.elriria.baseapp.json.GsonUtil;
import com.elriria.baseapp.utils.SharesUtils;
import com.zk.intelligentlock.R;
import com.zk.intelligentlock.adapter.GoodsListAdapter;
import com.zk.intelligentlock.adapter.GoodsTypeAdapter;
import com.zk.intelligentlock.bean.AddGoodsListBean;
import com.zk.intelligentlock.bean.AddGoodsTypeBean;
import com.zk.intelligentlock.bean.NearbyBoxBean;
import com.zk.intelligentlock.chat.ChatActivity;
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

/**
 * 周围的人分享的物品的详情
 */
public class NearbyBoxGoodsListActivity extends BaseActivity {

    private TextView tvCall;
    private ListView lv_goods_type_mybox;
    private XListView lv_goods_list_mybox;
    /**
     * "0" equals the cate_id of the "全部" entry that getGoodsType inserts, so the first load and
     * selecting that entry request the same goods.
     */
    private String goodsType = "0";
    private GoodsTypeAdapter typeAdapter;
    /**
     * Row positions in the category adapter match indexes here; index 0 is the inserted all entry,
     * so a click at position p reads typeList.get(p).
     */
    private List<AddGoodsTypeBean.ReturnDataBean> typeList = new ArrayList<>();
    private List<AddGoodsListBean.ReturnDataBean> goodsList = new ArrayList<>();
    private GoodsListAdapter adapter;

    /**
     * One-based page number sent with every goods request; a page 1 response replaces goodsList,
     * and higher pages append to it.
     */
    private int page = 1;
    private SharesUtils sharesUtils;
    private NearbyBoxBean.ReturnDataBean dataBean;

    @Override
    public void initView() {
        super.initView();
        // dataBean is read first because initTop and both requests use its user name and box
        // number; a missing extra leaves it null.
        dataBean = (NearbyBoxBean.ReturnDataBean) getIntent().getSerializableExtra("people");
        sharesUtils = new SharesUtils(mContext);
        initTop();
        lv_goods_type_mybox = (ListView) findViewById(R.id.lv_goods_type_mybox);
        lv_goods_list_mybox = (XListView) findViewById(R.id.lv_goods_list_mybox);
        tvCall = (TextView) findViewById(R.id.tv_goods_list_call);
        lv_goods_list_mybox.setEmptyView(findViewById(R.id.iv_no_goods_mybox));
        lv_goods_list_mybox.setXListViewListener(xListViewListener);
        // Load-more starts enabled, and the first page's response decides again from its item
        // count.
        lv_goods_list_mybox.setPullLoadEnableEnd(true);
        lv_goods_type_mybox.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the chosen category id so that refresh and load-more reuse it, and resets
                // page to 1 so the response replaces the current list instead of appending.
                typeAdapter.changeSelected(position);
                goodsType = typeList.get(position).getCate_id();
                page = 1;
                boxGoodsList(goodsType);
            }
        });

        // The two requests are independent and their responses may arrive in either order.
        getGoodsType();
        boxGoodsList(goodsType);

        tvCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ChatActivity.class);
                intent.putExtra("name", dataBean.getUser_name());
                intent.putExtra("phone", dataBean.getTelephone());
                startActivity(intent);
            }
        });
    }

    private void initTop() {
        TextView tvTitle = getView(R.id.tv_title);

        tvTitle.setText(dataBean.getUser_name());
        ImageView ivBack = getView(R.id.iv_title_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setImageResource(R.mipmap.top_back_arrow);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void boxGoodsList(String cate_id) {
        // Stored values default to "0" here, while getGoodsType falls back to empty strings.
        String user_id = sharesUtils.readString("user_id", "0");
        String login_token = sharesUtils.readString("login_token", "0");

        Map<String, String> map = new HashMap<>();
        map.put("user_id", user_id);
        map.put("login_token", login_token);
        map.put("box_no", dataBean.getBox_no());
        map.put("cate_id", cate_id);
        // This request sends a fixed school_id of "0" and order_origin "1", whereas getGoodsType
        // sends the stored school_id.
        map.put("school_id", "0");
        map.put("order_origin", "1");
        map.put("page", page + "");

        OkHttpUtils.post().url(LoadUrl.orderScanList)
                .params(map)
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
                            if (return_code.equals("200")) {
                                // The list is cleared only inside the success branch, so a failed
                                // or non-200 refresh leaves the old items on screen.
                                if (page == 1) {
                                    goodsList.clear();
                                }
                                AddGoodsListBean listBean = new GsonUtil()
                                        .getJsonObject(response.toString(), AddGoodsListBean.class);
                                goodsList.addAll(listBean.getReturn_data());
                                // The adapter is created on the first successful response and
                                // holds the goodsList reference, so later responses only need to
                                // notify it.
                                if (adapter == null) {
                                    adapter = new GoodsListAdapter(mContext, goodsList, false);
                                    lv_goods_list_mybox.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }

                                // Only page 1 sets this. For example, 4 items is fewer than 6, so
                                // load-more is disabled; 10 items enables it.
                                if (page == 1) {
                                    if (goodsList.size() < 6) {
                                        lv_goods_list_mybox.setPullLoadEnableEnd(false);
                                    } else {
                                        lv_goods_list_mybox.setPullLoadEnableEnd(true);
                                    }
                                }
                                // An empty result on any page turns load-more off, for example
                                // page 3 returning 0 items.
                                if (listBean.getReturn_data().size() == 0) {
                                    lv_goods_list_mybox.setPullLoadEnableEnd(false);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void getGoodsType() {
        String user_id = sharesUtils.readString("user_id", "");
        String login_token = sharesUtils.readString("login_token", "");
        String school_id = sharesUtils.readString("school_id", "");
        // Cleared before the request because the response appends to the list.
        typeList.clear();
        OkHttpUtils.post().url(LoadUrl.getGoodsType)
                .addParams("user_id", user_id)
                .addParams("login_token", login_token)
                .addParams("school_id", school_id)
                .addParams("box_no", dataBean.getBox_no())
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
                            if (return_code.equals("200")) {
                                AddGoodsTypeBean listBean = new GsonUtil()
                                        .getJsonObject(response, AddGoodsTypeBean.class);
                                typeList.addAll(listBean.getReturn_data());
                                // A synthetic all entry with cate_id "0" goes to the front after
                                // the server's categories are added, giving [全部, server
                                // categories...].
                                AddGoodsTypeBean.ReturnDataBean allDataBean = new AddGoodsTypeBean.ReturnDataBean();
                                allDataBean.setCate_name("全部");
                                allDataBean.setCate_id("0");
                                typeList.add(0, allDataBean);
                                // A new adapter is built on each successful response rather than
                                // being notified.
                                typeAdapter = new GoodsTypeAdapter(mContext, typeList);
                                lv_goods_type_mybox.setAdapter(typeAdapter);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_nearby_box_good_list;
    }

    /**
     * Both callbacks reuse the current goodsType. Refresh sets page back to 1, and load-more
     * increments it before requesting the next page.
     */
    private XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            page = 1;
            boxGoodsList(goodsType);
            onLoad();
        }

        @Override
        public void onLoadMore() {
            page++;
            boxGoodsList(goodsType);
            onLoad();
        }
    };

    /**
     * Ends the header and footer animations and shows the current time, formatted for the default
     * locale, as the refresh time.
     */
    private void onLoad() {
        lv_goods_list_mybox.stopRefresh();
        lv_goods_list_mybox.stopLoadMore();
        lv_goods_list_mybox.setRefreshTime(new Date().toLocaleString());
    }

}
