package com.taltafen.puissance4;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (`mvn -q test -Dtest=StartApp`): opens the app as the launcher would, with the
 * manifest's application, its launcher activity through create, start and resume, and writes a
 * picture of the whole window (a 720x1280 phone) to target/screens/home.png. Its name keeps it out
 * of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Robolectric's MediaPlayer plays what it is told the length of: here the music of the Home screen.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Application app = RuntimeEnvironment.getApplication();
        // A phone has an Android id, which the library sends the studio server as its user's id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a7e1c0ffee");
        // The intent comes from the manifest, so the test follows whichever activity is the
        // launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // visible() attaches the window, so the decor view has something to draw.
        Activity activity = Robolectric.buildActivity(launcher, launch).create().start().resume().visible().get();
        // Runs the main looper's messages due within 500 ms, so posted startup work is done before
        // the picture.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(500));

        View window = activity.getWindow().getDecorView();
        // 720x1280 px is the qualifiers' 360x640 dp at xhdpi, 2 px a dp.
        window.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 720, 1280);
        Bitmap picture = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        // The NATIVE graphics mode on the class is what makes draw give real pixels.
        window.draw(new Canvas(picture));

        File file = new File("target/screens/home.png");
        // Creates target/screens on the first run; FileOutputStream overwrites the picture each
        // run.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(app.getClass().getName() + " started " + launcher.getName() + ", picture: " + file.getAbsolutePath());
    }
}
