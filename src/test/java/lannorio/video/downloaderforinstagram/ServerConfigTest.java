/*
 * Checks what MainActivity does with the line-based configuration it gets from StandInServer when
 * it starts. It looks at the POST it makes, the settings it keeps, and the dialogs the answer
 * turns on: a forced or optional update, rating with its problem report, and house or full-screen
 * ads. Each test edits chosen lines of the configuration before start(), then inspects the
 * preferences, the recorded requests, the latest Robolectric dialog or the next started activity.
 * Requests are read by index in arrival order, so the number of starts within a test matters.
 */
package lannorio.video.downloaderforinstagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class ServerConfigTest extends AppTest {

    @Test
    public void startsPostTheirVersionAndKeepTheAnswer() throws Exception {
        start();
        // Entries read "METHOD uri cookie", so the trailing space makes the URI end right after
        // playstore; the first start must name the admin, and the second start below must send
        // v=81.0 instead.
        assertTrue(server.requests.get(0).startsWith("POST /app?admin=playstore "));
        assertEquals("admob", pref.getString("ads", ""));
        assertEquals("ca-app-pub-3940256099942544~3347511713", pref.getString("appId", ""));
        assertEquals("ca-app-pub-3940256099942544/1033173712", pref.getString("unitId", ""));
        assertEquals("ca-app-pub-3940256099942544/2247696110", pref.getString("nativeID", ""));
        assertEquals("on", pref.getString("access_private_page", ""));
        assertEquals("off", pref.getString("ads_download_post", ""));
        assertEquals("v1", pref.getString("method_clint_request_first_v1_v2", ""));
        assertEquals(3, pref.getInt("CountCLICK", 0));
        assertEquals(5000, pref.getInt("TimeOutCLICK", 0));
        // StandInServer replaces {base} in the configuration with its own address, which is why
        // the three patterns carry server.base() in front.
        assertEquals(server.base() + "/ig/p/%s/", pref.getString("Post_Pattern", ""));
        assertEquals(server.base() + "/ig/u/%s/", pref.getString("Profile_Pattern", ""));
        assertEquals(server.base() + "/ig/s/%s/", pref.getString("Story_Pattern", ""));

        start();
        assertTrue(server.requests.get(1).startsWith("POST /app?v=81.0 "));
    }

    @Test
    public void aShortAnswerChangesNothing() throws Exception {
        List<String> lines = Files.readAllLines(config.toPath());
        Files.write(config.toPath(), lines.subList(0, 46));
        start();
        assertNull(pref.getString("ads", null));
        assertNull(pref.getString("Post_Pattern", null));
    }

    @Test
    public void forcedUpdateCantBeCancelledAndOpensItsLink() throws Exception {
        line(9, "on");
        line(12, "82.0");
        line(8, "ejbar");
        line(7, "https://example.com/update");
        MainActivity activity = start();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("A new version is available", ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());
        // A forced update can't be dismissed by back or an outside touch, and its cancel button is
        // hidden as well.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.findViewById(R.id.cancel_button).getVisibility());

        dialog.findViewById(R.id.confirm_button).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://example.com/update", link.getDataString());
    }

    @Test
    public void optionalUpdateInPersianOpensTheStore() throws Exception {
        line(9, "on");
        line(12, "82.0");
        // Both keys are set before start so the activity builds its texts in Persian; the title
        // check proves the locale took effect.
        pref.edit().putInt("selectLanguage", 1).putString("lang", "fa").commit();
        MainActivity activity = start(new Intent(app, MainActivity.class));
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("نسخه جدید برنامه منتشر شد", ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());
        assertTrue(shadowOf(dialog).isCancelable());

        dialog.findViewById(R.id.confirm_button).performClick();
        assertEquals("market://details?id=lannorio.video.downloaderforinstagram", shadowOf(activity).getNextStartedActivity().getDataString());

        // Without a store app, a browser opens the store's page.
        shadowOf(app).checkActivities(true);
        // checkActivities(true) makes startActivity throw when nothing resolves the intent, so the
        // market: link now fails; this filter (VIEW, DEFAULT, https) gives the fallback page one
        // activity to resolve to.
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        ComponentName browser = new ComponentName("example.browser", "example.browser.Browser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        dialog.findViewById(R.id.confirm_button).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=lannorio.video.downloaderforinstagram", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void noUpdateNoticeForTheSameVersion() throws Exception {
        // Only the notice is on and the advertised version is left as it is, matching the app's,
        // so no update dialog may appear.
        line(9, "on");
        start();
        assertFalse(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
    }

    @Test
    public void everyFourthStartRatesAndRateStopsTheDialog() throws Exception {
        line(10, "on");
        // 3 must make this start a rating one; 7 below falls on the same every-fourth step, so the
        // missing dialog there comes from access_show being 0 after Rate, not from the count.
        pref.edit().putInt("opened_app", 3).commit();
        start();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.BTN_rate).performClick();
        assertFalse(rate.isShowing());
        assertEquals(0, pref.getInt("access_show", 1));

        pref.edit().putInt("opened_app", 7).commit();
        start();
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.BTN_rate) != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cancelTurnsIntoTheProblemFormAndSendReports() throws Exception {
        line(10, "on");
        pref.edit().putInt("opened_app", 3).commit();
        start();
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.BTN_cancel).performClick();
        assertEquals(View.VISIBLE, rate.findViewById(R.id.report_problem).getVisibility());

        // With both fields empty, Send must post nothing and leave the dialog open.
        int before = server.requests.size();
        rate.findViewById(R.id.BTN_send_problem).performClick();
        settle();
        assertEquals(before, server.requests.size());
        assertTrue(rate.isShowing());

        ((TextView) rate.findViewById(R.id.problem_input)).setText("video won't save");
        ((TextView) rate.findViewById(R.id.way_connect_input)).setText("me@example.com");
        rate.findViewById(R.id.BTN_send_problem).performClick();
        waitFor(() -> "Thanks, your report was sent".equals(ShadowToast.getTextOfLatestToast()));
        String report = new String(Files.readAllBytes(reports.toPath()));
        // contains is used because StandInServer appends every report followed by a separator
        // line; 35 is the API level these tests run at.
        assertTrue(report.contains("video won't save\n----------\nme@example.com\n----------\nANDROID API: 35\nAPK VERSION: 81.0"));
    }

    @Test
    public void otherStartsShowTheHouseAdAndAdsShowTheFullScreenOne() throws Exception {
        line(10, "on");
        line(40, "on");
        MainActivity activity = start();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertTrue(shadowOf(ad).isCancelable());
        assertEquals("Open", ((Button) ad.findViewById(android.R.id.button1)).getText().toString());
        assertEquals("Close", ((Button) ad.findViewById(android.R.id.button2)).getText().toString());
        assertEquals("on", pref.getString("CustomAds_full_content_condition", ""));

        activity.show_ads_cheshmak_or_admob();
        // The full-screen ad must appear within 300 ms of looper time, as a new dialog next to the
        // house ad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Dialog full = ShadowDialog.getLatestDialog();
        assertTrue(full != ad && full.isShowing());
        ad.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://example.com/app", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void admobLoadsTheInterstitialOfLineTwo() throws Exception {
        MainActivity activity = start();
        // mInterstitialAd is private, so reflection reads the ad built at start; its unit must
        // equal the unitId kept from the answer.
        Field field = MainActivity.class.getDeclaredField("mInterstitialAd");
        field.setAccessible(true);
        assertEquals("ca-app-pub-3940256099942544/1033173712", ((InterstitialAd) field.get(activity)).getAdUnitId());
    }
}
