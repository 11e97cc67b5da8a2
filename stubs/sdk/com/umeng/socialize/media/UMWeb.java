// Stand-in for the Umeng share SDK's com.umeng.socialize.media.UMWeb: a web link to share. Nothing
// is shared here (ShareAction reports an error), so the link and its parts are not kept.
package com.umeng.socialize.media;

public class UMWeb {

    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setThumb(UMImage thumb) {
    }

    public void setDescription(String description) {
    }
}
