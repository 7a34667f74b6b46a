/*
 * Single test that starts MainActivity with either a launcher intent or a shared plain-text
 * intent. It advances the clock, registers the app icon and runs the looper for two simulated
 * seconds. It then walks the decor view tree, prints every visible non-empty text, and renders the
 * window into a PNG file. Native graphics mode and the fixed screen qualifiers make the drawing
 * real and the bitmap size predictable.
 */
package com.dralenia.addnotification.lars;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * Starts the app the way the host does; not part of the test run (see README). With
 * -Dlaunch.text=… the text is shared to the app (ACTION_SEND, text/plain). Prints the texts on
 * screen and draws the window to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    @Test
    public void launch() throws Exception {
        String text = System.getProperty("launch.text");
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // A null property keeps the launcher intent; an empty string still switches to ACTION_SEND
        // with empty text.
        if (text != null) {
            intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        }
        intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class);
        // a device is up for more than a second before the app starts (MainActivity's click
        // guard), and its package manager knows the app's icon
        SystemClock.sleep(1000);
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(),
                app.getResources().getDrawable(R.drawable.app_icon, null));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs tasks due within the next two seconds, so delayed posts finish before the screen is
        // read.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        View root = activity.getWindow().getDecorView();
        print(root);
        // With w360dp-h640dp at xhdpi (2 px per dp) the decor view is 720 by 1280 px; width and
        // height are only non-zero because setup() has laid the window out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or the stream fails. PNG is lossless, so the quality value 100 has no effect.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screen.png");
    }

    /**
     * Depth-first in child order. A view that is GONE or INVISIBLE stops the walk, so none of its
     * descendants print even if they are visible themselves.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
