/*
 * Plugs Glide into the photo picker's ImageLoader interface: each call loads the given path into
 * the given view with Glide's default request options.
 */
package com.zk.intelligentlock.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import rain.coder.photopicker.loader.ImageLoader;

/**
 * Loads the photo picker's pictures with Glide.
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
