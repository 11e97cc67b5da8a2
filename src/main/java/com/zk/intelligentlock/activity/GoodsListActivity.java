/*
 * Shows the goods of one box (box_no from the launching Intent), lets the user pick quantities
 * into a cart, and passes the cart total to SureOrderActivity. initView wires the views, then
 * starts the paged goods request, the category request, the promotion-hint request and a local
 * cart-total calculation. The cart is held in orderList and saved under the key "buy" through
 * ListDatasave after each change. Each goods-list response reloads the cart from storage and
 * copies its counts onto goodsList by goods id. goodsAllNum and allMoney are running totals that
 * each add or subtract updates, and they are shown in both the bottom bar and the cart popup.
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
import com.zk.intelligentlock.bean.OrderScanTopBean;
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

public class GoodsListActivity extends BaseActivity {
	/**
	 * Promotion entries from orderScanTopActivity are appended here; only the first entry's name
	 * is ever displayed.
	 */
	List<OrderScanTopBean.ReturnDataBean> list=new ArrayList<>();
	private NumImageView niv_goods_num;
	private TextView tv_goods_all_money;
	/**
	 * Total units across the cart; it is raised or lowered by one per add or subtract tap and
	 * reset to 0 by clearCar.
	 */
	private int goodsAllNum = 0;
	private int goods_num = 0;
	private TextView tv_goods_btn;
	private XListView lv_goods_list;
	private ListView lv_goods_type;
	private ListDatasave datasave;
	private GoodsListAdapter adapter;
	/**
	 * Rows shown in the goods list: a page-1 response replaces them, and later pages are appended.
	 */
	private List<AddGoodsListBean.ReturnDataBean> goodsList = new ArrayList<>();
	private String box_no;
	/**
	 * 1-based page number sent with each goods request; changing the category, searching or
	 * pulling to refresh resets it to 1.
	 */
	private int page = 1;
	private List<AddGoodsTypeBean.ReturnDataBean> typeList = new ArrayList<>();
	private GoodsTypeAdapter typeAdapter;
	/**
	 * Category id sent as cate_id; "0" matches the 全部 entry that getGoodsType inserts at index 0
	 * of typeList.
	 */
	private String goodsType = "0";
	private SharesUtils sharesUtils;
	/**
	 * Cart entries, each carrying its chosen goods_num; addOrder can put the very same object that
	 * sits in goodsList into this list.
	 */
	private List<AddGoodsListBean.ReturnDataBean> orderList = new ArrayList<>();
	/**
	 * Running cart total: MoneyMath adds or subtracts one unit price per tap, and orderMoney seeds
	 * it from storage.
	 */
	private double allMoney;
	private ShoppingCarAdapter shoppingCarAdapter;
	private TextView tv_order_btn;
	private String school_id;
	private List<OrderScanTopBean.ReturnDataBean> activityList=new ArrayList<>();
	private TextView tv_top_hint;
	private LinearLayout line_top_hint;
	private int discount_id;
	/**
	 * Search text sent as goods_name; empty sends no name filter.
	 */
	private String name="";
	private EditText et_addGoods_search;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_claim_add_goods;
	}

	@Override
	public void initView() {
		initStatusBar(R.color.color_f8);
		super.initView();
		initTop();

		sharesUtils = new SharesUtils(mContext);
		school_id = sharesUtils.readString("school_id", "");
		// Storage is opened under "orderList"; the cart itself is read and written under the key
		// "buy".
		datasave = new ListDatasave(mContext, "orderList");
		box_no = getIntent().getStringExtra("box_no");
		// ▲ 底部悬浮窗布局控件
		line_top_hint = getView(R.id.line_top_hint);
		niv_goods_num = getView(R.id.niv_goods_num);
		tv_goods_all_money = getView(R.id.tv_goods_all_money);
		// ▲ 左侧类型列表
		lv_goods_type = getView(R.id.lv_goods_type);
		// ▲ 商品列表
		lv_goods_list = getView(R.id.lv_goods_list);
		lv_goods_list.setEmptyView(findViewById(R.id.iv_no_goods));
		lv_goods_list.setXListViewListener(xListViewListener);
		// Paging starts enabled; each page-1 response then enables or disables it according to how
		// many rows came back.
		lv_goods_list.setPullLoadEnableEnd(true);
		// ▲顶部
		tv_top_hint=(TextView) getView(R.id.tv_top_hint);
		tv_top_hint.setVisibility(View.VISIBLE);
		lv_goods_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					// Marks the tapped category, then reloads page 1 with its cate_id; index 0 is
					// 全部 with id "0".
					typeAdapter.changeSelected(i);
					goodsType = typeList.get(i).getCate_id();
					page = 1;
					boxGoodsList(goodsType);
			}
		});
		// ▲ 去结算按钮
		tv_goods_btn = getView(R.id.tv_goods_btn);
		tv_goods_btn.setText("去结算");
		// 点击时判断选购商品数量是否存在，存在点击可跳转，否则提示
		tv_goods_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Settling needs at least one cart entry; the total is passed as a string extra,
				// e.g. 7.5 becomes "7.5".
				if (orderList.size()>0) {
					Intent intent = new Intent(mContext, SureOrderActivity.class);
					intent.putExtra("box_no", box_no);
					intent.putExtra("money", allMoney + "");
					startActivity(intent);
				} else {
					showToast( "请选择商品");
				}
			}
		});
		// ▲ 购物车按钮
		niv_goods_num.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cart popup opens only when the cart holds at least one unit.
				if (goodsAllNum != 0) {
					selectGoods();
				}
			}
		});
		getView(R.id.iv_top_hint_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				line_top_hint.setVisibility(View.GONE);
			}
		});

		et_addGoods_search = getView(R.id.et_addGoods_search);

		et_addGoods_search.setOnKeyListener(new View.OnKeyListener(){
			@Override
			public boolean onKey(View v,int keyCode,KeyEvent event){
				// Enter runs the search: it takes the current text as the goods_name filter and
				// reloads from page 1.
				if(keyCode==KeyEvent.KEYCODE_ENTER){
					page = 1;
					name = et_addGoods_search.getText().toString();
					boxGoodsList(goodsType);
				}
				// Returning false leaves the key event unconsumed, so the EditText still handles
				// it normally.
				return false;
			}
		});

		et_addGoods_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// When the field is cleared, the name filter is dropped and page 1 is reloaded, so
				// the list returns to the whole category.
				if (et_addGoods_search.getText().toString().isEmpty()){
					name = "";
					page = 1;
					boxGoodsList(goodsType);
				}
			}
		});

		// The three network requests are asynchronous, so their responses may arrive in any order;
		// orderMoney runs synchronously from local storage.
		boxGoodsList(goodsType);

		getGoodsType();
		orderMoney();
		orderScanTopActivity();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/*
	*
	*
	* 获取订单顶部活动提示*/
	private void orderScanTopActivity(){
		String user_id = sharesUtils.readString("user_id","");
		String login_token = sharesUtils.readString("login_token","");
		sharesUtils.readString("school_id","");
		OkHttpUtils
				.post()
				.url(LoadUrl.orderScanTopActivity)
				.addParams("user_id",user_id)
				.addParams("login_token",login_token)
				.addParams("school_id","0")
				.addParams("box_no",box_no)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						showToast("网络错误，请稍后重试");
					}

					@Override
					public void onResponse(String response, int id) {
						try {
							JSONObject jsonObject=new JSONObject(response);
							// A reply other than 200 shows the server's message in the hint bar.
							if(jsonObject.getString("return_code").equals("200")){
								OrderScanTopBean orderScanTopBean=new GsonUtil().getJsonObject(response.toString(),OrderScanTopBean.class);
								List<OrderScanTopBean.ReturnDataBean> return_data=orderScanTopBean.getReturn_data();
								if(return_data!=null){
									// Entries are appended to list, so index 0 stays the first
									// entry received.
									list.addAll(return_data);
									if(list.size()>0){
										//赋值
										if(list.get(0).getDiscount_activity_name()!=null){
											line_top_hint.setVisibility(View.VISIBLE);
											tv_top_hint.setText(list.get(0).getDiscount_activity_name());
										}else {
											line_top_hint.setVisibility(View.GONE);
										}
									}else {
										line_top_hint.setVisibility(View.GONE);
									}
								}
							}else{
								line_top_hint.setVisibility(View.VISIBLE);
								tv_top_hint.setText(jsonObject.getString("return_msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}


	/*
	*
	* 设置布局
	* */
	private void initTop() {
		TextView tv_title = getView(R.id.tv_title);
		TextView tv_title_fan = getView(R.id.tv_title_fan);
		tv_title_fan.setVisibility(View.GONE);
		tv_title.setText("商品列表");
		ImageView iv_back = getView(R.id.iv_title_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setImageResource(R.mipmap.top_back_arrow);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// ▼ 购物车弹出框
	private void selectGoods() {
		// ▲ 显示弹出框
		final ShowPupopWindow pupopWindow = new ShowPupopWindow(this);
		// The popup is anchored on the line_add_goods view; its content view supplies every
		// control looked up below.
		pupopWindow.shoppingCar(findViewById(R.id.line_add_goods));
		View view =pupopWindow.getView();
		// ▲ 弹出框中的控件
		TextView tv_clear = (TextView) view.findViewById(R.id.tv_shopping_car_clear);
		NumImageView niv_order_num = (NumImageView) view.findViewById(R.id.niv_goods_num);
		final TextView tv_order_money = (TextView) view.findViewById(R.id.tv_goods_all_money);
		tv_order_btn = (TextView) view.findViewById(R.id.tv_goods_btn);
		//优惠消失
		TextView tv_topOrder_hint = (TextView) view.findViewById(R.id.tv_goods_mix_money);
		tv_topOrder_hint.setVisibility(View.GONE);
		tv_order_btn.setText("去结算");

		ListView lv_shopping_car_goods = (ListView) view.findViewById(R.id.lv_shopping_car_goods);
		// ▲ 对弹出框中的控件赋值 ****************************************************************************************************************************************
		niv_order_num.setNum(goodsAllNum);
		tv_order_money.setText("￥" + allMoney);
		// ▲ 核心 ****************************************************************************************************************************************************
		// ▲ 返回
		niv_order_num.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pupopWindow.dismiss();
			}
		});
		// ▲ 清空
		tv_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is closed before clearCar resets both lists, the bar and the totals.
				pupopWindow.dismiss();
				clearCar();
			}
		});
		// ▲ 点击按钮
		tv_order_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ( !orderList.isEmpty()) {
					// The cart is saved under "buy" before SureOrderActivity starts, and this
					// screen then finishes.
					loading.show(mContext, "订单正在处理中", true);
					datasave.setDataList("buy", orderList);
					Intent intent = new Intent(mContext, SureOrderActivity.class);
					intent.putExtra("box_no", box_no);
					intent.putExtra("money", allMoney + "");
					startActivity(intent);
					loading.hide();
					finish();
				} else {
					showToast( "请选择商品");
				}
			}
		});
		// ▲ 弹出框中商品控件的适配器及点击事件 ****************************************************************************************************************************
		shoppingCarAdapter = new ShoppingCarAdapter(mContext, orderList);
		lv_shopping_car_goods.setAdapter(shoppingCarAdapter);
		shoppingCarAdapter.setOnOrderListener(new ShoppingCarAdapter.OnOrderListener() {
			@Override
			public void OnAddSubtract(View v, int position) {
				switch (v.getId()) {
					// ▲ 加
					case R.id.iv_shopping_car_add:
						// Adding stops at stock: with stock_num 3 and goods_num 3, the tap changes
						// nothing.
						if (orderList.get(position).getGoods_num() < orderList.get(position).getStock_num()) {
							orderList.get(position).setGoods_num(orderList.get(position).getGoods_num() + 1);
							goodsAllNum++;
							allMoney = MoneyMath.plus(allMoney, orderList.get(position).getGoods_price());
							settingNum(position);
						}
						break;
					// ▲ 减
					case R.id.iv_shopping_car_jian:
						// At 0 the count stays 0 and no money is subtracted.
						if (orderList.get(position).getGoods_num() > 0) {
							orderList.get(position).setGoods_num(orderList.get(position).getGoods_num() - 1);
							goodsAllNum--;
							allMoney = MoneyMath.minus(allMoney, orderList.get(position).getGoods_price());
						}else {
							orderList.get(position).setGoods_num(0);
						}
						// settingNum runs before any removal, so position still points at this
						// entry and its new count (possibly 0) is copied onto the matching
						// goodsList row.
						settingNum(position);
						// A row that reaches 0 leaves the cart, which shifts the positions of
						// later rows.
						if (orderList.get(position).getGoods_num() == 0) {
							orderList.remove(position);
						}
						break;
				}
				// The cart is saved after every popup tap, so a reload in boxGoodsList sees the
				// same counts.
				datasave.setDataList("buy", orderList);
				// 如果数组为空时，购物车会自动消失
				if (orderList.size() == 0) {
					pupopWindow.dismiss();
				}
				// 刷新数据
				adapter.notifyDataSetChanged();
				niv_order_num.setNum(goodsAllNum);
				tv_order_money.setText("￥" + allMoney);
				// Both the popup and the bottom bar show the same totals after each tap.
				niv_goods_num.setNum(goodsAllNum);
				tv_goods_all_money.setText("￥" + allMoney);
			}
		});
	}

	/**
	 * Pull down reloads page 1; pull up requests the next page and appends it.
	 */
	private XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			page = 1;
			boxGoodsList(goodsType);
			// onLoad stops the header and footer right after the request is sent, before the
			// response arrives.
			onLoad();
		}
		@Override
		public void onLoadMore() {
			page++;
			boxGoodsList(goodsType);
			onLoad();
		}
	};

	// ▼解析商品列表
	private void boxGoodsList(String goodsType) {
		// Missing preferences are sent as "0".
		String user_id = sharesUtils.readString("user_id", "0");
		String login_token = sharesUtils.readString("login_token", "0");
		String school_id = sharesUtils.readString("school_id", "0");

		Map<String, String> map = new HashMap<>();
		map.put("user_id", user_id);
		map.put("login_token", login_token);
		map.put("box_no", box_no);
		map.put("cate_id", goodsType);
		map.put("school_id", school_id);
		map.put("order_origin", "1");
		map.put("page", page + "");
		map.put("goods_name", name);

		OkHttpUtils
				.post()
				.url(LoadUrl.orderScanList)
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
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getString("return_code").equals("200")) {
								// Page 1 replaces the rows and later pages append; the clearing
								// happens only after a 200 reply, so a failed reload keeps the old
								// rows.
								if (page==1){
									goodsList.clear();
								}

								AddGoodsListBean addGoodsListBean = new GsonUtil().getJsonObject(response.toString(), AddGoodsListBean.class);
								goodsList.addAll(addGoodsListBean.getReturn_data());
								goodsList.size();
								// 订单列表数据
								orderList = datasave.getDataLists("buy");
								// 两边数据判断对应的ID
								for (int i = 0; i < orderList.size(); i++) {
									// Copies cart counts onto the listed goods by id, e.g. a cart
									// entry for id 7 with count 3 makes the id-7 row show 3.
									for (int j = 0; j < goodsList.size(); j++) {
										if (orderList.get(i).getGoods_id() == goodsList.get(j).getGoods_id()) {
											goodsList.get(j).setGoods_num(orderList.get(i).getGoods_num());
										}
									}
								}

								// The adapter is created on the first successful response; later
								// responses only notify it, because goodsList is the same list
								// object.
								if (adapter == null) {
									adapter = new GoodsListAdapter(mContext, goodsList, true);
									lv_goods_list.setAdapter(adapter);
								} else {
									adapter.notifyDataSetChanged();
								}
								// With fewer than 6 rows on page 1 (e.g. 4), paging is disabled;
								// with 6 or more it is enabled.
								if (page==1){
									if (goodsList.size()<6){
										lv_goods_list.setPullLoadEnableEnd(false);
									}else {
										lv_goods_list.setPullLoadEnableEnd(true);
									}
								}
								// Any page that returns no rows disables further paging.
								if (addGoodsListBean.getReturn_data().size()==0){
									lv_goods_list.setPullLoadEnableEnd(false);
								}

								// ▼其他
								adapter.setOnAddAndSubtractListener(new GoodsListAdapter.OnAddAndSubtractListener() {
									@Override
									public void OnAddSubtract(View v, int position) {
										// The listener is attached again on each successful
										// response, and each tap updates goodsList, the cart and
										// the totals together.
										switch (v.getId()) {
											// ▲加
											case R.id.iv_addGoods_add:
												// Adding is capped at stock_num; e.g. 0→1 puts the
												// goods into the cart through addOrder, and 1→2
												// updates its count there.
												if (goodsList.get(position).getGoods_num() < goodsList.get(position).getStock_num()) {
													goodsList.get(position).setGoods_num(goodsList.get(position).getGoods_num() + 1);
													goodsAllNum++;
													allMoney = MoneyMath.plus(allMoney, goodsList.get(position).getGoods_price());
													addOrder(position);
												}
												break;
												// ▲减
											case R.id.iv_addGoods_jian:
												// The matching cart entry is given the new count by
												// goods id and the cart is saved; at 0 nothing
												// changes.
												if (goodsList.get(position).getGoods_num() > 0) {
													goodsList.get(position).setGoods_num(goodsList.get(position).getGoods_num() - 1);
													goodsAllNum--;
													allMoney = MoneyMath.minus(allMoney, goodsList.get(position).getGoods_price());
													// 同步订单列表中对应商品的数量
													for (int i = 0; i < orderList.size(); i++) {
														if (orderList.get(i).getGoods_id() == goodsList.get(position).getGoods_id()) {
															orderList.get(i).setGoods_num(goodsList.get(position).getGoods_num());
														}
													}
													datasave.setDataList("buy", orderList);
												}
												// Reaching 0 removes the goods from the cart by id.
												if (goodsList.get(position).getGoods_num() == 0) {
													delOrder(position);
												}
												break;

										}
										// Only the bottom bar is refreshed here; the goods rows
										// were already notified by the adapter tap.
										niv_goods_num.setNum(goodsAllNum);
										tv_goods_all_money.setText("￥" + allMoney);
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	// ▼解析商品类型
	private void getGoodsType() {
		String user_id = sharesUtils.readString("user_id", "");
		String login_token = sharesUtils.readString("login_token", "");
		sharesUtils.readString("school_id", "");

		// The list is cleared before the request so the categories are rebuilt from the reply.
		typeList.clear();
		OkHttpUtils
				.post()
				.url(LoadUrl.orderScan)
				.addParams("user_id",user_id)
				.addParams("login_token",login_token)
				.addParams("school_id","0")
				.addParams("box_no",box_no)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						showToast("网络错误，请稍后重试");
					}

					@Override
					public void onResponse(String response, int id) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getString("return_code").equals("200")) {
								AddGoodsTypeBean addGoodsTypeBean = new GsonUtil().getJsonObject(response.toString(), AddGoodsTypeBean.class);

								// Server categories come first, then 全部 with id "0" is inserted at
								// index 0, matching the initial goodsType.
								typeList.addAll(addGoodsTypeBean.getReturn_data());

								AddGoodsTypeBean.ReturnDataBean returnDataBean = new AddGoodsTypeBean.ReturnDataBean();
								returnDataBean.setCate_name("全部");
								returnDataBean.setCate_id("0");
								typeList.add(0, returnDataBean);

								// A new adapter is built for the rebuilt list on each successful
								// reply.
								typeAdapter = new GoodsTypeAdapter(mContext, typeList);
								lv_goods_type.setAdapter(typeAdapter);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	// ▼增加订单列表
	private void addOrder(int position) {
		// A count of exactly 1 means this tap took the goods from 0, so the goodsList object
		// itself is added to the cart; higher counts update the entry with the same goods id.
		if (goodsList.get(position).getGoods_num() == 1) {
			orderList.add(goodsList.get(position));
		} else {
			for (int i = 0; i < orderList.size(); i++) {
				if (orderList.get(i).getGoods_id() == goodsList.get(position).getGoods_id()) {
					orderList.get(i).setGoods_num(goodsList.get(position).getGoods_num());
				}
			}
		}
		datasave.setDataList("buy", orderList);
	}

	// ▼删除订单列表
	private void delOrder(int position) {
		// Removes the cart entry whose goods id matches the row and saves the cart after the
		// removal.
		for (int i = 0; i < orderList.size(); i++) {
			if (orderList.get(i).getGoods_id() == goodsList.get(position).getGoods_id()) {
				orderList.remove(i);
				// 数据更新本地，取出再和集合对比操作
				datasave.setDataList("buy", orderList);
			}
		}
	}

	// ▼重置租借数量
	private void settingNum(int position) {
		// Copies the cart count at position onto every goodsList row with the same id; if the cart
		// is empty, every row is reset to 0.
		for (int i = 0; i < goodsList.size(); i++) {
			if (orderList.size() > 0) {
				if (orderList.get(position).getGoods_id() == goodsList.get(i).getGoods_id()) {
					goodsList.get(i).setGoods_num(orderList.get(position).getGoods_num());
				}
			} else {
				goodsList.get(i).setGoods_num(0);
			}
		}
	}

	// ▼清空购物车（保证了始终更改的是同一个orderList集合）
	private void clearCar() {
		orderList.clear();
		datasave.setDataList("buy", orderList);
		// Row counts are zeroed so the goods list matches the empty cart.
		for (int i = 0; i < goodsList.size(); i++) {
			goodsList.get(i).setGoods_num(0);
		}
		adapter.notifyDataSetChanged();

		// Totals are reset directly instead of being recomputed from the now-empty cart.
		allMoney = 0;
		goodsAllNum = 0;
		niv_goods_num.setNum(goodsAllNum);
		tv_goods_all_money.setText("￥" + allMoney);
	}

	// ▼根据本地保存的订单计算总数量和总金额
	private void orderMoney() {
		// Adds price × count for each saved entry onto the current totals, e.g. 3.0×2 plus 1.5×1
		// gives 7.5 and 3 units when starting from 0.
		orderList = datasave.getDataLists("buy");
		for (int i = 0; i < orderList.size(); i++) {
			allMoney += orderList.get(i).getGoods_price()*orderList.get(i).getGoods_num();
			goodsAllNum += orderList.get(i).getGoods_num();
		}
		niv_goods_num.setNum(goodsAllNum);
		tv_goods_all_money.setText("￥" + allMoney);
	}

	// ▼刷新时间
	private void onLoad() {
		// Ends both the pull-to-refresh and the load-more states and stamps the header with the
		// current local time.
		lv_goods_list.stopRefresh();
		lv_goods_list.stopLoadMore();
		lv_goods_list.setRefreshTime(new Date().toLocaleString());
	}

	/**
	 * Saves the cart whenever the screen stops.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		datasave.setDataList("buy", orderList);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroying the screen empties the cart and saves that empty cart under "buy".
		orderList.clear();
		datasave.setDataList("buy", orderList);
	}
}
