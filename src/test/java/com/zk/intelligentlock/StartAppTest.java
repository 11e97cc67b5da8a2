package com.zk.intelligentlock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zk.intelligentlock.activity.LoginActivity;
import com.zk.intelligentlock.activity.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The start: the launcher in its host, against the server stand-in; prints each screen it reaches and saves a screenshot of it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppTest extends AppTestBase {

    @Test
    public void startWithoutLoginShowsLogin() throws Exception {
        Activity screen = Robolectric.buildActivity(StartActivity.class).setup().visible().get();
        show(screen);
        for (int i = 0; i < 5 && !(screen instanceof LoginActivity); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent next = nextStarted(screen);
            screen = launch(next);
            show(screen);
        }
        assertEquals(LoginActivity.class, screen.getClass());
        assertEquals("登录", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
    }

    private static void show(Activity screen) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("screen: " + screen.getClass().getSimpleName());
        View root = screen.getWindow().getDecorView().getRootView();
        Bitmap bmp = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, screen.getClass().getSimpleName() + ".png"))) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
