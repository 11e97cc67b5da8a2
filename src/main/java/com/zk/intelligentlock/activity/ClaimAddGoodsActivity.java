/*
 * Lets the user build a restock cart of goods for a box and hand it to ClaimInfoActivity. initView
 * and onResume send three asynchronous requests: one for the minimum and maximum restock amounts,
 * one for the goods categories and one for a page of goods filtered by category and search text.
 * The cart lives in orderList and is saved through ListDatasave under the key "javaBean" after
 * each change. Each list or fee response reloads the cart from that store, so the saved copy is
 * what the screen rebuilds from. Plus and minus taps in the goods list or the cart popup update
 * the running totals and the counts on both lists. The request button can be clicked only while
 * the total lies between the two limits, and applyBox sends the cart's codes and counts on as
 * comma-joined strings.
 */
package com.zk.intelligentlock.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elriria.baseapp.base.activity.BaseActivity;
import com.elriria.baseapp.http.OkHttpUtils;
import com.elriria.baseapp.http.callback.StringCallback;
import com.elriria.baseapp.json.GsonUtil;
import com.elriria.baseapp.utils.SharesUtils;
import com.zk.intelligentlock.R;
import com.zk.intelligentlock.adapter.GoodsListAdapter;
import com.zk.intelligentlock.adapter.GoodsTypeAdapter;
import com.zk.intelligentlock.adapter.ShoppingCarAdapter;
import com.zk.intelligentlock.bean.AddGoodsListBean;
import com.zk.intelligentlock.bean.AddGoodsTypeBean;
import com.zk.intelligentlock.bean.GetBoxHandlingFeeBean;
import com.zk.intelligentlock.utils.CommonUtils;
import com.zk.intelligentlock.utils.ListDatasave;
import com.zk.intelligentlock.utils.LoadUrl;
import com.zk.intelligentlock.utils.MoneyMath;
import com.zk.intelligentlock.utils.ShowPupopWindow;
import com.zk.intelligentlock.view.NumImageView;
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
 * State is split between goodsList, the goods pages shown in the main list, and orderList, the
 * cart; both carry a goods_num per goods_id that the handlers below copy between them.
 */
public class ClaimAddGoodsActivity extends BaseActivity {

    private TextView tv_goods_mix_money,tv_goods_all_money,tv_goods_btn,tv_add_goods_price_old,tv_top_hint,tv_order_btn;
    private RelativeLayout rl_add_goods_price;
    private NumImageView niv_goods_num;
    private LinearLayout ll_line_add_goods,line_top_hint;
    private XListView lv_goods_list;
    private ListView lv_goods_type;
    private  GoodsListAdapter adapter;
    /**
     * page is the page number sent with every goods request; a new filter or search resets it to
     * 1, and load-more increments it.
     */
    private int goods_num=0,page = 1;
    private GoodsTypeAdapter typeAdapter;
    private List<AddGoodsTypeBean.ReturnDataBean> typeList = new ArrayList<>();
    /**
     * goodsType is the cate_id filter; "0" matches the "all" entry that getRepairType puts first
     * in the category list, so the first request covers every category.
     */
    private String user_id = "",school_id = "",goodsType = "0";
    /**
     * Replaced by the saved list in repairList and orderMoney, so changes that were never passed
     * to datasave.setDataList are lost on the next response.
     */
    private List<AddGoodsListBean.ReturnDataBean> orderList = new ArrayList<>();
    /**
     * Running totals that the plus and minus handlers change step by step through MoneyMath, and
     * that orderMoney recomputes from the saved cart.
     */
    private double allMoney = 0;
    private int goodsAllNum = 0;
    private ListDatasave datasave;
    private SharesUtils sharesUtils;
    /**
     * Minimum restock amount as a string from the fee response; every limit check parses it with
     * Double.parseDouble.
     */
    private String price = "0";
    private String school_name = "";
    /**
     * Search text sent as goods_name; it is set on Enter and reset to "" when the search box is
     * emptied, and it stays in force when a category is picked.
     */
    private String name = "";
    /**
     * price and max_price stay "0" until the fee response arrives. Every limit check calls
     * Double.parseDouble on both.
     */
    private String max_price = "0";
    /**
     * Only cleared and appended to, never reassigned, which lets the single GoodsListAdapter built
     * over it see every page through notifyDataSetChanged.
     */
    private List<AddGoodsListBean.ReturnDataBean> goodsList = new ArrayList<>();
    private String box_id,upload_path;
    private EditText et_addGoods_search;
    private Map<String, String> goods_info;
    /**
     * Passed unchanged to ClaimInfoActivity in applyBox.
     */
    private String from = "";

