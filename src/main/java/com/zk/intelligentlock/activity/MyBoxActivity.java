/*
 * Shows the goods stocked in one box as a category list beside a paged goods list, lets the user
 * pick quantities into a cart, and sends the cart total to the order confirmation screen. initView
 * wires the views, then starts the goods request and the category request, and rebuilds the cart
 * totals; both requests post to the server and fill their lists in callbacks. The cart lives in
 * orderList and is saved to ListDatasave under the key "buy" after each change. goodsAllNum and
 * allMoney hold the running unit count and amount shown on the cart badge and the total label.
 * Quantity changes made in the goods list and in the cart popup each update the other list by
 * goods id.
 */
package com.zk.intelligentlock.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.zk.intelligentlock.adapter.ShoppingCarAdapter;
import com.zk.intelligentlock.bean.AddGoodsListBean;
import com.zk.intelligentlock.bean.AddGoodsTypeBean;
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
 * 我的箱子
 *   添加XListView
 */

public class MyBoxActivity extends BaseActivity {

    private LinearLayout line_top_hint_mybox;
    private TextView tv_top_hint_mybox;
    private TextView tv_goods_btn; //结算
    private TextView tv_goods_all_money;  //合计
    private ListView lv_goods_type_mybox; //商品分类
    private NumImageView niv_goods_num; //购物车上数量
    private XListView lv_goods_list_mybox;
    private EditText et_addGoods_search_mybox;

    private GoodsTypeAdapter typeAdapter;
    private GoodsListAdapter adapter;
    private ListDatasave datasave;
    private SharesUtils sharesUtils;

    /**
     * Category id of the "全部" entry that getGoodsType inserts at the top, so the first load asks
     * for every category; a category tap replaces it, and later refreshes, pages and searches
     * reuse it.
     */
    private String goodsType = "0";
    private List<AddGoodsTypeBean.ReturnDataBean> typeList = new ArrayList<>();
    private List<AddGoodsListBean.ReturnDataBean> goodsList = new ArrayList<>();
    /**
     * 1-based page sent with each goods request; it is set back to 1 for any new query and
     * incremented by load-more, and a response for page 1 replaces goodsList instead of appending
     * to it.
     */
    private int page = 1; //页数
    /**
     * Units across the whole cart, kept in step with allMoney by every add, subtract, clear and
     * the rebuild in orderMoney; the badge opens the cart only while it is not 0.
     */
    private int goodsAllNum; //合计
    private double allMoney; //合计金额

    /**
     * Cart entries; addOrder appends the same bean object that goodsList holds, and each
     * successful goods response replaces this list with the one read back from the "buy" store.
     */
    private List<AddGoodsListBean.ReturnDataBean> orderList = new ArrayList<>();  //订单列表

