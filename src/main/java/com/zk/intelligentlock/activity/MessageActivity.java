/*
 * Shows a paged list of the user's messages. initView reads user_id and login_token from
 * SharesUtils, wires the XListView listener, then starts the list request and a separate
 * notice-push request. informationList posts the shared page and limit fields. On a "200"
 * return_code it appends the parsed items to messageList, which the one MessageAdapter reads. The
 * pull listener resets page to 1 on refresh, or increments it on load-more, before calling
 * informationList again. That makes page state shared between the listener and the response
 * handler.
 */
package com.zk.intelligentlock.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elriria.baseapp.base.activity.BaseActivity;
import com.elriria.baseapp.http.OkHttpUtils;
import com.elriria.baseapp.http.callback.StringCallback;
import com.elriria.baseapp.json.GsonUtil;
import com.elriria.baseapp.utils.SharesUtils;
import com.zk.intelligentlock.R;
import com.zk.intelligentlock.adapter.MessageAdapter;
import com.zk.intelligentlock.bean.MessageBean;
import com.zk.intelligentlock.dialogfragment.HintInfoDialog;
import com.zk.intelligentlock.utils.LoadUrl;
import com.zk.intelligentlock.xlistview.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信息列表页
 */
public class MessageActivity extends BaseActivity {

    private XListView lv_message;
    private MessageAdapter adapter;
    /**
     * Backing list handed to MessageAdapter by reference; it is changed in place and the adapter
     * is notified, never replaced.
     */
    private List<MessageBean.ReturnDataBean> messageList = new ArrayList<>();
    /**
     * Both default to "0" when nothing is stored, and that default is sent to the server as is.
     */
    private String user_id, login_token;
    private SharesUtils sharesUtils;
    /**
     * One-based page number; the response handler treats page 1 as a fresh load that clears the
     * list.
     */
    private int page = 1;
    private int limit = 10;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_message;
    }

    @Override
    public void initView() {
        super.initView();
        initTop();
        sharesUtils = new SharesUtils(mContext);
        //用户id
        user_id = sharesUtils.readString("user_id", "0");
        //token
        login_token = sharesUtils.readString("login_token", "0");
        //initXListView
        lv_message = getView(R.id.lv_message);
        lv_message.setXListViewListener(xListViewListener);
        lv_message.setPullLoadEnableEnd(true);
        // The two requests have independent callbacks, and BeSend ignores the body of a successful
        // response.
        informationList();
        BeSend();
    }


    private void initTop() {
        TextView tv_title = getView(R.id.tv_title);
        tv_title.setText("消息通知");
        ImageView iv_title = getView(R.id.iv_title_back);
        iv_title.setVisibility(View.VISIBLE);
        iv_title.setImageResource(R.mipmap.top_back_arrow);
        iv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 提示
     *
     * @param msg   提示语
     * @param where 未使用
     */
    private void toastWindow(String msg, String where) {
        // The dialog gets the message plus cancel/confirm labels and a canback flag through its
        // arguments Bundle.
        HintInfoDialog hintInfoDialog = new HintInfoDialog();
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        bundle.putString("cancel", "取消");
        bundle.putString("confirm", "确定");
        bundle.putString("canback", "ok");
        hintInfoDialog.setArguments(bundle);
        hintInfoDialog.show(getSupportFragmentManager(), "hintInfoDialog");
    }

    /**
     * 获取消息列表
     */
    private void informationList() {
        OkHttpUtils.post()
                .url(LoadUrl.informationList).addParams("user_id", user_id)
                .addParams("login_token", login_token)
                .addParams("page", page + "")
                .addParams("limit", limit + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // Only return_code is read from the raw JSON first. The full body is
                            // parsed into MessageBean with Gson only when it equals "200"; any
                            // other code drops the response without feedback.
                            JSONObject object = new JSONObject(response);
                            String return_code = object.getString("return_code");
                            if (return_code.equals("200")) {
                                // Page 1 means a refresh, so old items are cleared; later pages
                                // append. For example, with limit 10, page 3 adds items 21–30
                                // after the existing 20.
                                if (page == 1) {
                                    messageList.clear();
                                }
                                MessageBean messageBean = new GsonUtil().getJsonObject(response.toString(), MessageBean.class);
                                messageList.addAll(messageBean.getReturn_data());
                                // The adapter is created on the first successful response and
                                // reused afterwards, so later pages only need a change
                                // notification.
                                if (adapter == null) {
                                    adapter = new MessageAdapter(mContext, messageList);
                                    lv_message.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                                //判断是否显示加载更多
                                if (messageList.size() < limit) {
                                    // The check uses the size of the whole accumulated list, not
                                    // of this page. With limit 10, a first page of 7 items turns
                                    // pull-to-load off, while any list of 10 or more keeps it on.
                                    lv_message.setPullLoadEnableEnd(false);
                                } else {
                                    lv_message.setPullLoadEnableEnd(true);
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON or a missing return_code is only logged; the list
                            // keeps its previous contents.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 请求推送通知接口
     */
    private void BeSend() {
        // Sends only user_id to the notice-push endpoint; a failure shows the same network toast
        // as the list request.
        OkHttpUtils.post()
                .url(LoadUrl.noticePushSend).addParams("user_id", user_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络错误，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                    }
                });
    }

    // 上拉下滑
    private XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // Refresh rewinds to the first page so the response handler clears and reloads the
            // list.
            page = 1;
            informationList();
            onLoad();
        }

        @Override
        public void onLoadMore() {
            // Load-more advances page before the request, so it asks for the next slice of limit
            // items.
            page += 1;
            informationList();
            onLoad();
        }
    };

    /**
     * Stops both the refresh and load-more indicators and stamps the header with the current time,
     * formatted by the deprecated Date.toLocaleString.
     */
    private void onLoad() {
        lv_message.stopRefresh();
        lv_message.stopLoadMore();
        Date date = new Date();
        lv_message.setRefreshTime(date.toLocaleString());
    }
}