    @Override
    public void initView() {
        initStatusBar(R.color.color_f8);
        super.initView();
        Intent intent = getIntent();
        user_id = intent.getStringExtra("user_id");
        from = intent.getStringExtra("from");
        // initTop assigns tv_goods_btn, which gets its click listener further down, so it has to
        // run before that line.
        initTop();
        // Must exist before the requests at the end of this method, which read the login token
        // from it.
        sharesUtils = new SharesUtils(mContext);
        school_id = sharesUtils.readString("school_id","");
        school_name = sharesUtils.readString("school_name","");
        // Cart storage; reads and writes below use the key "javaBean" inside this "orderList"
        // store.
        datasave = new ListDatasave(mContext,"orderList");
        line_top_hint = getView(R.id.line_top_hint);
        line_top_hint.setVisibility(View.VISIBLE);
        tv_top_hint   = getView(R.id.tv_top_hint);
        niv_goods_num = getView(R.id.niv_goods_num);
        tv_goods_mix_money = getView(R.id.tv_goods_mix_money);
        tv_goods_all_money = getView(R.id.tv_goods_all_money);
        tv_add_goods_price_old = getView(R.id.tv_add_goods_price_old);
        rl_add_goods_price = getView(R.id.rl_add_goods_price);
        ll_line_add_goods = getView(R.id.line_add_goods);
        lv_goods_type = getView(R.id.lv_goods_type);
        lv_goods_list = getView(R.id.lv_goods_list);
        lv_goods_list.setEmptyView(findViewById(R.id.iv_no_goods));
        lv_goods_list.setXListViewListener(xListViewListener);
        // Load-more starts enabled; repairList turns it off when page 1 holds fewer than 6 goods
        // or any page comes back empty.
        lv_goods_list.setPullLoadEnableEnd(true);
        // Picking a category highlights it and reloads from page 1, so the response replaces
        // goodsList instead of appending to it.
        lv_goods_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                typeAdapter.changeSelected(i);
                goodsType = typeList.get(i).getCate_id();
                page = 1;
                repairList(goodsType);
            }
        });
        tv_goods_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyBox();
            }
        });
        // Sets the first look of the cart icon and request button: the first branch greys the
        // button out and hides the price row, the second shows the row and enables the button;
        // orderMoney resets the button once the limits arrive.
        if (niv_goods_num.toString()=="0"){
            niv_goods_num.setImageResource(R.mipmap.tab_buhuo_hezikong);
            rl_add_goods_price.setVisibility(View.GONE);
            tv_goods_btn.setTextColor(Color.parseColor("#CCCCCC"));
            tv_goods_btn.setBackgroundColor(Color.parseColor("#666666"));
            tv_goods_btn.setClickable(false);
        }else{
            niv_goods_num.setImageResource(R.mipmap.tab_buhuo_jiaru);
            rl_add_goods_price.setVisibility(View.VISIBLE);
            //可操作
            tv_goods_btn.setTextColor(Color.parseColor("#222222"));
            tv_goods_btn.setBackgroundColor(Color.parseColor("#FFEB0F"));
            tv_goods_btn.setClickable(true);
        }
        // The cart popup opens only when at least one unit is in the cart.
        niv_goods_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (goodsAllNum !=0){
                    selectGoods();
                }
            }
        });
        getView(R.id.iv_top_hint_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getView(R.id.line_top_hint).setVisibility(View.GONE);
            }
        });
        et_addGoods_search = getView(R.id.et_addGoods_search);
        // Enter starts a search with the current text from page 1; returning false leaves the key
        // event to the view's normal handling.
        et_addGoods_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_ENTER) {
                    page = 1;
                    name = et_addGoods_search.getText().toString();
                    repairList(goodsType);
                }
                return false;
            }
        });
        // Clearing the search box drops the search filter and reloads page 1 without pressing
        // Enter.
        et_addGoods_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                if (et_addGoods_search.getText().toString().isEmpty()){
                    name = "";
                    page = 1;
                    repairList(goodsType);
                }
            }
        });
        // These three requests run asynchronously and their responses may arrive in any order; the
        // fee response ends in orderMoney, which sets the totals and button from the saved cart.
        getBoxHandlingFee();
        getRepairType();
        repairList(goodsType);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These are the same three requests as at startup. They reload the limits, categories and
        // saved cart after returning from another screen, from page 1.
        getBoxHandlingFee();
        getRepairType();
        page = 1;
        repairList(goodsType);
    }

    /**
     * Empties the saved school_id and school_name that initView reads, as the back arrow in
     * initTop also does.
     */
    @Override
    public void onBackPressed() {
        sharesUtils.writeString("school_id", "");
        sharesUtils.writeString("school_name", "");
        super.onBackPressed();
    }

    /**
     * Sets the title, the request button's text and the back arrow; the button text means "apply
     * for restock".
     */
    private void initTop() {
        tv_goods_btn = getView(R.id.tv_goods_btn);
        TextView tv_title = getView(R.id.tv_title);
        tv_goods_btn.setText("申请补货");
        tv_title.setText("盒子补货");
        ImageView ivBack = getView(R.id.iv_title_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setImageResource(R.mipmap.top_back_arrow);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharesUtils.writeString("school_id", "");
                sharesUtils.writeString("school_name", "");
                finish();
            }
        });
    }

    /**
     * Shows the cart in a popup with its own count, total, clear and confirm controls; a plus or
     * minus tap here updates both the popup and the bottom bar of the main screen.
     */
    private void selectGoods() {
        final ShowPupopWindow popupWindow = new ShowPupopWindow(this);
        popupWindow.shoppingCar(findViewById(R.id.line_add_goods));
        View view = popupWindow.getView();
        TextView tv_clear = view.findViewById(R.id.tv_shopping_car_clear);
        // These views share IDs with the main bar but are looked up in the popup's own view, so
        // they are separate widgets.
        final NumImageView niv_order_num = (NumImageView) view.findViewById(R.id.niv_goods_num);
        final TextView tv_order_money = (TextView) view.findViewById(R.id.tv_goods_all_money);
        // Kept in a field so the limit checks in the handler below can set its text and
        // clickability; it is replaced each time the popup opens.
        tv_order_btn = (TextView) view.findViewById(R.id.tv_goods_btn);
        ListView ordersListView = (ListView) view.findViewById(R.id.lv_shopping_car_goods);
        niv_order_num.setNum(goodsAllNum);
        tv_order_money.setText("￥"+allMoney);
        niv_order_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // Closes the popup, then clearCar empties the cart, zeroes the counts and saves the empty
        // cart.
        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                clearCar();
            }
        });
        tv_order_btn.setText("确认");
        tv_order_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyBox();
            }
        });
        // The adapter is built over the orderList object present at this moment, so the removals
        // in the handler below show up in the popup.
        ShoppingCarAdapter orderAdapter = new ShoppingCarAdapter(mContext,orderList);
        ordersListView.setAdapter(orderAdapter);
        orderAdapter.setOnOrderListener(new ShoppingCarAdapter.OnOrderListener() {
            @Override
            public void OnAddSubtract(View v, int position) {
                switch (v.getId()) {
                    case R.id.iv_shopping_car_add:
                        // Adding stops at stock_num: with goods_num 3 and stock_num 3 the tap
                        // changes nothing.
                        if(orderList.get(position).getGoods_num()<orderList.get(position).getStock_num()) {
                            orderList.get(position).setGoods_num(orderList.get(position).getGoods_num() + 1);
                            goodsAllNum = goodsAllNum + 1;
                            allMoney = MoneyMath.plus(allMoney,orderList.get(position).getGoods_price());
                            // Saving after each change keeps the stored cart equal to orderList,
                            // since the next list or fee response reloads it from storage.
                            datasave.setDataList("javaBean", orderList);
                            // Copies the new count to the goods with the same goods_id in the main
                            // list.
                            settingNum(position);
                        }
                        break;
                    case R.id.iv_shopping_car_jian:
                        if (orderList.get(position).getGoods_num() > 0) {
                            orderList.get(position).setGoods_num(orderList.get(position).getGoods_num() - 1);
                            goodsAllNum = goodsAllNum - 1;
                            allMoney = MoneyMath.minus(allMoney,orderList.get(position).getGoods_price());
                            datasave.setDataList("javaBean", orderList);
                        }else {
                            orderList.get(position).setGoods_num(0);
                        }
                        // settingNum reads orderList.get(position), so it runs before the entry is
                        // removed; this way the main list gets the count 0 before the cart entry
                        // disappears.
                        settingNum(position);
                        if (orderList.get(position).getGoods_num() == 0) {
                            orderList.remove(position);
                            datasave.setDataList("javaBean",orderList);
                        }
                        break;
                }
                // Closing the popup once the cart is empty leaves no empty cart on screen.
                if (orderList.size() == 0){
                    popupWindow.dismiss();
                }
               // The main list is refreshed because settingNum changed counts in goodsList.
               adapter.notifyDataSetChanged();
                niv_order_num.setNum(goodsAllNum);
                tv_order_money.setText("￥"+ CommonUtils.moneyFormatTwo(allMoney));
                niv_goods_num.setNum(goodsAllNum);
                tv_goods_all_money.setText("￥"+CommonUtils.moneyFormatTwo(allMoney));
                // Three limit checks run in turn. With price 50 and max_price 200: a total of 30
                // sets both buttons to "still 20.00 short of the minimum" and disables them; 250
                // sets "restock exceeds by 50.00"; 120 passes only the third check and enables
                // both.
                if (allMoney < Double.parseDouble(price)){
                    double mResult = Double.parseDouble(price)-allMoney;
                    tv_goods_btn.setText("还差"+CommonUtils.moneyFormatTwo(mResult)+"元起送");
                    tv_order_btn.setText("还差"+CommonUtils.moneyFormatTwo(mResult)+"元起送");
                    tv_goods_btn.setClickable(false);
                    tv_order_btn.setClickable(false);
                }
                if (allMoney > Double.parseDouble(max_price)){
                    double mResult = allMoney-Double.parseDouble(max_price);
                    tv_goods_btn.setText("补货超出"+CommonUtils.moneyFormatTwo(mResult)+"元");
                    tv_order_btn.setText("补货超出"+CommonUtils.moneyFormatTwo(mResult)+"元");
                    tv_goods_btn.setClickable(false);
                    tv_order_btn.setClickable(false);
                }
                if (Double.parseDouble(price) <= allMoney && allMoney <= Double.parseDouble(max_price)){
                    tv_goods_btn.setText("申请补货");
                    tv_order_btn.setText("申请补货");
                    tv_goods_btn.setClickable(true);
                    tv_order_btn.setClickable(true);
                }
            }
        });
    }

    /**
     * Posts the page, user, login token, order_origin "1", school, category and search text, then
     * merges the page of goods into goodsList and sets each item's count from the saved cart.
     */
    private void repairList(String type) {
        String token = sharesUtils.readString("login_token","");
        Map<String, String> params = new HashMap<>();
        params.put("page", page+"");
        params.put("user_id", user_id);
        params.put("login_token",token);
        params.put("order_origin","1");
        params.put("school_id",school_id);
        params.put("cate_id",type);
        params.put("goods_name", name);
        OkHttpUtils
                .post()
                .url(LoadUrl.orderReplenishmentGoods)
                .params(params)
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
                            String state = object.getString("return_code");
                            if (state.equals("200")) {
                                // Page 1 replaces the list; later pages append to it. A response
                                // other than "200" changes nothing, and a JSONException is only
                                // printed.
                                if (page == 1) {
                                    goodsList.clear();
                                }
                                GsonUtil gsonUtil = new GsonUtil();
                                AddGoodsListBean repairBean = gsonUtil.getJsonObject(response.toString(), AddGoodsListBean.class);
                                goodsList.addAll(repairBean.getReturn_data());

                                //获取已添加商品，赋值数量
                                orderList = datasave.getDataLists("javaBean");
                                for (int i = 0; i < orderList.size(); i++) {
                                    for (int j = 0; j < goodsList.size(); j++) {
                                        if (orderList.get(i).getGoods_id() == goodsList.get(j).getGoods_id()) {
                                            goodsList.get(j).setGoods_num(orderList.get(i).getGoods_num());
                                        }
                                    }
                                }
                                // The adapter is built on the first successful response only;
                                // later responses just notify it.
                                if (adapter == null) {
                                    adapter = new GoodsListAdapter(mContext, goodsList, true);
                                    lv_goods_list.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                                // On page 1, 4 goods turn load-more off and 10 goods turn it on;
                                // the number 6 is the cutoff the code uses.
                                if (page == 1) {
                                    if (goodsList.size() < 6) {
                                        lv_goods_list.setPullLoadEnableEnd(false);
                                    } else {
                                        lv_goods_list.setPullLoadEnableEnd(true);
                                    }
                                }
                                // An empty page turns load-more off, whatever page number was
                                // asked for.
                                if (repairBean.getReturn_data().size() == 0) {
                                    lv_goods_list.setPullLoadEnableEnd(false);
                                }

                                // The listener is set again on every successful response, always
                                // with the same handler.
                                adapter.setOnAddAndSubtractListener(new GoodsListAdapter.OnAddAndSubtractListener() {
                                    @Override
                                    public void OnAddSubtract(View v, int position) {
                                        switch (v.getId()) {
                                            case R.id.iv_addGoods_add:
                                                // The same stock limit as in the popup; the new
                                                // count goes into the cart through addOrder.
                                                if (goodsList.get(position).getGoods_num() < goodsList.get(position).getStock_num()) {
                                                    goodsList.get(position).setGoods_num(goodsList.get(position).getGoods_num() + 1);
                                                    goodsAllNum = goodsAllNum + 1;
                                                    allMoney = MoneyMath.plus(allMoney,goodsList.get(position).getGoods_price());
                                                    addOrder(position);
                                                }
                                                break;
                                            case R.id.iv_addGoods_jian:
                                                if (goodsList.get(position).getGoods_num() > 0) {
                                                    goodsList.get(position).setGoods_num(goodsList.get(position).getGoods_num() - 1);
                                                    goodsAllNum = goodsAllNum - 1;
                                                    allMoney = MoneyMath.minus(allMoney,goodsList.get(position).getGoods_price());
                                                    // The cart entry with the same goods_id takes the
                                                    // new count before the cart is saved.
                                                    for (int i = 0; i < orderList.size(); i++) {
                                                        if (orderList.get(i).getGoods_id() == goodsList.get(position).getGoods_id()) {
                                                            orderList.get(i).setGoods_num(goodsList.get(position).getGoods_num());
                                                        }
                                                    }
                                                    datasave.setDataList("javaBean", orderList);
                                                }
                                                // A count of 0 removes the goods from the cart
                                                // through delOrder, which also saves the cart.
                                                if (goodsList.get(position).getGoods_num() == 0) {
                                                    delOrder(position);
                                                }
                                                break;
                                        }
                                        // Updates the bottom bar. These checks match the popup's,
                                        // except that going over max_price shows a toast and
                                        // leaves the button text as it was instead of changing it.
                                        niv_goods_num.setNum(goodsAllNum);
                                        tv_goods_all_money.setText("￥"+CommonUtils.moneyFormatTwo(allMoney));
                                        if (allMoney < Double.parseDouble(price)){
                                            double mResult = Double.parseDouble(price)-allMoney;
                                            tv_goods_btn.setText("还差"+CommonUtils.moneyFormatTwo(mResult)+"元起送");
                                            tv_goods_btn.setClickable(false);
                                        }
                                        if (allMoney > Double.parseDouble(max_price)){
                                            double mResult = allMoney-Double.parseDouble(max_price);
                                            showToast("补货超出"+CommonUtils.moneyFormatTwo(mResult)+"元");
                                            tv_goods_btn.setClickable(false);
                                        }
                                        if (Double.parseDouble(price) <= allMoney && allMoney <= Double.parseDouble(max_price)){
                                            tv_goods_btn.setText("申请补货");
                                            tv_goods_btn.setClickable(true);
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    /**
     * Fetches the categories for the school and puts an "all" entry with cate_id "0" in front; a
     * new GoodsTypeAdapter is built on every response.
     */
    private void getRepairType() {
        String token = sharesUtils.readString("login_token","");
        OkHttpUtils
                .post()
                .url(LoadUrl.orderReplenishment)
                .addParams("user_id", user_id)
                .addParams("login_token", token)
                .addParams("school_id", school_id)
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
                            String state = object.getString("return_code");
                            if (state.equals("200")) {
                                GsonUtil gsonUtil = new GsonUtil();
                                AddGoodsTypeBean repairBean = gsonUtil.getJsonObject(response.toString(), AddGoodsTypeBean.class);
                                // The category click handler reads typeList by position, so
                                // position 0 is always the added "all" entry.
                                typeList = repairBean.getReturn_data();
                                AddGoodsTypeBean.ReturnDataBean returnDataBean = new AddGoodsTypeBean.ReturnDataBean();
                                returnDataBean.setCate_name("全部");
                                returnDataBean.setCate_id("0");
                                typeList.add(0,returnDataBean);
                                typeAdapter = new GoodsTypeAdapter(mContext,typeList);
                                lv_goods_type.setAdapter(typeAdapter);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Asks for the restock limits with box_id "0", stores the minimum and maximum, fills in the
     * hint banner and then calls orderMoney so the button reflects the new limits.
     */
    private void getBoxHandlingFee() {
        String token = sharesUtils.readString("login_token","");
        OkHttpUtils
                .post()
                .url(LoadUrl.getBoxHandlingFee)
                .addParams("user_id", user_id)
                .addParams("login_token", token)
                .addParams("box_id","0")
                .addParams("school_id", school_id)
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
                            String state = object.getString("return_code");
                            if (state.equals("200")) {
                                GsonUtil gsonUtil = new GsonUtil();
                                GetBoxHandlingFeeBean handlingFeeBean = gsonUtil.getJsonObject(response, GetBoxHandlingFeeBean.class);
                                GetBoxHandlingFeeBean.ReturnDataBean priceResult = handlingFeeBean.getReturn_data();
                                // Missing return_data leaves price and max_price as they were and
                                // does not recompute the totals.
                                if (priceResult != null) {
                                    //最低配货金额
                                    price = priceResult.getMin_fee();
                                    if (!price.equals("0")) {
                                        tv_goods_mix_money.setText("最低配货" + price + "元");
                                    } else {
                                        tv_goods_mix_money.setText("最低配货" + price + "元");
                                    }
                                    //手续费
                                    double  per_fee = priceResult.getHandling_fee();
                                    //盒子内商品金额
                                    double box_fee = priceResult.getBox_fee();
                                    //单次最高配货金额
                                    max_price = priceResult.getMax_fee();
                                    // Room left in the box is max_price minus the handling fee
                                    // minus the value already in the box: 200 - 5 - 45 gives 150.0
                                    // in the banner. The banner is updated only when the minimum
                                    // is not "0".
                                    if (!price.equals("0")) {
                                        //最高配货金额-手续费-盒子内商品金额
                                        Double temp = Double.parseDouble(max_price)- per_fee -box_fee;
                                        tv_top_hint.setText("您的盒子目前有"+box_fee+"元商品，还可添加"+temp+"元商品");
                                    }
                                    orderMoney();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    /**
     * Joins the cart's goods_code and goods_num values in cart order with commas, so a two-item
     * cart gives a code string like "A1,B2" and the count string "2,1". Both are saved to
     * preferences and sent as extras to ClaimInfoActivity, and then the cart is emptied.
     */
    private void applyBox() {
        loading.show(mContext, "正在处理请求", true);
        // This local SharesUtils hides the field of the same name; it reads the same login_token.
        SharesUtils sharesUtils = new SharesUtils(mContext);
        String token = sharesUtils.readString("login_token","");
        // An empty cart stops here with a toast; the loading dialog has to be hidden before
        // returning, because it was shown first.
        if (orderList.size() == 0){
            showToast("请选择商品");
            loading.hide();
            return;
        }
        StringBuffer buffer = new StringBuffer();
        StringBuffer buffer_num = new StringBuffer();
        for (int i = 0; i < orderList.size(); i++) {
            buffer.append(orderList.get(i).getGoods_code() + "");
            buffer.append(",");
            buffer_num.append(""+orderList.get(i).getGoods_num());
            buffer_num.append(",");
        }
        // The cart is not empty at this point, so each buffer ends in a comma, and removing the
        // last character drops only that trailing comma.
        String goods_code = buffer.substring(0, buffer.length() - 1);
        String goods_num = buffer_num.substring(0, buffer_num.length() - 1);
        sharesUtils.writeString("goods_code", goods_code);
        sharesUtils.writeString("goods_num",goods_num);
        Intent intent = new Intent(mContext,ClaimInfoActivity.class);
        intent.putExtra("user_id",user_id);
        intent.putExtra("school_id",school_id);
        intent.putExtra("school_name",school_name);
        intent.putExtra("from",from);
        intent.putExtra("goods_code",goods_code);
        intent.putExtra("goods_num",goods_num);
        startActivity(intent);
        // After the next screen starts, both lists and totals are reset here, and clearCar saves
        // the empty cart and resets the bottom bar.
        orderList.clear();
        goodsList.clear();
        allMoney = 0;
        goodsAllNum = 0;
        clearCar();
        loading.hide();
    }

    /**
     * A count that has just become 1 means the goods is new to the cart, so the goods object
     * itself is appended. Any higher count is copied onto the cart entry with the same goods_id;
     * the first tap adds the entry and the second sets it to 2.
     */
    private void addOrder(int position) {
        if (goodsList.get(position).getGoods_num() == 1) {
            orderList.add(goodsList.get(position));
        } else {
            for (int i = 0; i < orderList.size(); i++) {
                if (orderList.get(i).getGoods_id() == goodsList.get(position).getGoods_id()) {
                    orderList.get(i).setGoods_num(goodsList.get(position).getGoods_num());
                }
            }
        }
        datasave.setDataList("javaBean", orderList);
    }

    /**
     * Removes the cart entries whose goods_id matches the goods at this position and saves the
     * cart after each removal.
     */
    private void delOrder(int position){
        for (int i = 0; i < orderList.size(); i++) {
            if (orderList.get(i).getGoods_id() == goodsList.get(position).getGoods_id()) {
                orderList.remove(i);
                datasave.setDataList("javaBean", orderList);
            }
        }
    }

    /**
     * Copies the count of the cart entry at position onto each goods with the same goods_id; when
     * the cart is empty, every goods count is set to 0 instead.
     */
    private void settingNum(int position) {
        for (int i = 0; i < goodsList.size(); i++) {
            if (orderList.size()>0) {
                if (orderList.get(position).getGoods_id() == goodsList.get(i).getGoods_id()) {
                    goodsList.get(i).setGoods_num(orderList.get(position).getGoods_num());
                }
            }else {
                goodsList.get(i).setGoods_num(0);
            }
        }
    }

    /**
     * Empties and saves the cart, zeroes every goods count and resets the totals and button text;
     * the button's clickability is left as it was.
     */
    private void clearCar() {
        orderList.clear();
        datasave.setDataList("javaBean",orderList);
        for (int i = 0; i < goodsList.size(); i++) {
            goodsList.get(i).setGoods_num(0);
        }
        adapter.notifyDataSetChanged();
        allMoney = 0;
        goodsAllNum = 0;
        niv_goods_num.setNum(goodsAllNum);
        tv_goods_all_money.setText("￥"+CommonUtils.moneyFormatTwo(allMoney));
        tv_goods_btn.setText("申请补货");
    }

    /**
     * Rebuilds the totals from the saved cart: entries of 2 × 3.5 and 1 × 10 give allMoney 17.0
     * and goodsAllNum 3. It then applies the same three limit checks as the main list, where going
     * over the limit also changes the button text.
     */
    private void orderMoney() {
        orderList = datasave.getDataLists("javaBean");
        // totals are recomputed from the saved cart on every call
        allMoney = 0;
        goodsAllNum = 0;
        for (int i = 0; i < orderList.size(); i++) {
            allMoney += orderList.get(i).getGoods_price() * orderList.get(i).getGoods_num();
            goodsAllNum = goodsAllNum + orderList.get(i).getGoods_num();
        }
        niv_goods_num.setNum(goodsAllNum);
        tv_goods_all_money.setText("￥"+CommonUtils.moneyFormatTwo(allMoney));
        if (allMoney < Double.parseDouble(price)){
            double mResult = Double.parseDouble(price)-allMoney;
            tv_goods_btn.setText("还差"+CommonUtils.moneyFormatTwo(mResult)+"元起送");
            tv_goods_btn.setClickable(false);
        }
        if (allMoney > Double.parseDouble(max_price)){
            double mResult = allMoney-Double.parseDouble(max_price);
            tv_goods_btn.setText("补货超出"+CommonUtils.moneyFormatTwo(mResult)+"元");
            tv_goods_btn.setClickable(false);
        }
        if (Double.parseDouble(price) <= allMoney && allMoney <= Double.parseDouble(max_price)){
            tv_goods_btn.setText("申请补货");
            tv_goods_btn.setClickable(true);
        }
    }

    /**
     * Pull-to-refresh reloads from page 1, and load-more asks for the next page; both then stop
     * the list's progress indicators through onLoad.
     */
    private XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            page = 1;
            repairList(goodsType);
            onLoad();
        }

        @Override
        public void onLoadMore() {
            page++;
            repairList(goodsType);
            onLoad();
        }
    };

    /**
     * Stops both indicators and shows the current time as the last refresh time.
     */
    private void onLoad() {
        lv_goods_list.stopRefresh();
        lv_goods_list.stopLoadMore();
        lv_goods_list.setRefreshTime(new Date().toLocaleString());
    }

    /**
     * Layout that BaseActivity inflates for this screen.
     */
    @Override
    protected int getContentViewId() {
        return R.layout.activity_claim_add_goods;
    }
}
