/*
 * Loads the file at the path in the "fileName" extra into an ImageView built in code, which keeps
 * the image's aspect ratio. When "ads_open_profile" is exactly "on", it also asks MainActivity for
 * an ad each time the activity is created.
 */
package lannorio.video.downloaderforinstagram.ui.profile;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import lannorio.video.downloaderforinstagram.MainActivity;

import java.io.File;

/**
 * Shows a saved profile picture, given as "fileName" (a full path), whole.
 */
public class ProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView profile_full_image = new ImageView(this);
        profile_full_image.setAdjustViewBounds(true);
        setContentView(profile_full_image);
        Picasso.get().load(new File(getIntent().getStringExtra("fileName"))).into(profile_full_image);
        if (getSharedPreferences("MyPref", MODE_PRIVATE).getString("ads_open_profile", "").equals("on"))
            MainActivity.getInstance().show_ads_cheshmak_or_admob();
    }
}
