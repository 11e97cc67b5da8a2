// Stand-in for the photo picker library's rain.coder.photopicker.controller.PhotoPickConfig.
// build() starts the stand-in's picking screen, PhotoPickActivity, for result (request code 10001);
// it answers with RESULT_OK and the chosen path in the string-array-list extra
// "extra_string_array_list".
package rain.coder.photopicker.controller;

import android.app.Activity;
import android.content.Intent;

import rain.coder.photopicker.loader.ImageLoader;

public class PhotoPickConfig {
    public static final int MODE_PICK_SINGLE = 1;

    static final String EXTRA_STRING_ARRAY_LIST = "extra_string_array_list";
    private static final int PICK_REQUEST_CODE = 10001;

    private PhotoPickConfig() {
    }

    /**
     * The options shape the library's own picking screens; the stand-in's screen leaves the
     * picking to the phone's image picker (one picture), so they are accepted and have no effect.
     */
    public static class Builder {
        private final Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder imageLoader(ImageLoader imageLoader) {
            return this;
        }

        public Builder showCamera(boolean showCamera) {
            return this;
        }

        public Builder clipPhoto(boolean clipPhoto) {
            return this;
        }

        public Builder clipCircle(boolean clipCircle) {
            return this;
        }

        public Builder maxPickSize(int maxPickSize) {
            return this;
        }

        public Builder pickMode(int pickMode) {
            return this;
        }

        public Builder spanCount(int spanCount) {
            return this;
        }

        /** Starts the picking screen; the config returned holds nothing further. */
        public PhotoPickConfig build() {
            activity.startActivityForResult(new Intent(activity, PhotoPickActivity.class), PICK_REQUEST_CODE);
            return new PhotoPickConfig();
        }
    }
}
