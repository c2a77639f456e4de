/*
 * Base class for the Robolectric tests. Each test gets a temporary folder holding a data directory
 * and a copy of the server configuration, a StandInServer over them, and "server_url" in MyPref
 * pointing at that server, with storage permissions granted. start() builds MainActivity and runs
 * the main looper until the server's answer has been handled. The helpers poll in 25 ms steps
 * because answers arrive from other threads, and the server is stopped after every test.
 */
package lannorio.video.downloaderforinstagram;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Starts the stand-in server on a copy of stubs/server-config.txt, as a phone with storage granted. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    StandInServer server;
    File data, config, reports;
    Application app;
    SharedPreferences pref;

    @Before
    public void setUpHost() throws IOException {
        app = RuntimeEnvironment.getApplication();
        data = tmp.newFolder("data");
        config = tmp.newFile("config.txt");
        reports = new File(tmp.getRoot(), "reports.txt");
        Files.copy(new File("stubs/server-config.txt").toPath(), config.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // Rewritten before the server is constructed, on the fresh copy of the configuration.
        line(10, "off");
        server = new StandInServer(0, config, data, reports);
        pref = app.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // The app's requests go to "<base>/app" on this server.
        pref.edit().putString("server_url", server.base() + "/app").commit();
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // Sets up Picasso's provider so Picasso.get() has a context under Robolectric.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Sets line n of the server's configuration. */
    void line(int n, String value) throws IOException {
        // n is a zero-based index, so 10 is the eleventh line; List.set throws if the file is
        // shorter. The whole file is written back.
        List<String> lines = Files.readAllLines(config.toPath());
        lines.set(n, value);
        Files.write(config.toPath(), lines);
    }

    /** Puts a file in the stand-in's data folder and gives its bytes. */
    byte[] media(String path) throws IOException {
        File file = new File(data, path);
        file.getParentFile().mkdirs();
        // Each file's content is "media " plus its path, so every file is distinct and saved bytes
        // can be compared exactly.
        byte[] bytes = ("media " + path).getBytes(StandardCharsets.UTF_8);
        Files.write(file.toPath(), bytes);
        return bytes;
    }

    /** A start with English chosen, after its delayed work and the server's answer. */
    MainActivity start() {
        // With a language already chosen, the first-start language dialog does not appear.
        pref.edit().putInt("selectLanguage", 1).putString("lang", "en").commit();
        return start(new Intent(app, MainActivity.class));
    }

    MainActivity start(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The first 200 ms run the startup's delayed work. The loop then waits up to 400 × 25 ms,
        // about 10 s, while the looper is empty, then runs what arrived and a further 2300 ms of
        // delayed work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The server's answer (or error) is the next thing that the main thread gets to run.
        for (int i = 0; i < 400 && shadowOf(Looper.getMainLooper()).isIdle(); i++) sleep();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2300));
        settle();
        return activity;
    }

    /**
     * The saved file whose name starts with stem and ends with ext, once there: Robolectric's
     * media provider adds a number of its own to each name.
     */
    File saved(MainActivity activity, String stem, String ext) {
        // A one-element array lets the lambda store its result. If several files match, the last
        // one listed wins.
        File[] found = new File[1];
        waitFor(() -> {
            for (File file : activity.get_list_file())
                if (file.getName().startsWith(stem) && file.getName().endsWith(ext)) found[0] = file;
            return found[0] != null;
        });
        return found[0];
    }

    /** The list of that id once it has count items, laid out so that its rows can be tapped. */
    RecyclerView list(Activity activity, int id, int count) {
        RecyclerView list = activity.findViewById(id);
        // Waits for the exact count. The manual 1000 × 1000 measure and layout create the row
        // views, without which findViewHolderForAdapterPosition returns nothing to tap.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        return list;
    }

    /** Lets answers that are on their way arrive. */
    void settle() {
        // Ten rounds of 25 ms sleeps, about 250 ms, each followed by running the main looper.
        for (int i = 0; i < 10; i++) {
            sleep();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    void waitFor(BooleanSupplier condition) {
        // Up to 400 rounds, about 10 s. The looper is idled before each check, so a condition
        // already met returns without sleeping.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            sleep();
        }
        fail("timed out");
    }

    private static void sleep() {
        try {
            Thread.sleep(25);
        } catch (InterruptedException e) {
            // Rethrown unchecked so callers need not declare InterruptedException.
            throw new RuntimeException(e);
        }
    }
}
