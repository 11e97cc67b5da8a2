// Stand-in for the Umeng share SDK's com.umeng.socialize.media.UMImage: an image from the app's
// drawables, used as a share thumbnail. Nothing is shared here, so the image is not kept.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, int resId) {
    }
}
