package com.elriria.baseapp.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks photos before upload: decodes with a sample size that brings the longer side to at most
 * MAX_SIDE pixels and writes the result as a JPEG into a new file.
 */
public class ImageUtil {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    /** Compressed copy of file, written beside it. */
    public static File compressImage(File file) {
        return compress(file, file.getParentFile());
    }

    /** Compressed copy of file, written to the context's cache folder (Android 7 camera files). */
    public static File compressImage7(File file, Context context) {
        return compress(file, context.getCacheDir());
    }

    private static File compress(File file, File dir) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / inSampleSize > MAX_SIDE) {
            inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        File out = new File(dir, "compress_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream fos = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return file;
        }
        bitmap.recycle();
        return out;
    }
}
