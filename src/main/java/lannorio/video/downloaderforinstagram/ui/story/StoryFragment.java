/*
 * Loads an account through InstaClient, either from a typed name or from a story link on the
 * clipboard, then shows its picture, highlights and current stories in sideways lists and saves
 * items to files. LoadUser fetches the profile, fills the highlight list and, only if that answer
 * parses, chains into LoadStories with the profile's "id". UpdateHighLightStory and downloadStory
 * are the public entry points, and the adapters are handed this fragment. user_name is set only by
 * a parsed profile and prefixes every saved story name, so downloads depend on a prior successful
 * LoadUser. The saved-profile list is re-read from the app's file list at creation, when the tab
 * is shown again and after a profile picture is saved.
 */
package lannorio.video.downloaderforinstagram.ui.story;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import lannorio.video.downloaderforinstagram.Adapter.RecyclerAdapterHighLight;
import lannorio.video.downloaderforinstagram.Adapter.RecyclerAdapterHighLightStory;
import lannorio.video.downloaderforinstagram.Adapter.RecyclerAdapterProfile;
import lannorio.video.downloaderforinstagram.Adapter.RecyclerAdapterStory;
import lannorio.video.downloaderforinstagram.MainActivity;
import lannorio.video.downloaderforinstagram.Model.DataModel;
import lannorio.video.downloaderforinstagram.Model.DataModelHighLight;
import lannorio.video.downloaderforinstagram.Model.DataModelHighLightStory;
import lannorio.video.downloaderforinstagram.Model.DataModelStory;
import lannorio.video.downloaderforinstagram.R;
import lannorio.video.downloaderforinstagram.ui.InstaClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Story tab: a user's picture, stories and highlights, their download, and the saved profile
 * pictures.
 */
public class StoryFragment extends Fragment {
    private static final Pattern STORY_LINK = Pattern.compile("/stories/([^/?]+)");

