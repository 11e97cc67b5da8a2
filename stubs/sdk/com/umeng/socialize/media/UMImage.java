// Stand-in for the Umeng share SDK's com.umeng.socialize.media.UMImage: an image from the app's
// drawables, used as a share thumbnail.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class UMImage {
    private final Context context;
    private final int resId;

    public UMImage(Context context, int resId) {
        this.context = context;
        this.resId = resId;
    }

    public Bitmap asBitmap() {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
