package com.elriria.baseapp.http;

import android.os.Looper;

import com.elriria.baseapp.http.callback.StringCallback;
import com.sun.net.httpserver.HttpServer;
import com.zk.intelligentlock.AppTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import okhttp3.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The http client the screens use: what it sends, and where its answers arrive. */
public class OkHttpUtilsTest extends AppTestBase {
    private HttpServer echo;
    private volatile String received;

    @Before
    public void startEcho() throws Exception {
        echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        echo.createContext("/", ex -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            }
            received = ex.getRequestHeaders().getFirst("Content-Type") + "\n" + body.toString("UTF-8");
            byte[] answer = "{\"return_code\":\"200\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, answer.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(answer); }
        });
        echo.start();
    }

    @After
    public void stopEcho() {
        echo.stop(0);
    }

    private String url() {
        return "http://127.0.0.1:" + echo.getAddress().getPort() + "/wsapi/v1/x";
    }

    /** Records the answer and checks that it arrived on the main thread. */
    private static class Recorder extends StringCallback {
        volatile String response;
        volatile Exception error;
        volatile boolean onMain;

        @Override
        public void onError(Call call, Exception e, int id) {
            onMain = Looper.myLooper() == Looper.getMainLooper();
            error = e;
        }

        @Override
        public void onResponse(String r, int id) {
            onMain = Looper.myLooper() == Looper.getMainLooper();
            response = r;
        }

        void await() {
            until(() -> response != null || error != null);
        }
    }

    @Test
    public void postSendsTheFormAndAnswersOnTheMainThread() throws Exception {
        Recorder r = new Recorder();
        OkHttpUtils.post().url(url()).addParams("telephone", "13800000000").addParams("name", "张三").build().execute(r);
        r.await();
        assertEquals("{\"return_code\":\"200\"}", r.response);
        assertTrue(r.onMain);
        assertTrue(received, received.startsWith("application/x-www-form-urlencoded"));
        assertTrue(received, received.endsWith("telephone=13800000000&name=%E5%BC%A0%E4%B8%89"));
    }

    @Test
    public void postWithAFileSendsAMultipartForm() throws Exception {
        File file = File.createTempFile("head", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) { out.write("JPEGDATA".getBytes(StandardCharsets.UTF_8)); }
        Recorder r = new Recorder();
        OkHttpUtils.post().url(url()).addFile("save_path", "head.jpg", file).addParams("user_id", "7").build().execute(r);
        r.await();
        assertTrue(received, received.startsWith("multipart/form-data"));
        assertTrue(received, received.contains("name=\"save_path\"; filename=\"head.jpg\""));
        assertTrue(received, received.contains("JPEGDATA"));
        assertTrue(received, received.contains("name=\"user_id\"") && received.contains("\r\n\r\n7\r\n"));
    }

    @Test
    public void aFailedConnectionEndsInOnError() throws Exception {
        echo.stop(0);
        Recorder r = new Recorder();
        OkHttpUtils.get().url(url()).addParams("user_id", "7").build().execute(r);
        r.await();
        assertNull(r.response);
        assertTrue(r.error != null && r.onMain);
    }
}
