/*
 * Has no assertions; its result is the PNG it leaves behind. The server reads
 * stubs/server-config.txt and writes reports to target/reports.txt. The looper is pumped for a
 * while so the network answers arrive. The dialog is drawn over the window by hand because it has
 * a window of its own.
 */
package lannorio.video.downloaderforinstagram;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.StandInServer;

/**
 * The start: does the host's part for MainActivity as a phone would (storage granted, the app's
 * server stand-in running and named by the setting "server_url"), launches it, and draws the
 * screen, with the dialog it shows on top, to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void launch() throws Exception {
        File data = new File(System.getProperty("data", "target/standin-data"));
        data.mkdirs();
        // Port 0 lets the system pick a free port; base() reads the one really bound, so
        // server_url always matches it.
        StandInServer server = new StandInServer(0, new File("stubs/server-config.txt"), data, new File("target/reports.txt"));
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putString("server_url", server.base() + "/app").commit();
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // Picasso takes its context from this provider, so it must be set up before the activity
        // loads images.
        Robolectric.setupContentProvider(PicassoProvider.class);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Thirty rounds of 100 ms looper time and 50 ms real sleep, about 3 s and 1.5 s: the sleep
        // lets OkHttp's threads finish and post to the main looper, and the idling runs those
        // posts.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            // Centres the dialog: for a 1080-wide screen and a 900-wide dialog the shift is (1080
            // − 900) / 2 = 90.
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.stop();
        System.out.println("Screen drawn to target/screen.png; the stand-in served " + data);
    }
}
