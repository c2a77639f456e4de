/*
 * Tests the Post tab against StandInServer. A link under /p/ or /reel/, with a query, loads the
 * post's items into the slider, and a download saves the shown item as "<code>_multi_<n>" or
 * "<code>_single_<n>", keeping the server's bytes. A rename keeps the MIME type, and bad input
 * sends no request. A private post goes to an error dialog and then the login WebView, whose
 * cookie is stored and sent with later requests until logout clears it.
 */
package lannorio.video.downloaderforinstagram;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import lannorio.video.downloaderforinstagram.login.ActivityLoginWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class PostTest extends AppTest {

    /**
     * Returns the slider, the same view for every load on that activity.
     */
    ViewPager load(MainActivity activity, String link) {
        ((EditText) activity.findViewById(R.id.post_link_input)).setText(link);
        activity.findViewById(R.id.BTN_load_post).performClick();
        return activity.findViewById(R.id.post_slider);
    }

    @Test
    public void downloadsAnItemOfAPostUnderItsName() throws Exception {
        media("p/MULTI1/1.jpg");
        media("p/MULTI1/2.jpg");
        // The bytes of 2.mp4 are kept to compare with the saved file.
        byte[] video = media("p/MULTI1/2.mp4");
        media("p/SINGLE1/1.jpg");
        MainActivity activity = start();

        // A /reel/ link with a query string is accepted, and its code is MULTI1.
        ViewPager slides = load(activity, "https://www.instagram.com/reel/MULTI1/?igsh=x");
        waitFor(() -> slides.getAdapter().getCount() == 2);
        // Switched without animation, then idled so the second page's view exists.
        slides.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        slides.getChildAt(1).findViewById(R.id.iv_download_slider).performClick();
        assertArrayEquals(video, Files.readAllBytes(saved(activity, "MULTI1_multi_2", ".mp4").toPath()));
        // A renamed video stays a video.
        assertTrue(activity.renameFile("MULTI1_multi_2.mp4", "MULTI1_multi_3.mp4"));
        // Looks up the renamed entry by display name in the activity's extUri collection;
        // try-with-resources closes the cursor.
        try (Cursor entry = activity.getContentResolver().query(activity.extUri, new String[]{MediaStore.MediaColumns.MIME_TYPE}, MediaStore.MediaColumns.DISPLAY_NAME + "=?", new String[]{"MULTI1_multi_3.mp4"}, null)) {
            assertTrue(entry.moveToFirst());
            assertEquals("video/mp4", entry.getString(0));
        }

        load(activity, "https://www.instagram.com/p/SINGLE1/");
        // The slider is reused, so this waits for it to drop to the single post's one item.
        waitFor(() -> slides.getAdapter().getCount() == 1);
        slides.getChildAt(0).findViewById(R.id.iv_download_slider).performClick();
        saved(activity, "SINGLE1_single_1", ".jpg");
    }

    @Test
    public void badInputSendsNothingAndAnUnknownPostShowsAMessage() throws Exception {
        MainActivity activity = start();
        // Baseline count of requests the server has logged.
        int before = server.requests.size();
        load(activity, "");
        load(activity, "https://www.instagram.com/explore/");
        // Waits long enough for any request that was sent to show up before counting.
        settle();
        assertEquals(before, server.requests.size());
        // The message names the accepted path kinds, /p/, /reel/ and /tv/.
        assertEquals("Enter a post link (/p/, /reel/ or /tv/)", ShadowToast.getTextOfLatestToast());

        // With "access_private_page" set to "off", the unknown code ends in the "can't be loaded"
        // toast.
        pref.edit().putString("access_private_page", "off").commit();
        load(activity, "https://www.instagram.com/p/NOPE/");
        waitFor(() -> "This post can't be loaded".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aPrivatePostAsksForTheLoginAndLoadsAfterIt() throws Exception {
        media("p/PRIV1/1.jpg");
        // Besides the image, the post's folder holds a file named "private"; loading it then shows
        // the error dialog.
        media("p/PRIV1/private");
        MainActivity activity = start();
        load(activity, "https://www.instagram.com/p/PRIV1/");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        SweetAlertDialog error = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.error_dialog_body), ((TextView) error.findViewById(R.id.title_text)).getText().toString());
        // Confirming opens the login screen with "condition" set to "login".
        error.findViewById(R.id.confirm_button).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals("login", login.getStringExtra("condition"));

        ActivityLoginWebView loginActivity = Robolectric.buildActivity(ActivityLoginWebView.class, login).setup().get();
        WebView web = (WebView) shadowOf(loginActivity).getContentView();
        assertEquals("https://www.instagram.com/accounts/login/", shadowOf(web).getLastLoadedUrl());
        CookieManager.getInstance().setCookie("https://www.instagram.com/", "sessionid=s3cret");
        // The cookie is in place before the page finishes; finishing copies it into "cookie" in
        // MyPref and returns to MainActivity.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://www.instagram.com/");
        assertTrue(pref.getString("cookie", "").contains("sessionid=s3cret"));
        assertEquals(MainActivity.class.getName(), shadowOf(loginActivity).getNextStartedActivity().getComponent().getClassName());

        MainActivity again = start();
        ViewPager slides = load(again, "https://www.instagram.com/p/PRIV1/");
        waitFor(() -> slides.getAdapter().getCount() == 1);
        // The server logs each request as method, path and the session cookie it received.
        assertTrue(server.requests.contains("GET /ig/p/PRIV1/ sessionid=s3cret"));

        Button logout = again.findViewById(R.id.BTN_login);
        // With a stored cookie, the login button offers logout.
        assertEquals("Log out", logout.getText().toString());
        logout.performClick();
        Intent out = shadowOf(again).getNextStartedActivity();
        // Building the login screen from the logout intent removes the stored cookie and every
        // WebView cookie.
        Robolectric.buildActivity(ActivityLoginWebView.class, out).setup();
        assertNull(pref.getString("cookie", null));
        assertFalse(CookieManager.getInstance().hasCookies());
    }
}
