// Stand-in for the photo picker library's rain.coder.photopicker.loader.ImageLoader: the app's
// way of drawing a picture into a view, handed to PhotoPickConfig.Builder.
package rain.coder.photopicker.loader;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