    /**
     * The shared "MyPref" file. Here it is read for "notification", "condition" and
     * "ads_load_story", and written for "notification" and "story_to_history".
     */
    private SharedPreferences pref;
    private EditText user_name_input;
    private CircleImageView profile_image;
    private RecyclerView list_highlight, list_story, list_highlight_story, list_profile;
    /**
     * Null until a profile answer parses; afterwards it holds the last such name even if later
     * requests fail.
     */
    private String user_name;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_story, container, false);
        pref = requireContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        user_name_input = root.findViewById(R.id.user_name_input);
        profile_image = root.findViewById(R.id.profile_image);
        // Each list gets its own LinearLayoutManager because one layout manager cannot be attached
        // to two RecyclerViews.
        list_highlight = horizontalList(root, R.id.list_highlight);
        list_story = horizontalList(root, R.id.list_story);
        list_highlight_story = horizontalList(root, R.id.list_highlight_story);
        list_profile = horizontalList(root, R.id.list_profile);

        root.findViewById(R.id.BTN_load_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // trim makes " bob " load "bob", and an all-space entry becomes empty, which
                // LoadUser rejects before any request.
                LoadUser(user_name_input.getText().toString().trim());
            }
        });
        // Filled at once so files saved earlier show before any new download.
        UpdateProfileList();
        return root;
    }

    private RecyclerView horizontalList(View root, int id) {
        RecyclerView list = root.findViewById(id);
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        return list;
    }

    // MainActivity opened from the clipboard notification of a story link.
    @Override
    public void onResume() {
        super.onResume();
        // Acts only when both flags match; a missing key reads as "" and does nothing.
        // "notification" is reset to "no" first, so a later resume of this tab does not load the
        // clipboard again. Any other "condition", such as "post", is left alone.
        if (pref.getString("notification", "").equals("yes") && pref.getString("condition", "").equals("story")) {
            pref.edit().putString("notification", "no").commit();
            MainActivity.getInstance().changeNavigationBottomItemStory();
            ClipData clip = ((ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
            // A null clip becomes "", which never matches. Only the first clip item is read, as
            // text.
            Matcher matcher = STORY_LINK.matcher(clip == null ? "" : clip.getItemAt(0).coerceToText(getContext()));
            if (matcher.find()) {
                // The field is filled too, so it shows the name that was loaded, and then the same
                // path runs as a button press.
                user_name_input.setText(matcher.group(1));
                LoadUser(matcher.group(1));
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the hidden-to-shown change refreshes, so files saved while another tab was visible
        // appear when this one returns.
        if (!hidden) UpdateProfileList();
    }

    public void LoadUser(String name) {
        // An empty name shows a prompt and sends no request.
        if (name.isEmpty()) {
            Toast.makeText(getContext(), R.string.enter_user_name, Toast.LENGTH_LONG).show();
            return;
        }
        // A non-JSON answer, a missing key or a network error all end in the same "user not found"
        // message.
        InstaClient.get(requireContext(), "Profile_Pattern", name, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject profile = new JSONObject(response);
                    // Assigned before the rest is read, so a later missing key still leaves the
                    // new name and picture in place.
                    user_name = name;
                    String profile_pic = profile.getString("profile_pic");
                    Picasso.get().load(profile_pic).into(profile_image);
                    // Replaced on every load and bound to this answer's picture URL and name,
                    // saved as "<name>_profile.jpg". The callback re-reads the list so the new
                    // file shows.
                    profile_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            InstaClient.download(requireContext(), profile_pic, name + "_profile.jpg", new Runnable() {
                                @Override
                                public void run() {
                                    UpdateProfileList();
                                }
                            });
                        }
                    });

                    JSONArray highlights = profile.getJSONArray("highlights");
                    List<DataModelHighLight> highlight_items = new ArrayList<>();
                    for (int i = 0; i < highlights.length(); i++) {
                        JSONObject h = highlights.getJSONObject(i);
                        highlight_items.add(new DataModelHighLight(h.getInt("id"), h.getString("title"), h.getString("image")));
                    }
                    list_highlight.setAdapter(new RecyclerAdapterHighLight(getContext(), highlight_items, StoryFragment.this));
                    // Clears the previous highlight's items so they don't stay under a newly
                    // loaded account.
                    list_highlight_story.setAdapter(null);
                    LoadStories(profile.getString("id"));
                } catch (JSONException e) {
                    Toast.makeText(getContext(), R.string.user_not_found, Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getContext(), R.string.user_not_found, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Asks "Story_Pattern" with the numeric profile id. A parse failure keeps the items read
     * before it, and the list is still set, possibly empty. No error handler is passed, so a
     * failed request leaves the earlier stories shown. When "ads_load_story" is "on", an ad is
     * requested after every story answer.
     */
    private void LoadStories(String id) {
        InstaClient.get(requireContext(), "Story_Pattern", id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                List<DataModelStory> stories = new ArrayList<>();
                try {
                    JSONArray items = new JSONObject(response).getJSONArray("items");
                    for (int i = 0; i < items.length(); i++)
                        stories.add(new DataModelStory(items.getJSONObject(i).getString("type"), items.getJSONObject(i).getString("image"), items.getJSONObject(i).getString("url")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                list_story.setAdapter(new RecyclerAdapterStory(getContext(), stories, StoryFragment.this));
                if (pref.getString("ads_load_story", "").equals("on"))
                    MainActivity.getInstance().show_ads_cheshmak_or_admob();
            }
        }, null);
    }

    public void UpdateHighLightStory(Integer id) {
        // Uses the same endpoint as stories, with "highlight:" before the id; id 42 sends
        // "highlight:42".
        InstaClient.get(requireContext(), "Story_Pattern", "highlight:" + id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                List<DataModelHighLightStory> stories = new ArrayList<>();
                try {
                    JSONArray items = new JSONObject(response).getJSONArray("items");
                    for (int i = 0; i < items.length(); i++)
                        stories.add(new DataModelHighLightStory(items.getJSONObject(i).getString("type"), items.getJSONObject(i).getString("image"), items.getJSONObject(i).getString("url")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                list_highlight_story.setAdapter(new RecyclerAdapterHighLightStory(getContext(), stories, StoryFragment.this));
            }
        }, null);
    }

    /** Saves a story or highlight item as "<name>_story_<n>", n the first number not yet taken. */
    public void downloadStory(String type, String url) {
        // "video" saves as .mp4; any other type saves as .jpg.
        String ext = type.equals("video") ? ".mp4" : ".jpg";
        // The lowest free number is found per extension. With bob_story_1.jpg and bob_story_2.jpg
        // present, an image gets n = 3, while a video still gets bob_story_1.mp4.
        int n = 1;
        while (new File(MainActivity.getInstance().get_path_file_by_name(user_name + "_story_" + n + ext)).exists())
            n++;
        InstaClient.download(requireContext(), url, user_name + "_story_" + n + ext, new Runnable() {
            @Override
            public void run() {
                // Once the download finishes, the flag is written and the History tab is selected.
                pref.edit().putString("story_to_history", "yes").commit();
                MainActivity.getInstance().changeNavigationBottomItemHistory();
            }
        });
    }

    private void UpdateProfileList() {
        List<DataModel> profiles = new ArrayList<>();
        File[] files = MainActivity.getInstance().get_list_file();
        // Sorted by File's path ordering, so the list shows names in order.
        Arrays.sort(files);
        for (File file : files)
            if (file.getName().contains("_profile"))
                profiles.add(new DataModel(file.getName()));
        list_profile.setAdapter(new RecyclerAdapterProfile(getContext(), profiles));
    }
}
