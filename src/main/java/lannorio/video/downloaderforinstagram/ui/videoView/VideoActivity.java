/*
 * Plays a saved file full screen: a VideoView built in code becomes the whole content, gets a
 * MediaController for pause and seeking, and starts on the path from the "fileName" extra.
 */
package lannorio.video.downloaderforinstagram.ui.videoView;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays the saved video given as "fileName" (a full path).
 */
public class VideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView video_view = new VideoView(this);
        setContentView(video_view);
        video_view.setMediaController(new MediaController(this));
        video_view.setVideoPath(getIntent().getStringExtra("fileName"));
        video_view.start();
    }
}
