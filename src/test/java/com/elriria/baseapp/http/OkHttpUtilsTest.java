/*
 * Sends a GET to a local port freed by opening and closing a ServerSocket, so nothing normally
 * listens there, and checks that StringCallback.onError runs and that it runs on the main looper.
 */
package com.elriria.baseapp.http;

import android.os.Looper;

import com.elriria.baseapp.http.callback.StringCallback;
import com.zk.intelligentlock.AppTestBase;

import org.junit.Test;

import java.net.ServerSocket;

import okhttp3.Call;

import static org.junit.Assert.assertTrue;

/** The http client's error path, which the screens' "网络错误" toasts rest on. */
public class OkHttpUtilsTest extends AppTestBase {

    @Test
    public void aFailedConnectionEndsInOnErrorOnTheMainThread() throws Exception {
        int port;
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        // Slot 0 records that onError ran, slot 1 whether it ran on the main thread; a final array
        // lets the anonymous callback write them.
        final boolean[] errorOnMain = new boolean[2];
        OkHttpUtils.get().url("http://127.0.0.1:" + port + "/wsapi/v1/x").addParams("user_id", "7").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                errorOnMain[0] = true;
                errorOnMain[1] = Looper.myLooper() == Looper.getMainLooper();
            }

            @Override
            public void onResponse(String response, int id) {
            }
        });
        until(() -> errorOnMain[0]);
        assertTrue(errorOnMain[1]);
    }
}
