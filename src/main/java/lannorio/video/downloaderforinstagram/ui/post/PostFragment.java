/*
 * Drives the Post tab. A link's shortcode is extracted and the post is fetched with the
 * "Post_Pattern" template. The parsed "items" array is kept in the fragment so that a download can
 * find an item by its slide position. Downloaded files are named from the shortcode, the item
 * count and the position, which is the naming OpenActivity uses to regroup a post. The login
 * button and the clipboard-service switch also read and update preferences here.
 */
package lannorio.video.downloaderforinstagram.ui.post;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import lannorio.video.downloaderforinstagram.Adapter.SliderAdapterDownloadManagerExample;
import lannorio.video.downloaderforinstagram.MainActivity;
import lannorio.video.downloaderforinstagram.Model.SliderItemDownloadManager;
import lannorio.video.downloaderforinstagram.R;
import lannorio.video.downloaderforinstagram.ui.InstaClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Post tab: loads a post from its link, shows its media and downloads one item at a time.
 */
public class PostFragment extends Fragment {
    /**
     * Captures the shortcode after /p/, /reel/ or /tv/: for text ending in "/reel/Abc_1/?igsh=x",
     * group 1 is "Abc_1".
     */
    private static final Pattern SHORTCODE = Pattern.compile("/(?:p|reel|tv)/([A-Za-z0-9_-]+)");

    private SharedPreferences pref;
    private EditText post_link_input;
    private SliderAdapterDownloadManagerExample sliderAdapter;
    /**
     * Starts empty, so a download requested before any post has loaded finds no item and ends in a
     * JSONException.
     */
    private JSONArray items = new JSONArray();
    /**
     * Set together with items, and only after a successful parse, so the file names use the code
     * of the post that was loaded.
     */
    private String shortcode;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_post, container, false);
        pref = requireContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);

        post_link_input = root.findViewById(R.id.post_link_input);
        ViewPager post_slider = root.findViewById(R.id.post_slider);
        sliderAdapter = new SliderAdapterDownloadManagerExample(getContext(), this);
        post_slider.setAdapter(sliderAdapter);

        root.findViewById(R.id.BTN_load_post).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoadPost(post_link_input.getText().toString());
            }
        });

        // Read once when the view is built, so both the label and the action taken on click
        // reflect the login state at that moment.
        boolean logged_in = !pref.getString("cookie", "").isEmpty();
        Button BTN_login = root.findViewById(R.id.BTN_login);
        BTN_login.setText(logged_in ? R.string.logout_text : R.string.login_text);
        BTN_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (logged_in)
                    MainActivity.getInstance().switch_to_logout_activity();
                else
                    MainActivity.getInstance().switch_to_login_activity();
            }
        });

        Switch switch_service = root.findViewById(R.id.switch_service);
        // The switch is restored from the stored 1 or 0 before the listener is attached, so
        // restoring it neither starts nor stops the service.
        switch_service.setChecked(pref.getInt("switch_service", 0) == 1);
        switch_service.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // The choice is stored before the intent is sent. From API 26, starting requires
                // startForegroundService, and the service then calls startForeground. Stopping
                // uses plain startService because the service handles "dev.action.stop" by
                // stopping itself.
                pref.edit().putInt("switch_service", checked ? 1 : 0).commit();
                Intent intent = new Intent(getContext(), InstaClipBoard.class);
                if (checked) {
                    intent.setAction("dev.action.start");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        requireContext().startForegroundService(intent);
                    else
                        requireContext().startService(intent);
                } else {
                    intent.setAction("dev.action.stop");
                    requireContext().startService(intent);
                }
            }
        });
        return root;
    }

    // MainActivity opened from the clipboard notification keeps "notification" and "condition".
    @Override
    public void onResume() {
        super.onResume();
        // "notification" is reset to "no" before loading, so each notification loads a link once
        // rather than on every resume.
        if (pref.getString("notification", "").equals("yes") && pref.getString("condition", "").equals("post")) {
            pref.edit().putString("notification", "no").commit();
            ClipData clip = ((ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0) {
                // Uses whatever the clipboard holds now; if that text has no shortcode, LoadPost
                // shows the enter_post_link toast.
                post_link_input.setText(clip.getItemAt(0).coerceToText(getContext()));
                LoadPost(post_link_input.getText().toString());
            }
        }
    }

    public void LoadPost(String link) {
        Matcher matcher = SHORTCODE.matcher(link);
        if (!matcher.find()) {
            Toast.makeText(getContext(), R.string.enter_post_link, Toast.LENGTH_LONG).show();
            return;
        }
        // Kept in an effectively final local, so the callback records the code of this request.
        String code = matcher.group(1);
        InstaClient.get(requireContext(), "Post_Pattern", code, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A missing "items", "image" or "url" field throws JSONException, and the
                    // post_not_found toast is shown instead of new slides.
                    items = new JSONObject(response).getJSONArray("items");
                    shortcode = code;
                    List<SliderItemDownloadManager> slides = new ArrayList<>();
                    for (int i = 0; i < items.length(); i++)
                        slides.add(new SliderItemDownloadManager(items.getJSONObject(i).getString("image"), items.getJSONObject(i).getString("url")));
                    sliderAdapter.renewItems(slides);
                    // The ad runs only after the slides are renewed, and only when "ads_load_post"
                    // is exactly "on".
                    if (pref.getString("ads_load_post", "").equals("on"))
                        MainActivity.getInstance().show_ads_cheshmak_or_admob();
                } catch (JSONException e) {
                    Toast.makeText(getContext(), R.string.post_not_found, Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error shows MainActivity's error dialog when
                // "access_private_page" is "on", and otherwise the same toast as a parse failure.
                if (pref.getString("access_private_page", "").equals("on"))
                    MainActivity.getInstance().ShowDialogErrorPostLoad();
                else
                    Toast.makeText(getContext(), R.string.post_not_found, Toast.LENGTH_LONG).show();
            }
        });
    }

    /** Downloads the slide at position; the name says whether the post has one item or several. */
    public void DownloadManagementSingleDownloadFile(String kind, int position) {
        try {
            JSONObject item = items.getJSONObject(position);
            // For shortcode "Abc", position 0 of a three-item post whose type is "video" gives
            // "Abc_multi_1.mp4", while a one-item image post gives "Abc_single_1.jpg". Any type
            // other than "video" is saved as .jpg.
            String fileName = shortcode + (items.length() > 1 ? "_multi_" : "_single_") + (position + 1)
                    + (item.getString("type").equals("video") ? ".mp4" : ".jpg");
            InstaClient.download(requireContext(), item.getString("url"), fileName, new Runnable() {
                @Override
                public void run() {
                    // Runs only after a successful download, on the main thread, so the toast and
                    // the optional ad follow a saved file.
                    Toast.makeText(getContext(), R.string.download_done, Toast.LENGTH_SHORT).show();
                    if (pref.getString("ads_download_post", "").equals("on"))
                        MainActivity.getInstance().show_ads_cheshmak_or_admob();
                }
            });
        } catch (JSONException e) {
            // A position outside items, or a missing field, only logs: nothing is downloaded and
            // no message is shown.
            e.printStackTrace();
        }
    }
}
