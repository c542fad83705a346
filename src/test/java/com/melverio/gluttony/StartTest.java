/*
 * Starts the app the way the launcher would: it takes the launch intent that the package manager
 * resolves for this package, builds the activity that intent names, checks the visibility of the
 * cover's start button, best score and ad area, and renders the screen to a PNG. writePicture
 * measures the content view exactly at 320x480, lays it out and draws it into a bitmap.
 */
package com.melverio.gluttony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, as the phone does it: the launcher activity that the manifest names, laid out
 * at 320x480 and written to target/cover.png. The README's start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class StartTest {

    @Test
    public void launcherShowsCover() throws Exception {
        // Runs before any activity is built, as in ScoreClientTest's setup.
        GameScreen.prepareHost();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof GameApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.cover_start).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.best_score).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_area).getVisibility());

        // Relative path, so the file lands under target in the working directory.
        File png = new File("target/cover.png");
        writePicture(activity, png);
        System.out.println("Cover screen: " + png.getAbsolutePath());
    }

    /** Lays the content view out at 320x480 and draws it into a PNG. */
    static void writePicture(Activity activity, File png) throws Exception {
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // At mdpi one dp equals one pixel, so 320x480 pixels match the configured screen.
        content.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 320, 480);
        Bitmap bitmap = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
        content.draw(new android.graphics.Canvas(bitmap));
        // Creates target if the directory does not yet exist.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
