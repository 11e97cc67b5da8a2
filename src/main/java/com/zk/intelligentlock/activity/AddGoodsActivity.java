/*
 * Screen for choosing goods to restock a box. It fetches the category list, a paged goods list
 * filtered by category and typed name, and the box's fee limits, then lets the user raise or lower
 * a count on each item. Chosen items form a cart (orderList) that datasave stores under the key
 * "javaBean" after each change; repairList and orderMoney read it back. goodsAllNum and allMoney
 * are running totals kept in step with every add or subtract, and each change compares allMoney
 * with price (minimum) and max_price (maximum) to set the submit buttons' text and clickability.
 * applyRepair sends the cart as comma-joined goods codes and counts and closes the screen on a 200
 * code.
 */
package com.zk.intelligentlock.activity;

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
 * 补货
 */
public class AddGoodsActivity extends BaseActivity {

	private Map<String, String> goods_info;
	/**
	 * Rows shown in lv_goods_list. Page 1 replaces the contents and later pages append. The
	 * adapter wraps this same list, so it is cleared and filled in place and never reassigned.
	 */
	private List<AddGoodsListBean.ReturnDataBean> goodsList = new ArrayList<>();
	private GoodsListAdapter adapter;
	private int goods_num = 0;
	private String school_id;
	/**
	 * 1-based page sent to the server. It is reset to 1 on a category change, a search, clearing
	 * the search box and pull refresh, and raised by load-more.
	 */
	private int page = 1;
	private SharesUtils sharesUtils;
	private String user_id, box_id;
	private String login_token;
	private ListView lv_goods_type;
	private List<AddGoodsTypeBean.ReturnDataBean> typeList = new ArrayList<>();
	/**
	 * Category id sent as cate_id; "0" matches the "全部" entry that getRepairType puts at the top
	 * of typeList.
	 */
	private String goodsType = "0";
	private GoodsTypeAdapter typeAdapter;
	private XListView lv_goods_list;
	private NumImageView niv_goods_num;
	private TextView tv_goods_all_money, tv_goods_mix_money, tv_goods_btn,
			tv_add_goods_price_old, tv_order_mix_money, tv_order_btn,
			tv_top_hint;
	/**
	 * Cart entries, each holding its chosen goods_num. repairList and orderMoney replace it with
	 * the list read from datasave. Entries added by addOrder are the same objects as the goodsList
	 * rows, so a count set on one shows on the other.
	 */
	private List<AddGoodsListBean.ReturnDataBean> orderList = new ArrayList<>();
	/**
	 * Cart total. Each step moves it by one unit price through MoneyMath; only orderMoney adds
	 * price times count for every entry.
	 */
	private double allMoney = 0;
	private int goodsAllNum;
	private ListDatasave datasave;
	/**
	 * Minimum amount (min_fee), kept as a string and parsed on every check. It stays "0" until the
	 * fee response arrives.
	 */
	private String price = "0";
	private RelativeLayout rl_add_goods_price;
	private LinearLayout ll_line_add_goods, line_top_hint;
	private EditText et_addGoods_search;
	private String name = "";
	/**
	 * Upper limit (max_fee). While it is "0", any total above 0 takes the over-limit branch of the
	 * checks.
	 */
	private String max_price = "0";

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
		user_id = sharesUtils.readString("user_id", "");
		login_token = sharesUtils.readString("login_token", "");
		school_id = sharesUtils.readString("school_id", "0");
		box_id = this.sharesUtils.readString("boxId", "");
		// The cart is always read and written under the key "javaBean" inside this store.
		datasave = new ListDatasave(mContext, "orderList");

