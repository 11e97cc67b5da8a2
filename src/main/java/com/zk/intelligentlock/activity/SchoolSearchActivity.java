/*
 * Lets the user search schools by name, page through the results and pick one, then saves that
 * choice on the server and on the device. initView reads the user id, the starting query and the
 * caller tag, then runs a first-page search. searchSchool posts the query and page, and replaces
 * or extends schoolList, which the adapter shows. Tapping a row asks for confirmation through
 * toastWindow. Its confirm handler posts the choice and, on code 200, stores school_id and
 * school_name in shared preferences before either opening ClaimAddGoodsActivity or returning the
 * pair to the caller. Leaving by the back key, the back arrow or cancel clears the stored pair.
 */
package com.zk.intelligentlock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elriria.baseapp.base.activity.BaseActivity;
import com.elriria.baseapp.http.OkHttpUtils;
import com.elriria.baseapp.http.callback.StringCallback;
import com.elriria.baseapp.json.GsonUtil;
import com.elriria.baseapp.utils.SharesUtils;
import com.zk.intelligentlock.R;
import com.zk.intelligentlock.adapter.SchoolAdapter;
import com.zk.intelligentlock.bean.SchoolBean;
import com.zk.intelligentlock.dialogfragment.HintInfoDialog;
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

public class SchoolSearchActivity extends BaseActivity {

    private XListView lv_search_school;
    /**
     * Results page sent with each search, starting at 1; reset to 1 for a new query or refresh and
     * incremented by load-more.
     */
    private int page = 1;
    /**
     * Rows shown by schoolAdapter; the adapter is built on this same list, so searchSchool changes
     * it in place and then notifies the adapter.
     */
    List<SchoolBean.ReturnDataBean> schoolList = new ArrayList<>();
    private SchoolAdapter schoolAdapter;
    private EditText et_search;
    /**
     * Current query text, shared by the key, text-change and pull listeners, so refresh and
     * load-more repeat the last query.
     */
    private String name;
    private String user_id = "0";
    /**
     * Name and id of the school picked by the last row tap; the confirm callback reads both when
     * it posts and stores the choice.
     */
    private String school_name = "";
    private String school_id = "0";
    /**
     * Caller tag from the "from" extra; a value containing "Home" makes a confirmed choice open
     * ClaimAddGoodsActivity instead of returning a result.
     */
    private String from = "";
    private Intent intent;
    private SharesUtils sharesUtils;

