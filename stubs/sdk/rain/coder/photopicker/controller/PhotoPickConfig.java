// Stand-in for the photo picker library's rain.coder.photopicker.controller.PhotoPickConfig. The
// library's picking screens are not here: build() asks for a pick with an Intent whose action is
// "rain.coder.photopicker.PICK" (request code 10001), and the host answers it with RESULT_OK and
// the chosen paths in the string-array-list extra "extra_string_array_list".
package rain.coder.photopicker.controller;

import android.app.Activity;
import android.content.Intent;

import rain.coder.photopicker.loader.ImageLoader;

public class PhotoPickConfig {
    public static final int MODE_PICK_SINGLE = 1;

    private static final String ACTION_PICK = "rain.coder.photopicker.PICK";
    private static final int PICK_REQUEST_CODE = 10001;

    private PhotoPickConfig() {
    }

    /**
     * The options shape the library's own picking screens; with the host doing the picking they
     * are accepted and have no effect.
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

        /** Starts the pick request; the config returned holds nothing further. */
        public PhotoPickConfig build() {
            activity.startActivityForResult(new Intent(ACTION_PICK), PICK_REQUEST_CODE);
            return new PhotoPickConfig();
        }
    }
}
