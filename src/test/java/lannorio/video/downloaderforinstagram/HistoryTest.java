/*
 * Tests the History tab over three files written straight into the app's save folder. The grid
 * shows a badge per file and picks up new files when the tab is shown again. A tap opens
 * OpenActivity with the file's full path, and files sharing a post's name prefix become its
 * slides. A video slide opens VideoActivity, and delete passes the shown slide's path on and
 * closes the screen.
 */
package lannorio.video.downloaderforinstagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import lannorio.video.downloaderforinstagram.ui.open.OpenActivity;
import lannorio.video.downloaderforinstagram.ui.videoView.VideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.nio.file.Files;

public class HistoryTest extends AppTest {
    MainActivity activity;
    BottomNavigationView nav;

    @Before
    public void threeSavedFiles() throws Exception {
        activity = start();
        // Names follow the "<code>_<single|multi>_<n>.<ext>" form that post downloads produce.
        for (String name : new String[]{"P_multi_1.jpg", "P_multi_2.jpg", "V_single_1.mp4"}) savedFile(name);
        nav = activity.findViewById(R.id.nav_view);
        nav.setSelectedItemId(R.id.navigation_history);
    }

    void savedFile(String name) throws Exception {
        // Each file's content is its own name.
        File file = new File(activity.get_path_file_by_name(name));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), name.getBytes());
    }

    OpenActivity open(int position) {
        // Only positions 0 and 2 are used: 2 must open the video and any other position P_multi_1.
        list(activity, R.id.list_history, 3).findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.get_path_file_by_name(position == 2 ? "V_single_1.mp4" : "P_multi_1.jpg"), intent.getStringExtra("fileName"));
        return Robolectric.buildActivity(OpenActivity.class, intent).setup().get();
    }

    int badge(RecyclerView list, int position) {
        // Gives the drawable resource the badge image was created from.
        return shadowOf(((ImageView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.IconCondition)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theGridShowsSavedFilesWithBadgesAndNewOnesWhenShownAgain() throws Exception {
        RecyclerView list = list(activity, R.id.list_history, 3);
        assertEquals(R.drawable.icon_multi_post, badge(list, 0));
        assertEquals(R.drawable.icon_video_post, badge(list, 2));

        // The new file is written while History is hidden, so only the refresh on showing it again
        // can make the count 4.
        nav.setSelectedItemId(R.id.navigation_post);
        savedFile("Q_single_1.jpg");
        nav.setSelectedItemId(R.id.navigation_history);
        list(activity, R.id.list_history, 4);
    }

    @Test
    public void aPostOfSeveralOpensWithAllItsFiles() {
        ViewPager slides = open(0).findViewById(R.id.open_slider);
        assertEquals(2, slides.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();
        // Both files of the P_multi post become slides, in name order.
        assertEquals("P_multi_1.jpg", ((TextView) slides.getChildAt(0).findViewById(R.id.tv_auto_image_slider)).getText().toString());
        assertEquals("P_multi_2.jpg", ((TextView) slides.getChildAt(1).findViewById(R.id.tv_auto_image_slider)).getText().toString());
    }

    @Test
    public void aVideoOpensWithAPlayButtonThatPlaysIt() {
        OpenActivity open = open(2);
        View slide = ((ViewPager) open.findViewById(R.id.open_slider)).getChildAt(0);
        assertEquals(View.VISIBLE, slide.findViewById(R.id.iv_video_icon_slider).getVisibility());
        slide.performClick();
        Intent play = shadowOf(open).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());

        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, play).setup().get();
        VideoView view = (VideoView) shadowOf(video).getContentView();
        assertEquals(activity.get_path_file_by_name("V_single_1.mp4"), shadowOf(view).getVideoPath());

        // Opening it again builds no more Picasso instances (each starts a dispatcher thread).
        long dispatchers = picassoDispatchers();
        open(2);
        open(2);
        assertEquals(dispatchers, picassoDispatchers());
    }

    static long picassoDispatchers() {
        // Counts live threads with Picasso's dispatcher name.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("Picasso-Dispatcher")).count();
    }

    @Test
    public void deleteHandsTheShownFileToDeleteFile() {
        OpenActivity open = open(0);
        ((ViewPager) open.findViewById(R.id.open_slider)).setCurrentItem(1, false);
        // Deleting while the second slide is shown must act on P_multi_2. The screen then
        // finishes, and the path appears among the media-scanned paths.
        open.findViewById(R.id.BTN_delete).performClick();
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(activity.get_path_file_by_name("P_multi_2.jpg")));
        assertTrue(open.isFinishing());
    }
}