    @Override
    public void initView() {
        intent = this.getIntent();
        sharesUtils = new SharesUtils(mContext);
        // Falls back to "0" when no user id is stored; this value is posted with the chosen
        // school.
        user_id = sharesUtils.readString("user_id","0");
        super.initView();
        initTop();
        // Starting query from the caller, used for the first search at the end of this method.
        name = getIntent().getStringExtra("name");
        from = getIntent().getStringExtra("from");
        et_search = getView(R.id.et_search);
        lv_search_school = getView(R.id.lv_search_school);
        lv_search_school.setXListViewListener(xListViewListener);
        // Load-more starts enabled and is set again after each successful search.
        lv_search_school.setPullLoadEnableEnd(true);
        lv_search_school.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions run one ahead of schoolList indexes here, so a tap at position 1
                // selects schoolList index 0.
                schoolAdapter.changeSelected(position - 1);
                school_name = schoolList.get(position - 1).getSchool_name();
                school_id = schoolList.get(position - 1).getSchool_id();
                // The confirmation dialog appears only when both the id and the name are
                // non-empty.
                if (!"".equals(school_id) && !"".equals(school_name)) {
                    toastWindow("您选择了学校\n\n"+school_name +"\n\n确定要选择该学校吗?");

                }
            }
        });

        et_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter starts a new search from page 1 with the typed text; returning false lets
                // the EditText handle the key as usual.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    page = 1;
                    name = et_search.getText().toString();
                    searchSchool(name);
                }
                return false;
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                name = et_search.getText().toString();
                // Only clearing the field triggers a search, which reloads page 1 with an empty
                // name; other edits wait for Enter.
                if (name.isEmpty()){
                    page = 1;
                    name="";
                    searchSchool(name);
                }
            }
        });

        // Loads page 1 for the query passed in by the caller.
        searchSchool(name);
    }
    //根据学校id绑定校区
    private void toastWindow(String msg) {
        HintInfoDialog hintInfoDialog = new HintInfoDialog();
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        bundle.putString("cancel", "取消");
        bundle.putString("confirm", "确定");
        bundle.putString("canback", "no");
        hintInfoDialog.setArguments(bundle);
        hintInfoDialog.show(getSupportFragmentManager(), "hintInfoDialog");
        hintInfoDialog.setOnCallback(new HintInfoDialog.OnHintCallback() {
            @Override
            public void onSuccess() {
                // On confirm, posts the user and the selected school; the response's "code" field,
                // not "return_code", decides success.
                Map<String, String> params = new HashMap<>();
                params.put("user_id", user_id);
                params.put("school_id", school_id);
                OkHttpUtils.post().url(LoadUrl.weisoft_save_user_school).params(params).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误，请稍后重试001");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            if (code==200){
                                // The choice is stored before the branch, so both paths leave it
                                // in shared preferences.
                                sharesUtils.writeString("school_id", school_id);
                                sharesUtils.writeString("school_name", school_name);
                                // A "from" value containing "Home" opens ClaimAddGoodsActivity
                                // with the choice and keeps this screen open; any other value
                                // returns the choice to the caller with result code 200 and
                                // closes.
                                if (from.indexOf("Home")!=-1){
                                    Intent intent = new Intent(SchoolSearchActivity.this, ClaimAddGoodsActivity.class);
                                    intent.putExtra("user_id",user_id);
                                    intent.putExtra("from",from);
                                    intent.putExtra("school_id",school_id);
                                    intent.putExtra("school_name",school_name);
                                    sharesUtils.writeString("school_id", school_id);
                                    sharesUtils.writeString("school_name", school_name);
                                    startActivity(intent);
                                }else {
                                    Intent intent = new Intent();
                                    intent.putExtra("school_id", school_id);
                                    intent.putExtra("school_name", school_name);
                                    setResult(200, intent);
                                    finish();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A response that can't be parsed gets a different toast suffix from
                            // the network-error toast, so the two cases can be told apart.
                            showToast("网络错误，请稍后重试002");
                        }
                    }
                });
            }
        });
        hintInfoDialog.setOnCancelCallback(new HintInfoDialog.OnHintCancelCallback() {
            @Override
            public void onCancel() {
                // Cancelling clears any stored school pair, so no earlier choice survives a
                // declined confirmation.
                sharesUtils.writeString("school_id", "");
                sharesUtils.writeString("school_name", "");
            }
        });
    }
    @Override
    protected int getContentViewId() {
        return R.layout.activity_school_search;
    }

    private void initTop() {
        RelativeLayout titleLay = getView(R.id.line_title_layout);
        titleLay.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_f8));
        TextView tvTitle = getView(R.id.tv_title);
        tvTitle.setText("搜索学校");

        ImageView ivBack = getView(R.id.iv_title_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setImageResource(R.mipmap.top_back_arrow);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow clears the stored pair and reopens SchoolActivity with the same
                // caller tag and user id. FLAG_ACTIVITY_FORWARD_RESULT passes the result this
                // activity owes its caller on to SchoolActivity.
                sharesUtils.writeString("school_id", "");
                sharesUtils.writeString("school_name", "");
                Intent intent = new Intent(mContext, SchoolActivity.class);
                intent.putExtra("from", from);
                intent.putExtra("user_id", user_id);
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * Posts the current page and the query text. The parameter shadows the school_name field, so a
     * search never changes the selected school.
     */
    private void searchSchool(String school_name) {
        Map<String, String> params = new HashMap<>();
        params.put("page", "" + page);
        params.put("school_name", school_name);
        OkHttpUtils.post().url(LoadUrl.searchSchool).params(params)
                .build()
                .execute(new com.elriria.baseapp.http.callback.StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String return_code = jsonObject.getString("return_code");
                            // Only a "return_code" of "200" updates the list; other codes, parse
                            // failures and network errors leave the current rows as they are.
                            if (return_code.equals("200")) {
                                // Page 1 replaces the rows; later pages are appended to them.
                                if (page == 1) {
                                    schoolList.clear();
                                }
                                GsonUtil gsonUtil = new GsonUtil();
                                SchoolBean schoolBean = gsonUtil.getJsonObject(response.toString(), SchoolBean.class);
                                schoolList.addAll(schoolBean.getReturn_data());

                                // The adapter is created on the first successful response and
                                // reused afterwards, since it holds schoolList itself.
                                if (schoolAdapter == null) {
                                    schoolAdapter = new SchoolAdapter(mContext, schoolList);
                                    lv_search_school.setAdapter(schoolAdapter);
                                } else {
                                    schoolAdapter.notifyDataSetChanged();
                                }
                                // The check uses the total row count, not the page size: 30 rows
                                // turn load-more off, while 50 or more keep it on.
                                if (schoolList.size()<50){
                                    lv_search_school.setPullLoadEnableEnd(false);
                                }else {
                                    lv_search_school.setPullLoadEnableEnd(true);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Pulling down reloads page 1 and pulling up requests the next page, both with the last query.
     */
    private XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            page = 1;
            searchSchool(name);
            // Stops the header and footer indicators right after sending the request, without
            // waiting for the response.
            onLoad();
        }

        @Override
        public void onLoadMore() {
            page++;
            searchSchool(name);
            onLoad();
        }
    };

    private void onLoad() {
        lv_search_school.stopRefresh();
        lv_search_school.stopLoadMore();
        lv_search_school.setRefreshTime(new Date().toLocaleString());
    }

    @Override
    public void onBackPressed() {
        // Leaving by the back key discards any stored school pair before the normal back handling.
        sharesUtils.writeString("school_id", "");
        sharesUtils.writeString("school_name", "");
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
