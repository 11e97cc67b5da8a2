/*
 * Shows one message's detail. initView reads message_id and type from the launching Intent,
 * configures the WebView, then calls getMessageInfo. That request signs its parameters with an MD5
 * digest. On a "200" code it puts the title into a TextView and renders the HTML body in the
 * WebView. Links tapped inside the page load back into the same WebView.
 */
package com.zk.intelligentlock.activity;

import android.os.Build;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elriria.baseapp.base.activity.BaseActivity;
import com.elriria.baseapp.http.OkHttpUtils;
import com.elriria.baseapp.http.callback.StringCallback;
import com.elriria.baseapp.json.GsonUtil;
import com.elriria.baseapp.utils.Md5Utils;
import com.zk.intelligentlock.R;
import com.zk.intelligentlock.bean.MessageDetailBean;
import com.zk.intelligentlock.utils.LoadUrl;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息详情
 */
public class MessageDetailActivity extends BaseActivity {

    private LinearLayout line_message;
    private WebView web_message;
    private TextView tv_message_detail_title, tv_message_detail_content;
    /**
     * Both come from Intent extras; type is stored but not read anywhere in this class.
     */
    private String messageId, type;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_message_detail;
    }

    @Override
    public void initView() {
        super.initView();
        initTop();
        messageId = getIntent().getStringExtra("message_id");
        type = getIntent().getStringExtra("type");
        line_message = getView(R.id.line_message);
        tv_message_detail_title = getView(R.id.tv_message_detail_title);
        tv_message_detail_content = getView(R.id.tv_message_detail_content);
        web_message = getView(R.id.web_message);
        //启用支持javascript
        WebSettings settings = web_message.getSettings();
        settings.setJavaScriptEnabled(true);
        // Lays the page out in a single column and starts zoomed out to the page width, so the
        // server's HTML fits the screen without horizontal scrolling.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        web_message.setHorizontalScrollBarEnabled(false);//水平不显示
        web_message.setVerticalScrollBarEnabled(false); //垂直不显示
        web_message.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.loadUrl(request.getUrl().toString());
                } else {
                    view.loadUrl(request.toString());
                }
                return true;
            }
        });
        //请求详情
        getMessageInfo();
    }

    private void initTop() {
        TextView tv_title = getView(R.id.tv_title);
        tv_title.setText("消息详情");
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
     * 获取消息详情
     */
    private void getMessageInfo() {
        String appSecret = "YOUR_APP_SECRET";
        String appId = "YOUR_APP_ID";
        // 签名：密钥 + 参数名与参数值依次拼接后取 MD5 大写
        String sign = Md5Utils.getMD5(appSecret + "APP_ID" + appId + "message_id" + messageId).toUpperCase();
        OkHttpUtils.post()
                .url(LoadUrl.getMessageInfo)
                .addParams("APP_ID", appId)
                .addParams("message_id", messageId)
                .addParams("sign", sign)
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
                            // This endpoint reports status under "code", not under return_code.
                            String code = object.getString("code");
                            if (code.equals("200")) {
                                MessageDetailBean messageDetailBean = new GsonUtil().getJsonObject(response.toString(), MessageDetailBean.class);
                                tv_message_detail_title.setText(messageDetailBean.getData().getTitle());
                                // With a null base URL the HTML loads with an about:blank origin,
                                // so relative links and resources in the body do not resolve
                                // against any server.
                                web_message.loadDataWithBaseURL(null, messageDetailBean.getData().getBody(), "text/html", "UTF-8", null);
                            }
                        } catch (JSONException e) {
                            // Parse failures are only logged, leaving the title and WebView empty.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
