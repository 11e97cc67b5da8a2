/*
 * Shows the points shop as a two-column grid of goods, with links to exchange records and the
 * points rules. initView builds the grid around an adapter on shopList, then posts the stored
 * user_id, login_token and school_id to LoadUrl.shopList. The parsed return_data is passed to the
 * adapter through setDataItems. Tapping a grid item serializes the shopList entry at that position
 * to JSON and opens GoodsDetailsActivity with it.
 */
package com.zk.intelligentlock;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elriria.baseapp.base.activity.BaseActivity;
import com.elriria.baseapp.http.OkHttpUtils;
import com.elriria.baseapp.http.callback.StringCallback;
import com.elriria.baseapp.json.GsonUtil;
import com.elriria.baseapp.utils.SharesUtils;
import com.zk.intelligentlock.activity.RegisterAgreementActivity;
import com.zk.intelligentlock.exchangerecords.ExchangeRecordsActivity;
import com.zk.intelligentlock.goodsinfo.GoodsDetailsActivity;
import com.zk.intelligentlock.utils.GsonUtils;
import com.zk.intelligentlock.utils.LoadUrl;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * @Desc:积分商城页面
 */
public class IntegralShopActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_can_use_integral, ll_at_shop_exchange_records, ll_integral_rule;
    private RecyclerView rv_integral_shop_list;
    private ShopListAdapter shopListAdapter;
    /**
     * Handed to the adapter at construction, and read again by the item-click handler to find the
     * tapped goods.
     */
    private List<ShopListBean.ReturnDataBean> shopList = new ArrayList<>();

    @Override
    public void initView() {
        super.initView();
        initTop();
        ll_can_use_integral = getView(R.id.ll_can_use_integral);
        ll_at_shop_exchange_records = getView(R.id.ll_at_shop_exchange_records);
        ll_integral_rule = getView(R.id.ll_integral_rule);
        ll_can_use_integral.setOnClickListener(this);
        ll_at_shop_exchange_records.setOnClickListener(this);
        ll_integral_rule.setOnClickListener(this);
        rv_integral_shop_list = getView(R.id.rv_integral_shop_list);
        // With nested scrolling off, the grid leaves scrolling to its parent instead of scrolling
        // by itself.
        rv_integral_shop_list.setNestedScrollingEnabled(false);
        rv_integral_shop_list.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        shopListAdapter = new ShopListAdapter(getApplicationContext(), shopList);
        rv_integral_shop_list.setAdapter(shopListAdapter);
        shopListAdapter.setOnItemClickListener(new ShopListAdapter.OnItemClickListener() {
            @Override
            public void onClick(int pos) {
                // The tapped item goes to the details screen as JSON.
                startActivity(new Intent(IntegralShopActivity.this, GoodsDetailsActivity.class)
                        .putExtra("goods", GsonUtils.toJson(shopList.get(pos))));
            }
        });
        // Runs only from initView, so the goods load once each time the activity is created, not
        // on every resume.
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_can_use_integral:
                break;
            case R.id.ll_at_shop_exchange_records://兑换记录
                startActivity(new Intent(this, ExchangeRecordsActivity.class));
                break;
            case R.id.ll_integral_rule://积分规则
                // The rules page reuses the agreement screen, which is selected by the string
                // extra type.
                Intent intent = new Intent(mContext, RegisterAgreementActivity.class);
                intent.putExtra("type", "5");
                startActivity(intent);
                break;
        }
    }

    /**
     * Same title bar setup as the other screens in this package: a fixed title and a back arrow
     * that finishes the activity.
     */
    private void initTop() {
        TextView tv_title = getView(R.id.tv_title);
        tv_title.setText("积分商城");
        final ImageView iv_title_back = getView(R.id.iv_title_back);
        iv_title_back.setVisibility(View.VISIBLE);
        iv_title_back.setImageResource(R.mipmap.top_back_arrow);
        iv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initData() {
        SharesUtils sharesUtils = new SharesUtils(mContext);
        // school_id falls back to 0 when unset, while the login values fall back to empty strings.
        OkHttpUtils.post().url(LoadUrl.shopList)
                .addParams("user_id", sharesUtils.readString("user_id", ""))
                .addParams("login_token", sharesUtils.readString("login_token", ""))
                .addParams("school_id", sharesUtils.readString("school_id", "0"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request shows a toast and leaves the grid as it was.
                showToast("网络错误，请稍后重试");
            }

            @Override
            public void onResponse(String response, int id) {
                // The response is parsed straight into ShopListBean whatever its return_code, and
                // its return_data replaces the adapter's items.
                shopListAdapter.setDataItems(new GsonUtil().getJsonObject(response, ShopListBean.class).getReturn_data());
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_integral_shop;
    }
}