		line_top_hint = getView(R.id.line_top_hint);
		line_top_hint.setVisibility(View.VISIBLE);
		tv_top_hint = getView(R.id.tv_top_hint);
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
		lv_goods_list.setPullLoadEnableEnd(true);
		// Picking a category highlights it, switches cate_id and reloads from page 1. The current
		// search name is kept, so both filters apply together.
		lv_goods_type
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						typeAdapter.changeSelected(position);
						goodsType = typeList.get(position).getCate_id();
						page = 1;
						repairList(goodsType);
					}
				});
		// The cart popup opens only when at least one item has been counted.
		niv_goods_num.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (goodsAllNum == 0) {
					return;
				}
				selectGoods();
			}
		});
		getView(R.id.iv_top_hint_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getView(R.id.line_top_hint).setVisibility(View.GONE);
					}
				});
		et_addGoods_search = getView(R.id.et_addGoods_search);
		// Enter starts a search from page 1 with the current text. Returning false lets the key
		// event go on to the EditText.
		et_addGoods_search.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					page = 1;
					name = et_addGoods_search.getText().toString();
					repairList(goodsType);
				}
				return false;
			}
		});
		et_addGoods_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			// Emptying the box drops the name filter and reloads page 1. Other edits wait for
			// Enter.
			@Override
			public void afterTextChanged(Editable s) {
				if (et_addGoods_search.getText().toString().isEmpty()) {
					name = "";
					page = 1;
					repairList(goodsType);
				}
			}
		});
		// These are three separate requests whose callbacks can arrive in any order. Until the fee
		// reply sets price and max_price, the limit checks compare against "0".
		getBoxHandlingFee();
		getRepairType();
		repairList(goodsType);
	}

	private void initTop() {
		tv_goods_btn = getView(R.id.tv_goods_btn);
		TextView tvTitle = getView(R.id.tv_title);
		tv_goods_btn.setText("补货");
		tv_goods_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				applyRepair();
			}
		});
		tvTitle.setText("盒子补货");
		ImageView mIvTitleBack = getView(R.id.iv_title_back);
		mIvTitleBack.setVisibility(View.VISIBLE);
		mIvTitleBack.setImageResource(R.mipmap.top_back_arrow);
		mIvTitleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	/**
	 * Opens the cart popup anchored on line_add_goods and wires its own count badge, total and
	 * submit button. Each add or subtract edits orderList, saves it, copies the count into
	 * goodsList through settingNum, and then refreshes both the popup and the main bar.
	 */
	private void selectGoods() {
		final ShowPupopWindow popupWindow = new ShowPupopWindow(this);
		popupWindow.shoppingCar(findViewById(R.id.line_add_goods));
		View view = popupWindow.getView();
		TextView tv_shopping_car_clear = (TextView) view
				.findViewById(R.id.tv_shopping_car_clear);
		final NumImageView niv_order_num = (NumImageView) view
				.findViewById(R.id.niv_goods_num);
		final TextView tv_order_money = (TextView) view
				.findViewById(R.id.tv_goods_all_money);
		// Held in a field so the limit checks in the listener below can update this popup button
		// together with the main one.
		tv_order_btn = (TextView) view.findViewById(R.id.tv_goods_btn);
		tv_order_mix_money = (TextView) view
				.findViewById(R.id.tv_goods_mix_money);
		tv_order_mix_money.setVisibility(View.GONE);
		ListView lv_shopping_car_goods = (ListView) view
				.findViewById(R.id.lv_shopping_car_goods);
		niv_order_num.setNum(goodsAllNum);
		tv_order_money.setText("￥" + allMoney);

		niv_order_num.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		tv_shopping_car_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				clearCar();
			}
		});
		tv_order_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyRepair();
			}
		});
		final ShoppingCarAdapter adapter = new ShoppingCarAdapter(mContext,
				orderList);
		lv_shopping_car_goods.setAdapter(adapter);
		adapter.setOnOrderListener(new ShoppingCarAdapter.OnOrderListener() {
			@Override
			public void OnAddSubtract(View view, int num) {
				switch (view.getId()) {
				// Adding stops at stock_num. For example, with a stock of 3 and a count of 3, the
				// tap changes nothing.
				case R.id.iv_shopping_car_add:
					if (orderList.get(num).getGoods_num() < orderList.get(num)
							.getStock_num()) {
						orderList.get(num).setGoods_num(
								orderList.get(num).getGoods_num() + 1);
						goodsAllNum = goodsAllNum + 1;
						allMoney = MoneyMath.plus(allMoney,
								orderList.get(num).getGoods_price());
						datasave.setDataList("javaBean", orderList);
						settingNum(num);
					}
					break;
				// settingNum runs before the removal, so the matching goodsList row also drops to
				// 0 while cart entry num still exists to be read.
				case R.id.iv_shopping_car_jian:
					if (orderList.get(num).getGoods_num() > 0) {
						orderList.get(num).setGoods_num(
								orderList.get(num).getGoods_num() - 1);
						goodsAllNum = goodsAllNum - 1;
						allMoney = MoneyMath.minus(allMoney,
								orderList.get(num).getGoods_price());
						datasave.setDataList("javaBean", orderList);
					} else {
						orderList.get(num).setGoods_num(0);
					}
					settingNum(num);
					if (orderList.get(num).getGoods_num() == 0) {
						orderList.remove(num);
						datasave.setDataList("javaBean", orderList);
					}
					break;
				}
				// The popup closes once the cart is empty.
				if (orderList.size() == 0) {
					popupWindow.dismiss();
				}
				// Refreshes the main list, since settingNum changed the counts on goodsList rows.
				AddGoodsActivity.this.adapter.notifyDataSetChanged();
				niv_order_num.setNum(goodsAllNum);
				tv_order_money.setText("￥"
						+ CommonUtils.moneyFormatTwo(allMoney));
				niv_goods_num.setNum(goodsAllNum);
				tv_goods_all_money.setText("￥"
						+ CommonUtils.moneyFormatTwo(allMoney));
				// Example: with price "20" and a total of 12.5, p is 7.5, so both buttons show the
				// shortfall and stop taking clicks. The last check turns them back to "申请补货" only
				// when price <= total <= max_price.
				if (allMoney < Double.parseDouble(price)) {
					double p = Double.parseDouble(price) - allMoney;
					tv_goods_btn.setText("还差" + CommonUtils.moneyFormatTwo(p)
							+ "元起送");
					tv_order_btn.setText("还差"
							+ CommonUtils.moneyFormatTwo(p) + "元起送");
					tv_goods_btn.setClickable(false);
					tv_order_btn.setClickable(false);
				}
				if (allMoney > Double.parseDouble(max_price)) {
					double p =  allMoney - Double.parseDouble(max_price);
					tv_goods_btn.setText("补货超出"
							+ CommonUtils.moneyFormatTwo(p) + "元");
					tv_order_btn.setText("补货超出"
							+ CommonUtils.moneyFormatTwo(p) + "元");
					tv_goods_btn.setClickable(false);
					tv_order_btn.setClickable(false);
				}
				if (Double.parseDouble(price) <= allMoney
						&& allMoney <= Double.parseDouble(max_price)) {
					tv_goods_btn.setText("申请补货");
					tv_order_btn.setText("申请补货");
					tv_goods_btn.setClickable(true);
					tv_order_btn.setClickable(true);
				}
			}
		});

	}

	/**
	 * Requests one page of goods for the category type, the current name and the current page. On
	 * a 200 code it merges the page into goodsList. The login fields are read again from
	 * SharesUtils on each call.
	 */
	private void repairList(String type) {
		final String user_id = sharesUtils.readString("user_id", "");
		String login_token = sharesUtils.readString("login_token", "");
		String school_id = sharesUtils.readString("school_id", "");
		Map<String, String> info = new HashMap<>();
		info.put("page", page + "");
		info.put("user_id", user_id);
		info.put("login_token", login_token);
		info.put("order_origin", "1");
		info.put("school_id", school_id);
		info.put("cate_id", type);
		info.put("goods_name", name);
		OkHttpUtils.post().url(LoadUrl.orderReplenishmentGoods).params(info)
				.build().execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int i) {
						showToast("网络错误，请稍后重试");
					}

					@Override
					public void onResponse(String s, int i) {
						try {
							JSONObject json = new JSONObject(s);
							String return_code = json.getString("return_code");
							if (return_code.equals("200")) {
								if (page == 1) {
									goodsList.clear();
								}
								GsonUtil gsonUtil = new GsonUtil();
								AddGoodsListBean listBean = gsonUtil
										.getJsonObject(s.toString(),
												AddGoodsListBean.class);
								goodsList.addAll(listBean.getReturn_data());
								// Reloads the saved cart and copies each entry's count onto the
								// row with the same goods_id, so goods already in the cart show
								// their count on every page.
								orderList = datasave.getDataLists("javaBean");
								for (int m = 0; m < orderList.size(); m++) {
									for (int n = 0; n < goodsList.size(); n++) {
										if (orderList.get(m).getGoods_id() == goodsList
												.get(n).getGoods_id()) {
											goodsList
													.get(n)
													.setGoods_num(
															orderList.get(m)
																	.getGoods_num());
										}
									}
								}
								// The adapter is created once and later only notified, because it
								// keeps a reference to goodsList.
								if (adapter == null) {
									adapter = new GoodsListAdapter(mContext,
											goodsList, true);
									lv_goods_list.setAdapter(adapter);
								} else {
									adapter.notifyDataSetChanged();
								}
								// On page 1, fewer than 6 rows turns off load-more. An empty reply
								// on any page turns it off as well.
								if (page == 1) {
									if (goodsList.size() < 6) {
										lv_goods_list
												.setPullLoadEnableEnd(false);
									} else {
										lv_goods_list.setPullLoadEnableEnd(true);
									}
								}
								if (listBean.getReturn_data().size() == 0) {
									lv_goods_list.setPullLoadEnableEnd(false);
								}

								// This listener is set again on each response. It follows the cart
								// logic in selectGoods but starts from goodsList rows and updates
								// only the main bar, because no popup is open.
								adapter.setOnAddAndSubtractListener(new GoodsListAdapter.OnAddAndSubtractListener() {
									@Override
									public void OnAddSubtract(View view, int num) {
										switch (view.getId()) {
										case R.id.iv_addGoods_add:
											// Raising a count is capped by stock_num. addOrder
											// then either adds the row to the cart or updates the
											// cart entry with the same goods_id.
											if (goodsList.get(num)
													.getGoods_num() < goodsList
													.get(num).getStock_num()) {
												goodsList
														.get(num)
														.setGoods_num(
																goodsList
																		.get(num)
																		.getGoods_num() + 1);
												goodsAllNum = goodsAllNum + 1;
												allMoney = MoneyMath
														.plus(allMoney,
																goodsList
																		.get(num)
																		.getGoods_price());
												addOrder(num);
											}
											break;
										case R.id.iv_addGoods_jian:
											if (goodsList.get(num)
													.getGoods_num() > 0) {
												goodsList
														.get(num)
														.setGoods_num(
																goodsList
																		.get(num)
																		.getGoods_num() - 1);
												goodsAllNum = goodsAllNum - 1;
												allMoney = MoneyMath
														.minus(allMoney,
																goodsList
																		.get(num)
																		.getGoods_price());
												// The cart entry with the same goods_id takes the
												// new count; it is saved before delOrder, and saved
												// again if delOrder removes the entry once the count
												// reaches 0.
												for (int i = 0; i < orderList.size(); i++) {
													if (orderList.get(i).getGoods_id() == goodsList
															.get(num).getGoods_id()) {
														orderList.get(i).setGoods_num(
																goodsList.get(num).getGoods_num());
													}
												}
												datasave.setDataList(
														"javaBean", orderList);
											}
											// A row at 0, including one that was already at 0, has
											// its cart entry removed through delOrder.
											if (goodsList.get(num)
													.getGoods_num() == 0) {
												delOrder(num);
											}
											break;
										}
										niv_goods_num.setNum(goodsAllNum);
										tv_goods_all_money.setText("￥"
												+ CommonUtils
														.moneyFormatTwo(allMoney));
										// This uses the same three limit checks as the popup, but
										// only tv_goods_btn exists to update here.
										if (allMoney < Double
												.parseDouble(price)) {
											double p =  Double.parseDouble(price) - allMoney;
											tv_goods_btn.setText("还差"
													+ CommonUtils
															.moneyFormatTwo(p)
													+ "元起送");
											tv_goods_btn.setClickable(false);
										}
										if (allMoney > Double.parseDouble(max_price)) {
											double p =  allMoney - Double.parseDouble(max_price);
											tv_goods_btn.setText("补货超出" + CommonUtils
													.moneyFormatTwo(p)
													+ "元");
											tv_goods_btn.setClickable(false);
										}
										if (Double.parseDouble(price) <= allMoney
												&& allMoney <= Double.parseDouble(max_price)) {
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
	 * Loads the categories and puts a "全部" entry with cate_id "0" at position 0. Click positions
	 * therefore index typeList including that entry. Each reply builds a new GoodsTypeAdapter.
	 */
	private void getRepairType() {
		final String user_id = sharesUtils.readString("user_id", "");
		final String login_token = sharesUtils.readString("login_token", "");
		final String school_id = sharesUtils.readString("school_id", "");
		OkHttpUtils.post().url(LoadUrl.orderReplenishment)
				.addParams("user_id", user_id)
				.addParams("login_token", login_token)
				.addParams("school_id", school_id).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int i) {
						showToast("网络错误，请稍后重试");
					}

					@Override
					public void onResponse(String s, int i) {
						try {
							JSONObject json = new JSONObject(s);
							String return_code = json.getString("return_code");
							if (return_code.equals("200")) {
								GsonUtil gsonUtil = new GsonUtil();
								AddGoodsTypeBean typeBean = gsonUtil
										.getJsonObject(s.toString(),
												AddGoodsTypeBean.class);
								typeList = typeBean.getReturn_data();
								AddGoodsTypeBean.ReturnDataBean bean = new AddGoodsTypeBean.ReturnDataBean();
								bean.setCate_name("全部");
								bean.setCate_id("0");
								typeList.add(0, bean);
								typeAdapter = new GoodsTypeAdapter(mContext,
										typeList);
								lv_goods_type.setAdapter(typeAdapter);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Fetches min_fee, max_fee, handling_fee and box_fee for the box, then calls orderMoney so the
	 * saved cart's totals are checked against the new limits.
	 */
	private void getBoxHandlingFee() {
		String box_id = sharesUtils.readString("box_id", "0");
		final String user_id = sharesUtils.readString("user_id", "");
		String login_token = sharesUtils.readString("login_token", "");
		OkHttpUtils
				.post()
				.url(LoadUrl.getBoxHandlingFee)
				.addParams("user_id", user_id)
				.addParams("login_token", login_token)
				.addParams("box_id", box_id)
				.addParams("school_id", school_id)
				.build()
				.execute(
						new StringCallback() {
							@Override
							public void onError(Call call, Exception e, int i) {
								showToast("网络错误，请稍后重试");
							}

							@Override
							public void onResponse(String s, int i) {
								try {
									JSONObject json = new JSONObject(s);
									String return_code = json
											.getString("return_code");
									if (return_code.equals("200")) {
										GsonUtil gsonUtil = new GsonUtil();
										GetBoxHandlingFeeBean boxHandlingFeeBean = gsonUtil
												.getJsonObject(s,
														GetBoxHandlingFeeBean.class);
										GetBoxHandlingFeeBean.ReturnDataBean bean = boxHandlingFeeBean
												.getReturn_data();
										// A reply without return_data leaves price and max_price
										// at "0" and skips orderMoney.
										if (bean != null) {
											price = bean.getMin_fee();
											if (!price.equals("0")) {
												tv_goods_mix_money
														.setText("最低配货"
																+ price + "元");
											} else {
												tv_goods_mix_money
														.setText("最低配货"
																+ price + "元");
											}
											double user_fee = bean
													.getHandling_fee();
											double box_fee = bean.getBox_fee();
											max_price = bean.getMax_fee();
											// Example: with max_fee "100", handling_fee 5 and
											// box_fee 30, the hint reports 30 already in the box
											// and 65 more that can be added. The hint is set only
											// when min_fee is not "0".
											if (!price.equals("0")) {
												Double p = Double.parseDouble(max_price) - user_fee - box_fee;
												tv_top_hint.setText("您的盒子目前有" + box_fee + "元商品，还可添加" + p + "元商品");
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
	 * Time in ms of the last submit that passed the click-interval check.
	 */
	private long lastPostTime = 0;
	private static final int FAST_CLICK_DELAY_TIME = 1500; // 快速点击间隔

	/**
	 * A click within 1500 ms of the last accepted one is rejected before any other check. The time
	 * is stored before the empty-cart test, so a click rejected for an empty cart still starts a
	 * new interval.
	 */
	private void applyRepair() {
		// 防止快速点击提交按钮, 超过间隔时间内不用响应点击
		if (System.currentTimeMillis() - lastPostTime < FAST_CLICK_DELAY_TIME) {
			showToast("操作过于神速");
			return;
		}
		lastPostTime = System.currentTimeMillis();

		SharesUtils sharesUtils = new SharesUtils(mContext);
		String user_id = sharesUtils.readString("user_id", "0");
		String login_token = sharesUtils.readString("login_token", "0");
		String box_no = sharesUtils.readString("box_no", "");
		if (orderList.size() == 0) {
			showToast("请选择商品");
			return;
		}
		// Builds parallel comma-separated lists in cart order. For example, codes A and B with
		// counts 2 and 1 give goods_code "A,B" and goods_number "2,1". Cutting off the trailing
		// comma depends on the non-empty check above.
		StringBuffer code = new StringBuffer();
		StringBuffer num = new StringBuffer();
		for (int i = 0; i < orderList.size(); i++) {
			code.append(orderList.get(i).getGoods_code() + "");
			code.append(",");
			num.append(orderList.get(i).getGoods_num() + "");
			num.append(",");
		}
		String code_code = code.substring(0, code.length() - 1).toString();
		String number = num.substring(0, num.length() - 1).toString();
		loading.show(mContext, "正在保存补货信息", true);
		OkHttpUtils.post().url(LoadUrl.applyRepair)
				.addParams("user_id", user_id)
				.addParams("box_no", box_no)
				.addParams("login_token", login_token)
				.addParams("order_origin", "1")
				.addParams("goods_code", code_code)
				.addParams("goods_number", number).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int i) {
						showToast("网络错误，请稍后重试");
						loading.hide();
					}

					@Override
					public void onResponse(String s, int i) {
						try {
							JSONObject json = new JSONObject(s);
							String return_code = json.getString("return_code");
							showToast(json.getString("return_msg"));
							// return_msg is shown for any reply that parses. Only a 200 code
							// empties and saves the cart, zeroes the totals and closes the screen.
							if (return_code.equals("200")) {
								orderList.clear();
								allMoney = 0;
								goodsAllNum = 0;
								datasave.setDataList("javaBean", orderList);
								finish();
							}
							loading.hide();
						} catch (JSONException e) {
							e.printStackTrace();
							loading.hide();
						} finally {
							loading.hide();
						}
					}
				});
	}

	/**
	 * Runs after a count was raised. A count of 1 means the row was not yet in the cart, so the
	 * goodsList row object itself is added. Higher counts update the entry with the same goods_id.
	 * The cart is saved in both cases.
	 */
	private void addOrder(int num) {
		if (goodsList.get(num).getGoods_num() == 1) {
			orderList.add(goodsList.get(num));
		} else {
			for (int i = 0; i < orderList.size(); i++) {
				if (orderList.get(i).getGoods_id() == goodsList.get(num)
						.getGoods_id()) {
					orderList.get(i).setGoods_num(
							goodsList.get(num).getGoods_num());
				}
			}
		}
		datasave.setDataList("javaBean", orderList);
	}

	/**
	 * Removes cart entries whose goods_id matches goodsList row num and saves after each removal.
	 */
	private void delOrder(int num) {
		for (int i = 0; i < orderList.size(); i++) {
			if (orderList.get(i).getGoods_id() == goodsList.get(num)
					.getGoods_id()) {
				orderList.remove(i);
				datasave.setDataList("javaBean", orderList);
			}
		}
	}

	/**
	 * Copies the count of cart entry num onto every goodsList row with the same goods_id. When the
	 * cart is empty, every row is set to 0 instead. It must run while entry num is still in
	 * orderList.
	 */
	private void settingNum(int num) {
		for (int j = 0; j < goodsList.size(); j++) {
			if (orderList.size() > 0) {
				if (orderList.get(num).getGoods_id() == goodsList.get(j)
						.getGoods_id()) {
					goodsList.get(j).setGoods_num(
							orderList.get(num).getGoods_num());
				}
			} else {
				goodsList.get(j).setGoods_num(0);
			}
		}
	}

	/**
	 * Empties and saves the cart, sets every shown row and both totals to 0, and resets the main
	 * button text.
	 */
	private void clearCar() {
		orderList.clear();
		datasave.setDataList("javaBean", orderList);
		for (int m = 0; m < goodsList.size(); m++) {
			goodsList.get(m).setGoods_num(0);
		}
		adapter.notifyDataSetChanged();
		allMoney = 0;
		goodsAllNum = 0;
		niv_goods_num.setNum(goodsAllNum);
		tv_goods_all_money.setText("￥"
				+ CommonUtils.moneyFormatTwo(allMoney));
		tv_goods_btn.setText("申请补货");
	}

	/**
	 * Reloads the saved cart and adds price times count of each entry to the current allMoney, and
	 * each count to goodsAllNum. It then applies the same three limit checks. Example: entries of
	 * 2 × 3.5 and 1 × 4 add 11 to allMoney and 3 to goodsAllNum.
	 */
	private void orderMoney() {
		orderList = datasave.getDataLists("javaBean");
		for (int i = 0; i < orderList.size(); i++) {
			allMoney += orderList.get(i).getGoods_price() * orderList.get(i).getGoods_num();
			goodsAllNum += orderList.get(i).getGoods_num();
		}
		niv_goods_num.setNum(goodsAllNum);
		tv_goods_all_money.setText("￥" + CommonUtils.moneyFormatTwo(allMoney));
		if (allMoney < Double.parseDouble(price)) {
			double p = Double.parseDouble(price) - allMoney;
			tv_goods_btn.setText("还差" + CommonUtils.moneyFormatTwo(p) + "元起送");
			tv_goods_btn.setClickable(false);
		}
		if (allMoney > Double.parseDouble(max_price)) {
			double p =  allMoney - Double.parseDouble(max_price);
			tv_goods_btn.setText("补货超出" + CommonUtils
					.moneyFormatTwo(p)
					+ "元");
			tv_goods_btn.setClickable(false);
		}
		if (Double.parseDouble(price) <= allMoney
				&& allMoney <= Double.parseDouble(max_price)) {
			tv_goods_btn.setText("申请补货");
			tv_goods_btn.setClickable(true);
		}
	}


	/**
	 * Stops both pull indicators and records the refresh time. The listener calls it right after
	 * queuing the request, not when the response arrives.
	 */
	private void onLoad() {
		lv_goods_list.stopRefresh();
		lv_goods_list.stopLoadMore();
		lv_goods_list.setRefreshTime(new Date().toLocaleString());
	}

	/**
	 * Pull refresh reloads from page 1, and load-more asks for the next page, which repairList
	 * appends to goodsList.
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
}