    /**
     * Search text sent as goods_name; it is set only when Enter is pressed and reset to "" when
     * the box is emptied, so typing alone does not change it.
     */
    private String name = "";
    /**
     * Taken from the intent extra "box_id" and sent as "box_no", both in every goods request and
     * in the checkout intent.
     */
    private String box_id; //箱柜编号
    private String school_id; //学校编号

    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_box;
    }

    @Override
    public void initView() {
        //初始化状态栏
        initStatusBar(R.color.color_f8);
        super.initView();
        initTop();

        sharesUtils = new SharesUtils(mContext);
        // Read once here for the goods requests; getGoodsType reads its own copy from the same
        // preferences.
        school_id = sharesUtils.readString("school_id","");
        // Store named "orderList" that backs the cart; every read and write in this class uses the
        // key "buy".
        datasave = new ListDatasave(mContext,"orderList");
        //接收箱柜编号
        box_id = getIntent().getStringExtra("box_id");

        line_top_hint_mybox = getView(R.id.line_top_hint_mybox);
        niv_goods_num = getView(R.id.niv_goods_num);
        tv_goods_all_money = getView(R.id.tv_goods_all_money);
        lv_goods_type_mybox = getView(R.id.lv_goods_type_mybox);
        lv_goods_list_mybox = getView(R.id.lv_goods_list_mybox);
        lv_goods_list_mybox.setEmptyView(findViewById(R.id.iv_no_goods_mybox));
        lv_goods_list_mybox.setXListViewListener(xListViewListener);
        // Load-more starts enabled; the first-page response turns it off when fewer than 6 rows
        // come back.
        lv_goods_list_mybox.setPullLoadEnableEnd(true);

        tv_top_hint_mybox = getView(R.id.tv_top_hint_mybox);
        tv_top_hint_mybox.setText("当前箱子货物过少,点击去补货");
        line_top_hint_mybox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Opens the restock screen with the stored user_id, or "" when none is stored.
                    startActivity(new Intent(mContext, ClaimAddGoodsActivity.class).putExtra("user_id", sharesUtils.readString("user_id", "")));
            }
        });
        //商品分类列表点击监听
        lv_goods_type_mybox.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //ListView更改颜色
                typeAdapter.changeSelected(i);
                // The position matches typeList because typeAdapter is built from that list, with
                // index 0 being the added "全部" entry.
                goodsType = typeList.get(i).getCate_id();
                // Back to page 1 so the response replaces the rows of the previous category
                // instead of appending to them.
                page = 1;
                //加载商品列表
                boxGoodsList(goodsType);
            }
        });

        tv_goods_btn = getView(R.id.tv_goods_btn);
        tv_goods_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //先判断有无选择商品
                if(orderList.size()>0){
                    // Checkout passes the box id and the total as text, e.g. allMoney 12.5 becomes
                    // "12.5", then finishes this screen.
                    Intent intent = new Intent(mContext, SureOrderActivity.class);
                    intent.putExtra("box_no", box_id);
                    intent.putExtra("money",""+allMoney);
                    startActivity(intent);
                    finish();
                }else {
                    showToast("请选择商品");
                }
            }
        });
        niv_goods_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The badge opens the cart popup only when at least one unit is in the cart.
                if(goodsAllNum != 0){
                    selectGoods();
                }
            }
        });
        //搜索商品
        et_addGoods_search_mybox = getView(R.id.et_addGoods_search_mybox);
        //键盘监听 虚拟键盘被点击
        et_addGoods_search_mybox.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Enter takes the current text as the search name and reloads page 1 of the
                // selected category.
                if(i == KeyEvent.KEYCODE_ENTER){
                   page = 1;
                   name = et_addGoods_search_mybox.getText().toString();
                   //加载商品列表
                   boxGoodsList(goodsType);
               }
                // Returning false leaves the key event unconsumed, so the field still handles it.
                return false;
            }
        });
        //监听文本框改变
        et_addGoods_search_mybox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //在文本框内容改变之前调用，将改变之前文本框的内容作为参数放回，供开发者参考
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //文本框的内容发生改变之后调用，最新的文本框内容会作为参数返回

            }
            @Override
            public void afterTextChanged(Editable editable) {//afterTextChanged方法，最新的文本框会作为参数返回，同时Editable参数可以设置新的值
                //在文本框被改变后时候被调用
               if(et_addGoods_search_mybox.getText().toString().isEmpty()){
                   // Emptying the box drops the search name and reloads page 1 of the current
                   // category; non-empty edits wait for Enter.
                   name = "";
                    //等于空值的时候重新加载商品列表
                    page = 1;
                    boxGoodsList(goodsType);
               }
            }
      });
        //箱柜商品列表
        boxGoodsList(goodsType);
        //商品分类列表
        getGoodsType();
        //购物车选中数量
        orderMoney();
    }

    /**
     * Sets up the title bar; the back arrow only finishes this screen.
     */
    private void initTop() {
        TextView topText = getView(R.id.tv_title);
        TextView topFAN = getView(R.id.tv_title_fan);
        topFAN.setVisibility(View.VISIBLE);
        topText.setText("商品列表");
        ImageView topLeft = getView(R.id.iv_title_back);
        topLeft.setVisibility(View.VISIBLE);
        topLeft.setImageResource(R.mipmap.top_back_arrow);
        topLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 购物车
     */
    private void selectGoods() {
        // The popup is anchored to line_add_goods and has its own badge, total, clear and checkout
        // views; they share ids with the main screen but are looked up inside the popup view.
        ShowPupopWindow popupWindow = new ShowPupopWindow(this);
        popupWindow.shoppingCar(findViewById(R.id.line_add_goods));
        View view = popupWindow.getView();

        TextView clear = (TextView) view.findViewById(R.id.tv_shopping_car_clear);
        NumImageView niv_order_num = (NumImageView) view.findViewById(R.id.niv_goods_num);
        TextView tv_order_money = (TextView) view.findViewById(R.id.tv_goods_all_money);
        TextView tv_order_btn = (TextView) view.findViewById(R.id.tv_goods_btn);

        ListView lv_shopping_car_goods = (ListView) view.findViewById(R.id.lv_shopping_car_goods);

        // The popup shows the totals at opening time; the quantity listener below refreshes them.
        niv_order_num.setNum(goodsAllNum);
        tv_order_money.setText("￥" + allMoney);
        niv_order_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the popup badge just closes the popup.
                popupWindow.dismiss();
            }
        });
        //清空
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                // The popup closes first, then clearCar empties the cart and zeroes every count
                // and total.
                clearCar();
            }
        });

        //结算
        tv_order_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //先判断有无选择商品
                if(orderList.size()>0){
                    Intent intent = new Intent(mContext, SureOrderActivity.class);
                    intent.putExtra("box_no", box_id);
                    intent.putExtra("money",""+allMoney);
                    startActivity(intent);
                    finish();
                }else {
                    showToast("请选择商品");
                }
            }
        });

        // This local adapter shadows the field of the same name, which is why the goods list is
        // refreshed through MyBoxActivity.this.adapter below.
        final ShoppingCarAdapter adapter = new ShoppingCarAdapter(mContext, orderList);
        lv_shopping_car_goods.setAdapter(adapter);

        adapter.setOnOrderListener(new ShoppingCarAdapter.OnOrderListener() {
            @Override
            public void OnAddSubtract(View v, int position) {
                switch (v.getId()) {
                    case R.id.iv_shopping_car_add:
                        // Adding is capped at stock: with stock 2 and count 2 nothing changes and
                        // nothing is saved, but the shared refresh at the end still runs.
                        if (orderList.get(position).getGoods_num() < orderList.get(position).getStock_num()) {
                            orderList.get(position).setGoods_num(orderList.get(position).getGoods_num() + 1);
                            goodsAllNum = goodsAllNum + 1;
                            allMoney = MoneyMath.plus(allMoney,orderList.get(position).getGoods_price());
                            //存
                            datasave.setDataList("buy", orderList);
                            settingNum(position);
                        }
                        break;
                    case R.id.iv_shopping_car_jian:
                        // A count above 0 is lowered and the totals adjusted; settingNum then
                        // copies the new count to matching goods rows before a zero entry is
                        // removed, because settingNum reads orderList at this position.
                        if (orderList.get(position).getGoods_num() > 0) {
                            orderList.get(position).setGoods_num(orderList.get(position).getGoods_num() - 1);
                            goodsAllNum = goodsAllNum - 1;
                            allMoney = MoneyMath.minus(allMoney,orderList.get(position).getGoods_price());
                            datasave.setDataList("buy", orderList);
                        } else {
                            orderList.get(position).setGoods_num(0);
                        }
                        settingNum(position);

                        // Example: count 1 becomes 0, settingNum shows 0 on the goods row, then
                        // the entry leaves the cart and the cart is saved again.
                        if (orderList.get(position).getGoods_num() == 0) {
                            orderList.remove(position);
                            datasave.setDataList("buy", orderList);
                        }
                        break;
                }

                //当购物车中数据为0时，自动销毁
                if (orderList.size() == 0) {
                    popupWindow.dismiss();
                }
                // The goods list is refreshed so its counts follow the cart, then both the popup
                // and the main badge and total are updated.
                MyBoxActivity.this.adapter.notifyDataSetChanged();
                //更新数据
                niv_order_num.setNum(goodsAllNum);
                tv_order_money.setText("￥" + allMoney);
                niv_goods_num.setNum(goodsAllNum);
                tv_goods_all_money.setText("￥" + allMoney);

            }
        });
    }

    /**
     * 箱柜商品列表
     */
    private void boxGoodsList(String cate_id) {
        // Both default to "0" when nothing is stored.
        String user_id = sharesUtils.readString("user_id","0");
        String login_token = sharesUtils.readString("login_token","0");

        Map<String, String> param = new HashMap<>();
        param.put("user_id", user_id);
        param.put("login_token", login_token);
        param.put("box_no",box_id);
        param.put("cate_id",cate_id);
        param.put("school_id",school_id);
        param.put("order_origin","1");
        // Page and search name come from the fields, so callers set page and name before calling.
        param.put("page",""+page);
        param.put("goods_name", name);
        OkHttpUtils.post().url(LoadUrl.boxGoodsList).params(param).build()
                .execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络错误，请稍后重试");;
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject jsonobject;
                try {
                    jsonobject = new JSONObject(response);
                    String return_Code = jsonobject.getString("return_code");
                    // Only return code "200" is handled; any other code leaves the lists as they
                    // were, and a parse error is only printed.
                    if (return_Code.equals("200")) {
                        // Page 1 means a new query, so the old rows are dropped before the new
                        // ones are appended.
                        if(page == 1){
                            //刷新后清空
                            goodsList.clear();
                        }
                        AddGoodsListBean goodsListBean = new GsonUtil().getJsonObject(response.toString(), AddGoodsListBean.class);
                        goodsList.addAll(goodsListBean.getReturn_data());
                        //返回数据时候 判断集合中有无购物车的商品
                        orderList = datasave.getDataLists("buy");
                        //双层遍历 更改显示数量
                        for(int index_1 = 0;index_1<orderList.size();index_1++){
                            // Matching by goods_id copies saved cart counts onto fresh rows; e.g.
                            // a cart entry with id 7 and count 2 makes the loaded row for id 7
                            // show 2.
                            for(int index_2 = 0;index_2<goodsList.size();index_2++){
                                if(orderList.get(index_1).getGoods_id() == goodsList.get(index_2).getGoods_id()){//看起来效率低，暂未找到好的解决方案
                                    goodsList.get(index_2).setGoods_num(orderList.get(index_1).getGoods_num());
                                }
                            }
                        }
                        // The adapter is created on the first response and bound to goodsList;
                        // later responses change that same list and only notify.
                        if(adapter == null){
                            adapter = new GoodsListAdapter(mContext,goodsList, true);
                            lv_goods_list_mybox.setAdapter(adapter);
                        }else{
                            adapter.notifyDataSetChanged();
                        }

                        // A first page of under 6 rows turns load-more off; 6 or more turns it
                        // back on.
                        if(page == 1){
                            if (goodsList.size() < 6) {
                                lv_goods_list_mybox.setPullLoadEnableEnd(false);
                            }else {
                                lv_goods_list_mybox.setPullLoadEnableEnd(true);
                            }
                        }
                        // An empty page turns load-more off whatever page it is.
                        if (goodsListBean.getReturn_data().size() == 0) {
                            lv_goods_list_mybox.setPullLoadEnableEnd(false);
                        }

                        //商品加减
                        adapter.setOnAddAndSubtractListener(new GoodsListAdapter.OnAddAndSubtractListener() {
                            // This listener is set again on every successful response.
                            @Override
                            public void OnAddSubtract(View v, int position) {
                                //点击商品列表和购物车列表都会更新数量
                                switch (v.getId()) {
                                    case R.id.iv_addGoods_add:
                                        // Same stock cap as the cart popup; addOrder runs after
                                        // the totals are updated.
                                        if (goodsList.get(position).getGoods_num() < goodsList.get(position).getStock_num()) {
                                            goodsList.get(position).setGoods_num(goodsList.get(position).getGoods_num() + 1);
                                            goodsAllNum = goodsAllNum + 1;
                                            allMoney = MoneyMath.plus(allMoney,goodsList.get(position).getGoods_price());
                                            //将更新的数量保存到订单中
                                            addOrder(position);
                                        }
                                        break;
                                    case R.id.iv_addGoods_jian:
                                        if (goodsList.get(position).getGoods_num() > 0) {
                                            goodsList.get(position).setGoods_num(goodsList.get(position).getGoods_num() - 1);
                                            goodsAllNum = goodsAllNum - 1;
                                            allMoney = MoneyMath.minus(allMoney,goodsList.get(position).getGoods_price());
                                            // The cart entry with the same goods id takes the new
                                            // count and is saved here before delOrder runs. When
                                            // the count reaches 0, delOrder removes the matching
                                            // entry and saves again.
                                            for (int i = 0; i < orderList.size(); i++){
                                                if(orderList.get(i).getGoods_id() == goodsList.get(position).getGoods_id()){
                                                    orderList.get(i).setGoods_num(goodsList.get(position).getGoods_num());
                                                }
                                            }
                                            datasave.setDataList("buy", orderList);
                                        }
                                        // Checked even when the count was already 0, so delOrder
                                        // removes any matching cart entry either way.
                                        if (goodsList.get(position).getGoods_num() == 0) {

                                            delOrder(position);
                                        }
                                        break;
                                }
                                // The main badge and total are refreshed after either button.
                                niv_goods_num.setNum(goodsAllNum);
                                tv_goods_all_money.setText("￥" + allMoney);
                            }
                        });
                    }
                } catch (JSONException e) {e.printStackTrace();}
            }
        });
    }

    /**
     * 商品分类列表
     */
    private void getGoodsType() {
        // These default to "" here, unlike the "0" defaults in boxGoodsList.
        String user_id = sharesUtils.readString("user_id","");
        String login_token = sharesUtils.readString("login_token","");
        String school_id = sharesUtils.readString("school_id", "");
        // Cleared before the request so the response never appends to old categories.
        typeList.clear();

        OkHttpUtils.post()
                .url(LoadUrl.getGoodsType)
                .addParams("user_id", user_id)
                .addParams("login_token", login_token)
                .addParams("school_id", school_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误，请稍后重试");;
                    }
                    @Override
                    public void onResponse(String response, int id) {

                        JSONObject jsonobject;
                        try {
                            jsonobject = new JSONObject(response);
                            String return_Code = jsonobject.getString("return_code");
                            if (return_Code.equals("200")) {

                                AddGoodsTypeBean goodsListBean = new GsonUtil().getJsonObject(response.toString(), AddGoodsTypeBean.class);
                                typeList.addAll(goodsListBean.getReturn_data());
                                //添加全部
                                AddGoodsTypeBean.ReturnDataBean type = new AddGoodsTypeBean.ReturnDataBean();
                                // This added entry has id "0", the same value goodsType starts
                                // with, so it selects all goods.
                                type.setCate_name("全部");
                                type.setCate_id("0");
                                typeList.add(0, type);
                                // A new adapter is made on each load, so the selection highlight
                                // starts fresh.
                                typeAdapter = new GoodsTypeAdapter(mContext,typeList);
                                lv_goods_type_mybox.setAdapter(typeAdapter);
                            }
                        } catch (JSONException e) {e.printStackTrace();}
                    }
                });
    }
    /**
     * 购物车添加订单
     * @param position
     */
    private void addOrder(int position) {

        // A count that just became 1 means the item is not in the cart yet, so the bean itself is
        // appended; higher counts update the entry with the same goods_id.
        if (goodsList.get(position).getGoods_num() == 1) {
            orderList.add(goodsList.get(position));
        } else {
            for (int i = 0; i < orderList.size(); i++){
                if(orderList.get(i).getGoods_id() == goodsList.get(position).getGoods_id()){
                    orderList.get(i).setGoods_num(goodsList.get(position).getGoods_num());
                }
            }
        }
        // The cart is saved after every add.
        datasave.setDataList("buy", orderList);
    }
    //购物车删除
    private void delOrder(int position) {
        // Entries whose goods_id matches the goods row are removed, with a save after each
        // removal.
        for(int i = 0;i<orderList.size();i++){
            if(orderList.get(i).getGoods_id() == goodsList.get(position).getGoods_id()){
                orderList.remove(i);
                datasave.setDataList("buy", orderList);
            }
        }
    }
    /**
     * 当购物车中和原数据同步
     *
     * @param position
     */
    private void settingNum(int position) {
        // The position indexes orderList, not goodsList; when the cart is empty every goods row's
        // count is set to 0.
        for (int i = 0; i < goodsList.size(); i++) {
            if (orderList.size()>0) {
                if(orderList.get(position).getGoods_id() == goodsList.get(i).getGoods_id()){
                    goodsList.get(i).setGoods_num(orderList.get(position).getGoods_num());
                }
            }else {
                goodsList.get(i).setGoods_num(0);
            }
        }
    }
    //清空
    private void clearCar() {
        //购物车清空
        orderList.clear();
        // The store is emptied too, so a later goods response finds no saved counts to copy back.
        datasave.setDataList("buy", orderList);
        //数量清空
        for (int j = 0; j < goodsList.size(); j++) {
            // Zeroes the counts shown on every loaded goods row.
            goodsList.get(j).setGoods_num(0);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        //金额清空
        allMoney = 0;
        goodsAllNum = 0;
        niv_goods_num.setNum(goodsAllNum);
        tv_goods_all_money.setText("￥" + allMoney);
    }
    /**
     * 购物车已选商品数目和累计金额
     */
    private void orderMoney() {
        // Reads the saved cart and adds price times count for each entry, e.g. entries of 3.5 × 2
        // and 1 × 4 give 11.0 and 6 units; += builds on the current totals, which are 0 when
        // initView calls this.
        orderList = datasave.getDataLists("buy");

        for (int i = 0; i < orderList.size(); i++) {
            allMoney += orderList.get(i).getGoods_price() * orderList.get(i).getGoods_num();
            goodsAllNum += orderList.get(i).getGoods_num();
        }
        niv_goods_num.setNum(goodsAllNum);
        tv_goods_all_money.setText("￥" + allMoney);
    }

    private void onLoad() {
        // Stops both the refresh and load-more indicators, then stamps the current local time as
        // the refresh time.
        lv_goods_list_mybox.stopRefresh();
        lv_goods_list_mybox.stopLoadMore();
        lv_goods_list_mybox.setRefreshTime(new Date().toLocaleString());
    }
    private XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {
        //刷新
        @Override
        public void onRefresh() {
            page = 1;
            boxGoodsList(goodsType);
            // Runs right after the request is sent, so the indicator stops before the response
            // arrives.
            onLoad();
        }
        //加载更多
        @Override
        public void onLoadMore() {
                // With page above 1, the response appends the next page to goodsList.
                page++;
                boxGoodsList(goodsType);
                onLoad();
        }
    };
    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the foreground always empties the cart, both in memory and in the persisted
        // "buy" list, along with the counts and totals shown, so a cart only lasts while this
        // screen stays visible.
        clearCar();
    }
}
