/*
 * Tests the clipboard watcher and its notification path. The switch stores "switch_service" and
 * starts InstaClipBoard with a start or stop action. While running, a copied post or story link
 * posts notification 2, whose intent carries "condition" as "post" or "story". Those intents open
 * MainActivity on the post slider or the story tab, and a language change stops the watcher and
 * starts it again.
 */
package lannorio.video.downloaderforinstagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Switch;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import lannorio.video.downloaderforinstagram.ui.post.InstaClipBoard;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class ClipboardTest extends AppTest {

    void copy(String text) {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", text));
    }

    /**
     * Reads notification 2 and cancels it, so the next check sees only a new one. Returns null
     * when none was posted.
     */
    String conditionOfNotification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(2);
        manager.cancel(2);
        return notification == null ? null : shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("condition");
    }

    @Test
    public void theSwitchWatchesCopiedLinks() {
        MainActivity activity = start();
        Switch watch = activity.findViewById(R.id.switch_service);
        watch.performClick();
        assertEquals(1, pref.getInt("switch_service", 0));
        Intent startIntent = shadowOf(app).getNextStartedService();
        assertEquals("dev.action.start", startIntent.getAction());
        // Robolectric only records started services, so the service is built by hand from the
        // recorded intent.
        InstaClipBoard service = Robolectric.buildService(InstaClipBoard.class, startIntent).create().startCommand(0, 1).get();

        // The query string doesn't stop the link from counting as a post.
        copy("https://www.instagram.com/p/ABC123/?utm_source=ig");
        assertEquals("post", conditionOfNotification());
        copy("https://www.instagram.com/stories/bob/3141592/");
        assertEquals("story", conditionOfNotification());
        // Plain text posts no notification.
        copy("see you at eight");
        assertNull(conditionOfNotification());

        watch.performClick();
        assertEquals(0, pref.getInt("switch_service", 1));
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals("dev.action.stop", stop.getAction());
        // Delivering the stop intent makes the service stop itself; a link copied afterwards posts
        // nothing.
        service.onStartCommand(stop, 0, 2);
        assertTrue(shadowOf(service).isStoppedBySelf());
        copy("https://www.instagram.com/p/ABC123/");
        assertNull(conditionOfNotification());
    }

    @Test
    public void theNotificationOpensThePostOrTheStories() throws Exception {
        media("p/CLIP1/1.jpg");
        media("u/bob/stories/1.jpg");
        // A first start stores the language, so the later starts with extras skip the language
        // dialog.
        start();
        copy("https://www.instagram.com/p/CLIP1/");
        MainActivity post = start(new Intent(app, MainActivity.class).putExtra("notification", "yes").putExtra("condition", "post"));
        ViewPager slides = post.findViewById(R.id.post_slider);
        waitFor(() -> slides.getAdapter().getCount() == 1);
        // Opening from the notification consumes the flag.
        assertEquals("no", pref.getString("notification", ""));

        copy("https://www.instagram.com/stories/bob/3141592/");
        MainActivity story = start(new Intent(app, MainActivity.class).putExtra("notification", "yes").putExtra("condition", "story"));
        assertEquals(R.id.navigation_story, ((BottomNavigationView) story.findViewById(R.id.nav_view)).getSelectedItemId());
        // One story item shows that the name "bob" was taken from the clipboard and loaded.
        list(story, R.id.list_story, 1);
    }

    @Test
    public void aLanguageChangeRestartsTheWatcher() {
        pref.edit().putInt("switch_service", 1).commit();
        MainActivity activity = start();
        // "fa" makes the watcher stop at once and start again after about 100 ms.
        activity.SyncLocale("fa");
        assertEquals("dev.action.stop", shadowOf(app).getNextStartedService().getAction());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("dev.action.start", shadowOf(app).getNextStartedService().getAction());
    }
}
