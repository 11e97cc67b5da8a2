/*
 * Starts the launcher and follows the activities it starts, one hop at a time, until the login
 * screen comes up, then checks its title text. Each screen reached is logged to standard output
 * and drawn into a PNG under target/screenshots.
 */
package com.zk.intelligentlock;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zk.intelligentlock.activity.LoginActivity;
import com.zk.intelligentlock.activity.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;

/** The start: the launcher in its host, against the server stand-in; prints each screen it reaches and saves a screenshot of it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppTest extends AppTestBase {

    @Test
    public void startWithoutLoginShowsLogin() throws Exception {
        Activity screen = Robolectric.buildActivity(StartActivity.class).setup().visible().get();
        show(screen);
        // At most five hops: a chain that never reaches LoginActivity ends here and fails the
        // class check below instead of looping forever.
        for (int i = 0; i < 5 && !(screen instanceof LoginActivity); i++) {
            later(1);
            screen = launch(nextStarted(screen));
            show(screen);
        }
        assertEquals(LoginActivity.class, screen.getClass());
        assertEquals("登录", text(screen, R.id.tv_title));
    }

    private static void show(Activity screen) throws Exception {
        idle();
        System.out.println("screen: " + screen.getClass().getSimpleName());
        View root = screen.getWindow().getDecorView().getRootView();
        // Bitmap.createBitmap rejects a zero width or height, so a view not yet laid out still
        // gets a 1×1 image.
        Bitmap bmp = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        // Named by activity class, so a second visit to the same screen overwrites its earlier
        // image.
        try (FileOutputStream out = new FileOutputStream(new File(dir, screen.getClass().getSimpleName() + ".png"))) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
