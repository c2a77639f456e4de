/*
 * Tests the main screen. Tab titles come in the order Story, Post, History, and switching tabs
 * shows and hides fragments by tag. The first-start dialog stores the chosen language and restarts
 * the app in it. Without storage permissions, the app asks with request code 101, asks again only
 * when a rationale may be shown, and restarts itself once they are granted.
 */
package lannorio.video.downloaderforinstagram;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class MainScreenTest extends AppTest {

    @Test
    public void startShowsPostTabAndSwitchesTabs() {
        MainActivity activity = start();
        BottomNavigationView nav = activity.findViewById(R.id.nav_view);
        assertEquals("Story", nav.getMenu().getItem(0).getTitle().toString());
        assertEquals("Post", nav.getMenu().getItem(1).getTitle().toString());
        assertEquals("History", nav.getMenu().getItem(2).getTitle().toString());
        // The Post tab is the one visible after start.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("PostFragment").isVisible());

        nav.setSelectedItemId(R.id.navigation_history);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("HistoryFragment").isVisible());
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("PostFragment").isVisible());
    }

    @Test
    public void firstStartAsksForLanguageAndRestartsInIt() {
        // Built without the language preferences that start() writes, so the dialog appears.
        MainActivity activity = start(new Intent(app, MainActivity.class));
        Dialog languages = ShadowDialog.getLatestDialog();
        assertTrue(languages.isShowing());
        languages.findViewById(R.id.BTN_lang_persian).performClick();

        assertEquals("fa", pref.getString("lang", ""));
        assertEquals(1, pref.getInt("selectLanguage", 0));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        BottomNavigationView nav = restarted.findViewById(R.id.nav_view);
        // The restarted activity uses the stored "fa" locale, so the Post tab has its Persian
        // title.
        assertEquals("پست", nav.getMenu().getItem(1).getTitle().toString());
    }

    @Test
    public void withoutStorageItAsksAndStartsAgainOnceGranted() {
        shadowOf(app).denyPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // Built directly, since this case waits on no server answer.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The permission request is delayed, so 600 ms is run first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(101, request.requestCode);
        assertEquals(READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // Denied for good ("don't ask again"): no new request; denied once: asked again.
        Intent denied = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", 101, Activity.RESULT_OK, denied);
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
        // With a rationale allowed, the same denial counts as a one-time refusal.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, true);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", 101, Activity.RESULT_OK, denied);
        assertNotSame(request, shadowOf(activity).getLastRequestedPermission());

        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // Once granted, the activity starts a new MainActivity and finishes itself.
        activity.onRequestPermissionsResult(101, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
