// Stand-in for the photo picker library's picking screen, started by PhotoPickConfig.Builder.build()
// for result (request 10001). It lets the phone's own image picker (ACTION_GET_CONTENT, image/*)
// choose the picture, copies it to a file in the cache folder and answers RESULT_OK with that
// file's path in the string-array-list extra "extra_string_array_list", as the library does. A
// cancelled or unreadable pick answers RESULT_CANCELED.
package rain.coder.photopicker.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

public class PhotoPickActivity extends Activity {
    private static final int SYSTEM_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), SYSTEM_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            File file = new File(getCacheDir(), "photopicker_" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(PhotoPickConfig.EXTRA_STRING_ARRAY_LIST,
                        new ArrayList<>(Collections.singletonList(file.getPath()))));
            } catch (IOException e) {
                file.delete();
            }
        }
        finish();
    }
}
