/*
 * Shows one notice. It reads the notice id from the launching intent, sets up a WebView, then
 * posts a signed request and renders the server's reply as an HTML page in that WebView. initView
 * drives the whole flow, so the WebView settings and client are in place before getMessageInfo
 * starts the request. The response callback then writes into web_message.
 */
package com.zk.intelligentlock;

import android.os.Build;
import android.util.Log;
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
import com.elriria.baseapp.utils.Md5Utils;
import com.zk.intelligentlock.utils.LoadUrl;

import okhttp3.Call;

public class ShowNoticeDetail extends BaseActivity {

    private LinearLayout line_message;
    private TextView tv_message_detail_title, tv_message_detail_content;
    private WebView web_message;

    /**
     * notice_id comes from the "notice_id" intent extra and is null if the caller left it out;
     * type is declared but never assigned here.
     */
    private String notice_id, type;

    @Override
    public void initView() {
        super.initView();
        initTop();

        // Must be read before getMessageInfo, which both hashes and posts this value.
        notice_id = getIntent().getStringExtra("notice_id");

        line_message = getView(R.id.line_message);
        tv_message_detail_title = getView(R.id.tv_message_detail_title);
        tv_message_detail_content = getView(R.id.tv_message_detail_content);
        web_message = getView(R.id.web_message);

        WebSettings settings = web_message.getSettings();
        settings.setJavaScriptEnabled(true);    // 是否加载JS代码
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  // 设置显示布局
        settings.setLoadWithOverviewMode(true); // 设置是否进行全局布局。
        web_message.setHorizontalScrollBarEnabled(false);   // 设置水平滚动条是否显示  横向
        web_message.setVerticalScrollBarEnabled(false); // 设置垂直滚动条是否显示  纵向
        // 链接在当前 WebView 中打开
        web_message.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.loadUrl(request.getUrl().toString());
                } else {
                    view.loadUrl(request.toString());
                }
                // Returning true tells the WebView the load is handled here, because the branch
                // above already started it in this same view.
                return true;
            }
        });
        // Called last so the reply cannot arrive before web_message and its settings exist.
        getMessageInfo();
    }

    private void initTop() {
        TextView tv_title = getView(R.id.tv_title);
        tv_title.setText("示例头条详情");

        ImageView iv_title_back = getView(R.id.iv_title_back);
        iv_title_back.setVisibility(View.VISIBLE);
        iv_title_back.setImageResource(R.mipmap.top_back_arrow);
        iv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds the sign value, then posts it with the app id and notice id; the reply body is
     * treated as a whole HTML page. For example, with notice_id "7" the hashed text is the secret,
     * then "APP_ID", the app id, "notice_id" and "7", joined with no separators, and the MD5
     * result, upper-cased, is sent as sign.
     */
    private void getMessageInfo() {
        // 签名：密钥 + 参数名与参数值依次拼接后取 MD5 大写
        String sign = Md5Utils.getMD5("YOUR_APP_SECRET" + "APP_ID" + "YOUR_APP_ID" + "notice_id" + notice_id).toUpperCase();
        Log.i("WEISOFT_APP",sign);
        Log.i("WEISOFT_APP",LoadUrl.noticeDetail);

        OkHttpUtils
                .post()
                .url(LoadUrl.noticeDetail)
                .addParams("APP_ID", "YOUR_APP_ID")
                .addParams("notice_id", notice_id)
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
                            // A null base URL leaves relative links in the HTML with no page
                            // address to resolve against. Failures here are only printed, so the
                            // page stays blank.
                            web_message.loadDataWithBaseURL(null, response, "text/html", "UTF-8", null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected int getContentViewId() {
        // The layout must supply the title bar views used by initTop and the four views looked up
        // in initView.
        return R.layout.activity_show_notice_detail;
    }
}
