/*
 * A single test that starts the server, opens the launcher screen and renders it offscreen. The
 * screen's decor view is measured and laid out at a fixed 1080×1920 and drawn into a bitmap of the
 * same size, which is written as PNG. The texts of the visible views are then printed depth-first.
 * The server is stopped in finally, so a failed render does not leave the port bound.
 */
package com.norrovik.school;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovik.school.ACTIVITIES.AC_BRAN_MAIN;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.SchoolServer;

/**
 * The README's start: the server stand-in runs, and the launcher screen is created from its
 * launcher intent as Android creates it; target/start.png shows the screen and its texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        SchoolServer server = SchoolServer.start();
        try {
            AppTestSupport.startApp();
            // The package manager answers with the intent for the activity declared for
            // MAIN/LAUNCHER, with its action and category set.
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            AC_BRAN_MAIN screen = Robolectric.buildActivity(AC_BRAN_MAIN.class, launch).setup().get();
            View root = screen.getWindow().getDecorView();
            // No real window lays the view out here, so it is measured and laid out by hand.
            // EXACTLY pins it to the bitmap's size.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The relative path resolves against the working directory, so the target folder must
            // already exist.
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: " + screen.getClass().getSimpleName() + " (target/start.png)");
            printTexts(root);
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // isShown also checks every ancestor, so a TextView inside a hidden group prints nothing.
        // Buttons extend TextView, so their labels are printed too.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
