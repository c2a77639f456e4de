/*
 * Drives MainActivity's story tab against StandInServer's data for one user, alice. It covers
 * listing her stories and highlights, downloading an item, saving and opening her profile picture,
 * and the messages for an empty or unknown name. Every test shares the setup, which writes her
 * files and switches to the story tab; loadUser types a name and presses Load.
 */
package lannorio.video.downloaderforinstagram;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import lannorio.video.downloaderforinstagram.ui.profile.ProfileActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class StoryTest extends AppTest {
    /**
     * Bytes of the story video, later compared with the file the app saved.
     */
    byte[] video;
    MainActivity activity;

    @Before
    public void alice() throws Exception {
        // By StandInServer's rules 2.jpg is the cover of 2.mp4, so the stories are two items
        // (1.jpg, 2.mp4); the highlight folders give ids 17 and 18, titled Trip and Food.
        media("u/alice/profile.jpg");
        media("u/alice/stories/1.jpg");
        media("u/alice/stories/2.jpg");
        video = media("u/alice/stories/2.mp4");
        media("u/alice/highlights/17_Trip/a.jpg");
        media("u/alice/highlights/18_Food/b.jpg");
        activity = start();
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_story);
    }

    void loadUser(String name) {
        ((EditText) activity.findViewById(R.id.user_name_input)).setText(name);
        activity.findViewById(R.id.BTN_load_user).performClick();
    }

    @Test
    public void aStoryDownloadsShowsHistoryAndBackReturns() throws Exception {
        loadUser("alice");
        list(activity, R.id.list_highlight, 2);
        // Position 1 is 2.mp4, since items come in file-name order.
        list(activity, R.id.list_story, 2).findViewHolderForAdapterPosition(1).itemView.performClick();
        File saved = saved(activity, "alice_story_1", ".mp4");
        assertArrayEquals(video, Files.readAllBytes(saved.toPath()));
        BottomNavigationView nav = activity.findViewById(R.id.nav_view);
        assertEquals(R.id.navigation_history, nav.getSelectedItemId());

        activity.onBackPressed();
        assertEquals(R.id.navigation_story, nav.getSelectedItemId());
        assertEquals("no", pref.getString("story_to_history", ""));
    }

    @Test
    public void aHighlightListsItsItemsAndOneDownloads() {
        loadUser("alice");
        // Highlights come in name order, so position 1 is 18_Food; its single item b.jpg gives the
        // list of one, and the log must show highlight:18.
        list(activity, R.id.list_highlight, 2).findViewHolderForAdapterPosition(1).itemView.performClick();
        list(activity, R.id.list_highlight_story, 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        saved(activity, "alice_story_1", ".jpg");
        assertTrue(server.requests.toString().contains("GET /ig/s/highlight:18/"));
    }

    @Test
    public void theProfilePictureIsSavedListedAndOpened() {
        loadUser("alice");
        list(activity, R.id.list_story, 2);
        activity.findViewById(R.id.profile_image).performClick();
        File saved = saved(activity, "alice_profile", ".jpg");
        list(activity, R.id.list_profile, 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(saved.getPath(), open.getStringExtra("fileName"));
        // Building ProfileActivity from that intent checks that it starts with the saved file.
        Robolectric.buildActivity(ProfileActivity.class, open).setup();
    }

    @Test
    public void anEmptyNameSendsNothingAndAnUnknownOneShowsAMessage() {
        // An empty name must reach no server and show a toast; nobody has no folder, so the server
        // answers 404 and a message follows.
        int before = server.requests.size();
        loadUser("");
        settle();
        assertEquals(before, server.requests.size());
        assertEquals("Enter a user name", ShadowToast.getTextOfLatestToast());

        loadUser("nobody");
        waitFor(() -> "User not found".equals(ShadowToast.getTextOfLatestToast()));
    }
}
