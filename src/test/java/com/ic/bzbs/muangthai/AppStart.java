package com.ic.bzbs.muangthai;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the manifest's LAUNCHER activity, with Robolectric as the host and the rewards
 * stand-in server as the app's server. Prints the texts on screen and saves target/screen.png.
 * Run it with `mvn -q test -Dtest=AppStart`; `-Dstart.session=tok-1001` starts signed in as a
 * seed user instead.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart
{
    @Test
    public void start() throws Exception
    {
        AppHost.start();
        // An empty property means the start is signed out.
        String session = System.getProperty("start.session", "");
        // With a session but no start.user, the user id is MUP_1001.
        if (!session.isEmpty()) AppHost.signIn(session, System.getProperty("start.user", "MUP_1001"));
        // The launcher may start further screens; follow ends on the last one the app opened.
        Activity activity = AppHost.follow(AppHost.launch());
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        for (String text : AppHost.texts(activity)) System.out.println("  " + text);
        View root = activity.getWindow().getDecorView();
        // Launching has settled, so the decor view has its laid-out size. NATIVE graphics mode
        // gives draw real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory.
        try (FileOutputStream out = new FileOutputStream("target/screen.png"))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppHost.stop();
    }
}
