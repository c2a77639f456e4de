/*
 * Runs as a foreground service holding one clipboard listener. Each start command either stops the
 * service and removes the listener, or posts the ongoing notification and registers the listener.
 * On every clipboard change the first item is read as text and tested against the post pattern
 * before the story pattern, and a match posts a tappable notification.
 */
package lannorio.video.downloaderforinstagram.ui.post;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import lannorio.video.downloaderforinstagram.MainActivity;
import lannorio.video.downloaderforinstagram.R;

import java.util.regex.Pattern;

/**
 * Watches the clipboard while it runs ("dev.action.start" to "dev.action.stop"): a copied post or
 * story link posts a notification that opens MainActivity with "notification" "yes" and
 * "condition" "post" or "story".
 */
public class InstaClipBoard extends Service {
    private static final String CHANNEL_ID = "InstaClipBoard";
    /**
     * find searches anywhere in the text, so a full shared link with a scheme or query string
     * still matches. The shortcode allows letters, digits, underscore and hyphen.
     */
    private static final Pattern POST_LINK = Pattern.compile("instagram\\.com/(?:p|reel|tv)/[A-Za-z0-9_-]+");
    /**
     * The user-name segment must be followed by a slash, so text that stops right after the name
     * is not taken as a story.
     */
    private static final Pattern STORY_LINK = Pattern.compile("instagram\\.com/stories/[^/?]+/");

    private ClipboardManager clipboard;
    private final ClipboardManager.OnPrimaryClipChangedListener listener = new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {
            ClipData clip = clipboard.getPrimaryClip();
            // An empty clipboard or a clip with no items is ignored.
            if (clip == null || clip.getItemCount() == 0) return;
            String text = String.valueOf(clip.getItemAt(0).coerceToText(InstaClipBoard.this));
            if (POST_LINK.matcher(text).find())
                notifyLink("post");
            else if (STORY_LINK.matcher(text).find())
                notifyLink("story");
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The manager is fetched on every start, so both the listener and onDestroy have it. A
        // sticky restart delivers a null intent, which is handled as a start.
        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (intent != null && "dev.action.stop".equals(intent.getAction())) {
            clipboard.removePrimaryClipChangedListener(listener);
            stopForeground(true);
            stopSelf();
            return START_NOT_STICKY;
        }
        // Notification channels exist only from API 26 on. Creating the same id again does not add
        // a second channel, so this can safely run on every start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, getString(R.string.switch_service_text), NotificationManager.IMPORTANCE_DEFAULT));
        startForeground(1, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(getString(R.string.switch_service_text))
                .build());
        // The listener is removed before it is added, so repeated start commands never register it
        // twice.
        clipboard.removePrimaryClipChangedListener(listener);
        clipboard.addPrimaryClipChangedListener(listener);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (clipboard != null) clipboard.removePrimaryClipChangedListener(listener);
        super.onDestroy();
    }

    private void notifyLink(String condition) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("notification", "yes");
        intent.putExtra("condition", condition);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so the latest link kind wins. Notification id 2 likewise replaces any earlier
        // link notice and stays separate from the foreground notice, which has id 1.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(2, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.notification_text))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
