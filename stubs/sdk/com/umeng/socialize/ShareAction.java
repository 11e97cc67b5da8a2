// Stand-in for the Umeng share SDK's com.umeng.socialize.ShareAction. share() hands the web link on
// to the served WeChat SDK as a web-page message to the timeline (WEIXIN_CIRCLE, the one platform
// here) with the title, description and thumb given, under the app id set by
// PlatformConfig.setWeixin. The listener hears onStart, then onResult when the SDK takes the
// request, or onError when it refuses it (as it does without the WeChat app).
package com.umeng.socialize;

import android.app.Activity;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(web.toUrl()));
        message.title = web.getTitle();
        message.description = web.getDescription();
        if (web.getThumbImage() != null) {
            message.setThumbImage(web.getThumbImage().asBitmap());
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, PlatformConfig.weixinId);
        api.registerApp(PlatformConfig.weixinId);
        listener.onStart(platform);
        if (api.sendReq(req)) {
            listener.onResult(platform);
        } else {
            listener.onError(platform, new Throwable("WeChat did not take the share (is the WeChat app installed?)"));
        }
    }
}
