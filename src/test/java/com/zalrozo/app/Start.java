package com.zalrozo.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Gallery;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): runs the app the way Android starts it, against the replacement
 * server, and prints each screen it shows; the hub's screenshot goes to target/start.png.
 * Not a test (surefire runs it only when named: mvn -B -q test -Dtest=Start).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

    @Test
    public void run() throws Exception {
        System.out.println("[start] replacement server " + server.url());
        Intent launch = context().getPackageManager()
                .getLaunchIntentForPackage(context().getPackageName());
        Activity screen = open(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch);
        print(screen);
        // First run: the guide; tapping its last page passes it.
        Gallery gallery = screen.findViewById(R.id.gallery);
        int last = gallery.getAdapter().getCount() - 1;
        gallery.setSelection(last);
        gallery.performItemClick(gallery.getSelectedView(), last, last);
        // Each screen either hands on (the start page, after its ad) or stays (the hub).
        while (true) {
            long end = System.currentTimeMillis() + 6000;
            while (shadowOf(screen).peekNextStartedActivity() == null
                    && System.currentTimeMillis() < end) {
                settle();
            }
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) {
                break;
            }
            screen = open(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next);
            settle();
            print(screen);
        }
        View root = screen.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File png = new File("target/start.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] screenshot " + png.getAbsolutePath());
    }

    private void print(Activity a) {
        System.out.println("[start] screen " + a.getClass().getName());
        System.out.println("[start]   texts " + texts(a));
    }
}
