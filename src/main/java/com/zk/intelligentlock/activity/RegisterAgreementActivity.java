/*
 * Shows either a web page or server-sent HTML in a WebView, chosen by the String extra type read
 * in initView. initView enables JavaScript and an in-app WebViewClient, then switches on type.
 * Some cases load a URL taken from the intent; others call agreement(), which posts type to
 * LoadUrl.registerProtocol and renders the returned HTML. initTop sets the title text and a back
 * arrow that finishes the screen.
 */
package com.zk.intelligentlock.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.elriria.baseapp.base.activity.BaseActivity;
import com.elriria.baseapp.http.OkHttpUtils;
import com.elriria.baseapp.http.callback.StringCallback;
import com.zk.intelligentlock.R;
import com.zk.intelligentlock.utils.LoadUrl;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web page screen. The String extra type picks what it shows: "0" the banner page (url), "1"
 * register, "2" recharge and "4" user agreement, "5" points rules (text from the server; "4" from
 * the advert opens str_url), "100" / "101" / "102" the web page in urls.
 */
public class RegisterAgreementActivity extends BaseActivity {
    private WebView wv_agreement;
    private String type;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_register_agreement;
    }

    @Override
    public void initView() {
        super.initView();
        // type must be present, since a switch on a null String throws NullPointerException. A
        // value matching no case leaves the title unset and the WebView empty.
        type = getIntent().getStringExtra("type");
        wv_agreement = getView(R.id.wv_agreement);
        wv_agreement.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, clicked links would be handed to an outside browser; this keeps
        // navigation inside the WebView.
        wv_agreement.setWebViewClient(new WebViewClient());
        // Read for every type but used only by case "4", where a non-null value skips the server
        // request.
        String str_url = getIntent().getStringExtra("str_url");
        switch (type) {
            case "0":
                initTop("详情");
                wv_agreement.loadUrl(getIntent().getStringExtra("url"));
                break;
            case "1":
                initTop("注册协议");
                agreement();
                break;
            case "2":
                initTop("充值协议");
                agreement();
                break;
            case "4":
                initTop("用户协议");
                if (str_url != null) {
                    wv_agreement.loadUrl(str_url);
                } else {
                    agreement();
                }
                break;
            case "5":
                initTop("积分规则");
                agreement();
                break;
            case "100":
                initTop("兑换记录");
                wv_agreement.loadUrl(getIntent().getStringExtra("urls"));
                break;
            case "101":
                initTop("我的积分");
                wv_agreement.loadUrl(getIntent().getStringExtra("urls"));
                break;
            case "102":
                initTop("客服中心");
                wv_agreement.loadUrl(getIntent().getStringExtra("urls"));
                break;
        }
    }

    private void initTop(String title) {
        ((TextView) getView(R.id.tv_title)).setText(title);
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
     * Loads the agreement text of this type; return_data.content is HTML.
     */
    private void agreement() {
        // The only parameter is type, so each of "1", "2", "4" and "5" fetches its text by the
        // same string that chose its title.
        OkHttpUtils.post().url(LoadUrl.registerProtocol)
                .addParams("type", type)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure only shows a toast; the page stays blank and nothing retries.
                showToast("网络错误，请稍后重试");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Any return_code other than "200" leaves the page blank with no message to
                    // the user.
                    if (jsonObject.getString("return_code").equals("200")) {
                        String content = jsonObject.getJSONObject("return_data").getString("content");
                        // With a null base URL, relative links and images inside the HTML have no
                        // base to resolve against; the string is rendered as UTF-8 text/html.
                        wv_agreement.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing key ends here, logged only, and the page stays
                    // blank.
                    e.printStackTrace();
                }
            }
        });
    }
}
