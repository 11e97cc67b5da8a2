/*
 * Shows the user's exchange records (goods name, exchange time and use_point value) in an
 * XListView and loads them page by page from the shop exchange-records endpoint. initView binds
 * the views and calls initData, which wires the list listener and adapter and requests page 1. A
 * refresh resets page to 1 and replaces jiLuList, and a load-more advances page and appends to it.
 * The inner adapter reads jiLuList directly, so the list contents reach the screen only through
 * notifyDataSetChanged. The back button closes the screen through onClick.
 */
package com.zk.intelligentlock.exchangerecords;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.zk.intelligentlock.Independentpart.NBaseActivity;
import com.zk.intelligentlock.Independentpart.nbean.NDuiHuanJiLu;
import com.zk.intelligentlock.Independentpart.nutils.BaseCallback;
import com.zk.intelligentlock.Independentpart.nutils.NComment;
import com.zk.intelligentlock.R;
import com.zk.intelligentlock.utils.LoadUrl;
import com.zk.intelligentlock.xlistview.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExchangeRecordsActivity extends NBaseActivity {
    private XListView nLvConsume;
    private ImageView ivNoData;
    /**
     * 1-based page number sent with each request; onRefresh sets it back to 1 and onLoadMore adds
     * 1 before requesting.
     */
    private int page = 1;
    private NConsumeRecordAdaper nConsumeRecordAdaper;
    private String userId;
    /**
     * Backing data for NConsumeRecordAdaper; consumeRequest replaces or extends it and then
     * notifies the adapter.
     */
    ArrayList<NDuiHuanJiLu.ReturnDataBean> jiLuList = new ArrayList<>();
    @Override
    public void initView() {
        super.initView();
        // Runs before any findViewById call, because the lookups below only find views once the
        // layout is set.
        setContentView(getContentViewId());
        nLvConsume = (XListView) findViewById(R.id.nlv_consumerecord);
        ivNoData = (ImageView) findViewById(R.id.iv_no_buyOrder);
        initData();
    }

    private void initData() {
        // The list shows iv_no_buyOrder by itself whenever the adapter count is 0.
        nLvConsume.setEmptyView(getView(R.id.iv_no_buyOrder));
        nLvConsume.setXListViewListener(xListViewListener);
        nLvConsume.setPullLoadEnableEnd(false);
        nConsumeRecordAdaper = new NConsumeRecordAdaper();
        nLvConsume.setAdapter(nConsumeRecordAdaper);
        // The first load uses "fresh", so it clears jiLuList before filling it.
        consumeRequest(page, "fresh");
    }

    /**
     * The page argument shadows the field. With type "loadmore" the returned items are appended,
     * and with any other string they replace the list: for example, a refresh that returns 7 items
     * gives 7 rows, and a following load-more that returns 5 gives 12. A page with 0 items leaves
     * the list as it was and shows ivNoData.
     */
    private void consumeRequest(int page, final String type) {
        // Hides the no-data image before each request; it becomes visible again only when a
        // successful response has an empty page.
        ivNoData.setVisibility(View.GONE);
        PostRequest request = OkGo.<NDuiHuanJiLu>post(LoadUrl.shopExchangeRecords)
                .params("user_id", NComment.USER_ID)
                .params("login_token", NComment.LAND_TOKEN)
                .params("page",page+"");
        request.execute(new BaseCallback<NDuiHuanJiLu>(mContext,NDuiHuanJiLu.class,true) {
            @Override
            public void onSuccess(Response<NDuiHuanJiLu> response) {
                // Only return_code 200 counts as success; for any other code the server's
                // return_msg is shown as a toast and the list stays unchanged.
                if (response.body().getReturn_code()==200){
                    List<NDuiHuanJiLu.ReturnDataBean> return_data = response.body().getReturn_data();
                    if (return_data.size()==0){
                        ivNoData.setVisibility(View.VISIBLE);
                    }else{
                        // Compared with equals, so only the exact string "loadmore" appends.
                        if (type.equals("loadmore")) {
                            jiLuList.addAll(return_data);
                        } else {
                            jiLuList.clear();
                            jiLuList.addAll(return_data);
                        }
                        nConsumeRecordAdaper.notifyDataSetChanged();
                    }
                }else{
                    showToast(response.body().getReturn_msg());
                }


            }
        });
    }
    class NConsumeRecordAdaper extends BaseAdapter{


        @Override
        public int getCount() {
            // The row count follows jiLuList directly, so a change to the list shows up only after
            // notifyDataSetChanged.
            return jiLuList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A recycled row already carries its ViewHolder in its tag, so inflation and the three
            // lookups happen only for new rows.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.n_item_consume_record, null);

                holder.name = (TextView) view.findViewById(R.id.ntv_name);
                holder.time = (TextView) view.findViewById(R.id.ntv_time);
                holder.money = (TextView) view.findViewById(R.id.ntv_money);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            NDuiHuanJiLu.ReturnDataBean returnDataBean = jiLuList.get(i);
            // Concatenating with "" turns the value into text, so a null goods name is shown as
            // the word "null".
            holder.name.setText(""+returnDataBean.getGoods_name());
            holder.time.setText(returnDataBean.getExchange_time());
            holder.money.setText(""+returnDataBean.getUse_point());
            return view;
        }
        class ViewHolder {
            TextView name;
            TextView money;
            TextView time;
        }
    }
    XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            page = 1;
            consumeRequest(page, "fresh");
            // Called right after the request is queued, so the refresh header stops without
            // waiting for the response.
            onLoad();
        }

        @Override
        public void onLoadMore() {
            page++;
            consumeRequest(page, "loadmore");
            onLoad();

        }
    };
    private void onLoad() {
        nLvConsume.stopRefresh();
        nLvConsume.stopLoadMore();
        // The refresh-time label shows the local time at which onLoad ran.
        nLvConsume.setRefreshTime(new Date().toLocaleString());
    }
    @Override
    public void onClick(View v) {
        // Only niv_back is handled; clicks on any other view are ignored.
        switch (v.getId()){
            case R.id.niv_back:
                finish();
                break;
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_exchange_records;
    }
}
