/*
 * Hosts the app's single screen: a bottom navigation bar that switches among three fragments kept
 * alive in one container, plus the start-up work around them. onCreate posts timed tasks on
 * XD_handler that ask for storage permission, load interstitial ads and send one request to
 * server_url. The newline-separated reply is unpacked into the private "MyPref" SharedPreferences,
 * which the rest of the app reads for ad ids, the update prompt, click limits and link patterns.
 * The chosen language is kept in the same preferences, applied through LocaleHelper and followed
 * by a restart of the activity. A static instance lets other screens reach the save, rename,
 * delete and list helpers, which write into the public "Instagram Downloader" folder through
 * MediaStore on Android 10 and later, and through plain files before that.
 */
package lannorio.video.downloaderforinstagram;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInformation;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pushpole.sdk.PushPole;

import lannorio.video.downloaderforinstagram.ads.CustomAdsXD;
import lannorio.video.downloaderforinstagram.login.ActivityLoginWebView;
import lannorio.video.downloaderforinstagram.ui.history.HistoryFragment;
import lannorio.video.downloaderforinstagram.ui.post.InstaClipBoard;
import lannorio.video.downloaderforinstagram.ui.post.PostFragment;
import lannorio.video.downloaderforinstagram.ui.story.StoryFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;

/**
 * The suppressed inspection covers the many anonymous Runnable and listener classes below; each
 * reaches the activity through MainActivity.this rather than a lambda's enclosing this.
 */
@SuppressWarnings("Convert2Lambda")
public class MainActivity extends AppCompatActivity {
    /**
     * Assigned in onCreate to the newest activity and not reset anywhere in this class, so
     * getInstance keeps returning the last created MainActivity.
     */
    private static MainActivity instance;
    /**
     * Holds whichever AlertDialog was last shown by ShowDialogRate, ShowDialogHelp or
     * ShowDialogLanguageList, so onStop and onDestroy can dismiss it before the window goes away.
     */
    private AlertDialog alertDialog;
    private SweetAlertDialog pDialog;
    /**
     * Both point at the private "MyPref" file and are assigned in onCreate and again in
     * SyncLocale; every preference write in this class goes through editor followed by commit or
     * apply.
     */
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    /**
     * Kept in a field so the cancel button's listener can dismiss the same dialog it belongs to.
     */
    SweetAlertDialog swDialog_update;
    SweetAlertDialog swDialog_error_load_post;
    SweetAlertDialog swDialog_DialogChangeLanguage;
    ConsentForm form;
    /**
     * Stays null until Admob_initialize runs, which happens only when the stored "ads" value
     * contains "admob"; a new instance replaces it each time an ad is closed.
     */
    private InterstitialAd mInterstitialAd;
    private boolean one_ads_showed = true;
    /**
     * RateGooglePlay fills both; the completion callback reads manager from this field, so the
     * field must still hold it when the review flow is launched.
     */
    ReviewInfo reviewInfo;
    ReviewManager manager;

    BottomNavigationView navigation;

    /**
     * All three fragments are created with the activity and added once to the same container; tabs
     * hide and show them instead of replacing them, so each keeps its views and state across tab
     * switches.
     */
    final Fragment storyFragment = new StoryFragment();
    final Fragment postFragment = new PostFragment();
    final Fragment historyFragment = new HistoryFragment();
    /**
     * Obtained while the activity is being constructed, before onCreate; the fragment transactions
     * in onCreate and in the navigation listener all go through this manager.
     */
    final FragmentManager fm = getSupportFragmentManager();
    /**
     * Tracks the visible fragment so the next tab switch knows what to hide; it starts at
     * postFragment because that is the one fragment onCreate adds without hiding it.
     */
    Fragment active = postFragment;

    //..............................................................................
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so resources resolve in the stored language before any view is
        // inflated; because this runs only when the activity is attached, a language change needs
        // a fresh activity to take effect.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    //..............................................................................
    public void SyncLocale(String lang) {
        // Any exception in here is swallowed, so a failure after the commits leaves the new
        // language stored but possibly not applied.
        try {
            pref = getSharedPreferences("MyPref", MODE_PRIVATE);
            editor = pref.edit();
            if (!lang.isEmpty()) {
                // selectLanguage set to 1 is the flag that onCreate, the server reply handler and
                // the language dialog check to decide whether the user has already picked a
                // language.
                editor.putInt("selectLanguage", 1).commit();
                editor.putString("lang", lang).commit();
            }
            LocaleHelper.setLocale(MainActivity.this, pref.getString("lang", "en"));

            // When switch_service is 1, InstaClipBoard is sent a stop action now and a start
            // action 100 ms later on the main looper, so the running service is restarted after
            // the locale change.
            if (pref.getInt("switch_service", 0) == 1) {
                Intent broadcastIntent = new Intent(MainActivity.this, InstaClipBoard.class);
                broadcastIntent.setAction("dev.action.stop");
                startService(broadcastIntent);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        Intent broadcastIntent = new Intent(MainActivity.this, InstaClipBoard.class);
                        broadcastIntent.setAction("dev.action.start");

                        // On API 19 and below the restart is skipped and the service stays
                        // stopped; from API 26 the start goes through startForegroundService
                        // because plain background service starts are restricted there.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                startForegroundService(broadcastIntent);
                            else
                                startService(broadcastIntent);

                        }
                    }
                }, 100);
            }
        } catch (Exception e) {

        }
    }


    /**
     * Sets up the screen and schedules the start-up work on XD_handler with staggered delays: the
     * server request at 100 ms, the permission request at 500, push and analytics set-up at 800,
     * the language dialog at 1000, ads at 1500 and the clearing of DownloadedList at 2000.
     */
    @SuppressLint("MissingPermission")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Set before anything else so fragments and services that call getInstance during start-up
        // already find this activity.
        MainActivity.instance = this;

        // XD_handler and encrypted_server_url are declared further down, but field initializers
        // run when the activity is constructed, so both are ready here.
        XD_handler.postDelayed(new Runnable() {
            public void run() {
                PushPole.initialize(MainActivity.this, true);
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(MainActivity.this);
                // ADMIN_USERNAME is reported as the "advertiser" user property and is also sent as
                // the admin query on first launch.
                firebaseAnalytics.setUserProperty("advertiser", ADMIN_USERNAME);
            }
        }, 800);

        // If decryption yields null, the address falls back to a "server_url" preference; every
        // request and bug report below is built from this value.
        server_url = Encryption.getDefault("ENCRYPTION_KEY_PLACEHOLDER", "ENCRYPTION_SALT_PLACEHOLDER", new byte[16]).decryptOrNull(encrypted_server_url);
        if (server_url == null) server_url = getSharedPreferences("MyPref", MODE_PRIVATE).getString("server_url", null);

        // Assigned before any posted runnable can run, since those runnables read pref and editor
        // when they fire.
        pref = getSharedPreferences("MyPref", MODE_PRIVATE);
        editor = pref.edit();

        // Until a language has been chosen, the locale is forced to English for this launch.
        if (pref.getInt("selectLanguage", 0) != 1)
            LocaleHelper.setLocale(MainActivity.this, "en");


        // Permission
        if (!checkPermission())
            XD_handler.postDelayed(new Runnable() {
                public void run() {
                    // Runs only while permission is missing; API 22 and below skip the runtime
                    // request because storage permissions are granted at install there.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
                        requestPermission();

                }
            }, 500);


        XD_handler.postDelayed(new Runnable() {
            public void run() {
                // Two seconds after every launch the DownloadedList preference is reset to an
                // empty string.
                editor.putString("DownloadedList", "").commit();
            }
        }, 2000);


        // An activity opened from a notification carries notification "yes" and a condition of
        // "post" or "story"; both are copied into preferences for later reads, and any other
        // condition value is not stored.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getString("notification", "").equals("yes")) {
                editor.putString("notification", "yes").commit();
                if (getIntent().getExtras().getString("condition", "").equals("post"))
                    editor.putString("condition", "post").commit();
                else if (getIntent().getExtras().getString("condition", "").equals("story"))
                    editor.putString("condition", "story").commit();
            }
        } else {
            if (pref.getInt("selectLanguage", 0) == 1) {
                PackageInfo pInfo = null;
                try {
                    pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                int current_version_code = pInfo.versionCode;
            }


        }

        /*================ ADS ================*/

        XD_handler.postDelayed(new Runnable() {
            public void run() {
                // LoadAds reads the "ads" preference as it stands when this fires; on a first
                // launch that value exists only if the server reply has already been stored.
                LoadAds();
            }
        }, 1500);


        navigation = findViewById(R.id.nav_view);

        // A null tint list keeps the icons' own drawable colors instead of tinting them.
        navigation.setItemIconTintList(null);
        // A ColorStateList returns the color of the first row whose states all match, in order: a
        // disabled item matches the first row and gets #bfbfbf, while an enabled item matches the
        // second row and is black whether checked or not.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled}, //disabled
                new int[]{android.R.attr.state_enabled}, //enabled
                new int[]{-android.R.attr.state_checked}, //unchecked
                new int[]{android.R.attr.state_pressed}  //pressed
        };
        int[] colors = new int[]{
                Color.parseColor("#bfbfbf"),
                Color.BLACK,
                Color.parseColor("#bfbfbf"),
                Color.BLACK
        };
        ColorStateList navigationViewColorStateList = new ColorStateList(states, colors);
        navigation.setItemTextColor(navigationViewColorStateList);

        // The listener is a field initialized during construction, so it already exists when it is
        // attached here.
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // Three separate transactions add the fragments in the order history, post, story; only
        // post is left visible, which agrees with the starting value of active. Commits are
        // asynchronous and run on a later pass of the main looper.
        fm.beginTransaction().add(R.id.container, historyFragment, "HistoryFragment").hide(historyFragment).commit();
        fm.beginTransaction().add(R.id.container, postFragment, "PostFragment").commit();
        fm.beginTransaction().add(R.id.container, storyFragment, "StoryFragment").hide(storyFragment).commit();


        /*================ METHOD LOCKS ================*/
        XD_handler.postDelayed(new Runnable() {
            // The first launch sets FirstSetupApplication and sends the admin query, e.g.
            // server_url + "?admin=playstore"; later launches send server_url + "?v=81.0".
            public void run() {
                if (pref.getInt("FirstSetupApplication", 0) != 1) {
                    editor.putInt("FirstSetupApplication", 1).commit();
                    Server_Request(server_url + "?admin=" + ADMIN_USERNAME);
                }else {
                    try {
                        String version = "81.0";
                        Server_Request(server_url + "?v=" + version);
                    } catch (Exception E) {
                        String version = "null";
                        Server_Request(server_url + "?v=" + version);
                    }
                }
            }
        }, 100);


        // Selecting the post item fires the listener, which hides active (post) and shows post
        // again, so the visible tab and active stay in step.
        navigation.setSelectedItemId(R.id.navigation_post);

        Menu menu = navigation.getMenu();

        // Titles are set in code after the locale is applied; menu positions 0, 1 and 2 are taken
        // as story, post and history.
        menu.getItem(0).setTitle(R.string.story_nav_txt);
        menu.getItem(1).setTitle(R.string.post_nav_txt);
        menu.getItem(2).setTitle(R.string.history_nav_txt);


        XD_handler.postDelayed(new Runnable() {
            public void run() {
                // The language dialog appears only when no language is chosen and storage
                // permission is already granted; when permission is granted later,
                // onRequestPermissionsResult restarts the activity and the dialog comes up on that
                // new launch.
                if (pref.getInt("selectLanguage", 0) != 1) {
                    if (checkPermission())
                        ShowDialogLanguageList();
                }
            }
        }, 1000);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //request permission after on create
    private void requestPermission() {
        // Up to API 28 both read and write are requested; from API 29 only read is. This boundary
        // matches checkPermission, and code 101 is the one both result handlers look for.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);

        } else {
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
        }

    }

    /**
     * On code 101 a granted permission restarts the activity so onCreate runs again with access in
     * place; otherwise permission is requested once more.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            if (checkPermission()) {
                Intent i = new Intent(MainActivity.this, MainActivity.class);

                startActivity(i);
                finish();
            } else requestPermission();
        }
    }

    // check permission to access the storage
    private boolean checkPermission() {
        // From Android 10 only read access is checked; before that both read and write must be
        // granted for this to return true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return ContextCompat.checkSelfPermission(MainActivity.this, READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        } else {
            int result = ContextCompat.checkSelfPermission(MainActivity.this, READ_EXTERNAL_STORAGE);
            int result1 = ContextCompat.checkSelfPermission(MainActivity.this, WRITE_EXTERNAL_STORAGE);

            return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Granted: restart the activity. Denied but a rationale may still be shown: ask again.
        // Denied with the system no longer offering a rationale: stop asking and leave the screen
        // as it is.
        switch (requestCode) {
            case 101:
                if (checkPermission()) {
                    Intent i = new Intent(MainActivity.this, MainActivity.class);
                    startActivity(i);
                    finish();
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, READ_EXTERNAL_STORAGE)) requestPermission();
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }


/*================ GET ADS ID ================*/
    private void Server_Request(String url) {
        // Sends a POST with no body to url; failures are ignored by the empty error listener, so
        // every preference keeps the value from the last successful reply.
        StringRequest postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @SuppressLint("ApplySharedPref")
            @Override
            public void onResponse(String response) {


                // The reply is read as newline-separated elements addressed by index; fewer than
                // 47 elements (indexes 0 to 46) returns before anything is written, e.g. a
                // 46-element reply changes nothing.
                String[] Response_server = response.split("\n");
                if (Response_server.length < 47)
                    return;

                /****************** ADS ******************/
                if (Response_server[0].contains("cheshmak")) {
                    // Element 0 picks the ad mode; "cheshmak" stores "no" as both ids, and the
                    // admob branch below sets them again if element 0 contains both words.
                    editor.putString("ads", "cheshmak");
                    editor.putString("appId", "no");
                    editor.putString("unitId", "no");
                    editor.commit();

                }

                // For admob, elements 1 and 2 give the app id and interstitial unit id that
                // Admob_initialize later reads back.
                if (Response_server[0].contains("admob")) {
                    editor.putString("ads", "admob");
                    editor.putString("appId", Response_server[1]);
                    editor.putString("unitId", Response_server[2]);
                    editor.commit();

                    ConsentInformation consentInformation = ConsentInformation.getInstance(getApplicationContext());

                    // Inside the EEA or when the location is unknown, the ads SDK is initialized
                    // only if the "GDRP" preference is "yes"; elsewhere it is initialized right
                    // away.
                    if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                        if (pref.getString("GDRP", "").equals("yes")) {
                            MobileAds.initialize(MainActivity.this, "" + pref.getString("appId", null));
                        }
                    } else {
                        MobileAds.initialize(MainActivity.this, "" + pref.getString("appId", null));
                    }

                }

                // Element 3 is stored as nativeID for any ad mode.
                editor.putString("nativeID", Response_server[3]).commit();

                /****************** UPDATE ******************/
                String update_title, update_ok, update_cancel, update_url, UPDATE_TYPE, SHOW_UPDATE;
                // Stored lang "en" takes title and buttons from elements 13 to 15; any other
                // value, including "fa", "sa" or none at all (default "fa"), takes elements 4 to
                // 6.
                if ((pref.getString("lang", "fa")).equals("en")) {
                    update_title = Response_server[13];
                    update_ok = Response_server[14];
                    update_cancel = Response_server[15];
                } else {
                    update_title = Response_server[4];
                    update_ok = Response_server[5];
                    update_cancel = Response_server[6];
                }

                // Element 7 is the target URL, with the literal "null" meaning the store page;
                // element 8 is the update type; element 9 switches the prompt on or off.
                update_url = Response_server[7];
                UPDATE_TYPE = Response_server[8];
                SHOW_UPDATE = Response_server[9];

                try {
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    String current_version = pInfo.versionName;

                    // The prompt needs element 9 to be "on" and the installed versionName, read as
                    // a float, to be below element 12; e.g. "81.0" against "82.5" shows it, and
                    // type "ejbar" makes it non-cancelable. A versionName such as "1.2.3" fails
                    // parseFloat and no prompt appears, but the rest of the reply is still stored.
                    if (SHOW_UPDATE.equals("on"))
                        if (Float.parseFloat(current_version) < Float.parseFloat(Response_server[12]))
                            if (UPDATE_TYPE.equals("ejbar")) {
                                ShowDialogUpdate(update_title, update_ok, update_cancel, update_url, false);
                            } else
                                ShowDialogUpdate(update_title, update_ok, update_cancel, update_url, true);
                } catch (PackageManager.NameNotFoundException | NumberFormatException e) {
                    e.printStackTrace();
                }

                /****************** Rate AND CUSTOM_ADS [SHOW DAILOG] ******************/
                if (Response_server[10].equals("on"))
                    if (pref.getInt("selectLanguage", 0) == 1) {
                        // opened_app grows by one per successful reply; going from 3 to 4 gives 4
                        // % 4 == 0, so the rate dialog appears on every fourth count while
                        // access_show is still 1.
                        editor.putInt("opened_app", pref.getInt("opened_app", 0) + 1).commit();

                        // On other counts, or once access_show is 0, the custom ad dialog takes
                        // this slot instead: element 26 must be "on_dialog", and elements 27 to 39
                        // are passed to XDialog in order.
                        if ((pref.getInt("opened_app", 0) % 4 == 0) && pref.getInt("access_show", 1) == 1) {

                            ShowDialogRate();
                        } else {

                            if (Response_server[26].equals("on_dialog"))
                                new CustomAdsXD().XDialog(MainActivity.this,
                                        Response_server[27],
                                        Response_server[28],
                                        Response_server[29],
                                        Response_server[30],
                                        Response_server[31],
                                        Response_server[32],
                                        Response_server[33],
                                        Response_server[34],
                                        Response_server[35],
                                        Response_server[36],
                                        Response_server[37],
                                        Response_server[38],
                                        Response_server[39]);

                            // Elements 40 to 43 are stored with apply for the full-screen custom
                            // ad; the three content elements are joined with newlines into a
                            // single value.
                            editor.putString("CustomAds_full_content_condition", Response_server[40]).apply();
                            editor.putString("CustomAds_full_content", Response_server[41] + "\n" + Response_server[42] + "\n" + Response_server[43]).apply();

                        }
                    }

                // Element 11 is stored as access_private_page regardless of the branches above.
                editor.putString("access_private_page", Response_server[11]).commit();
                //.................................................................................
                editor.putString("ads_open_profile", Response_server[17]).commit();
                // Elements 18 to 21 and 23 are stored as raw strings for other screens; no parsing
                // or checking is done here.
                editor.putString("ads_open_app", Response_server[18]).commit();
                editor.putString("ads_load_post", Response_server[19]).commit();
                editor.putString("ads_load_story", Response_server[20]).commit();
                editor.putString("ads_download_post", Response_server[21]).commit();
                editor.putString("method_clint_request_first_v1_v2", Response_server[23]).commit();
                //.................................................................................

                try {
                    // Elements 24 and 25 must be integers; if element 24 is not, neither is
                    // stored, and if only element 25 is not, CountCLICK is already committed while
                    // TimeOutCLICK keeps its old value.
                    editor.putInt("CountCLICK", Integer.parseInt(Response_server[24])).commit();
                    editor.putInt("TimeOutCLICK", Integer.parseInt(Response_server[25])).commit();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                //.................................................................................

                editor.putString("Post_Pattern", Response_server[44]).commit();
                // Elements 44 to 46 hold the link patterns; element 46 is the highest index read,
                // which is why the length check asks for 47.
                editor.putString("Profile_Pattern", Response_server[45]).commit();
                editor.putString("Story_Pattern", Response_server[46]).commit();


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // A new request queue is created on each call; this class calls Server_Request once per
        // onCreate.
        RequestQueue rQueue = Volley.newRequestQueue(MainActivity.this);
        rQueue.add(postRequest);
    }


    /*================ LOAD ADS [ADMOB] ================*/
    public void LoadAds() {
        // Runs only when the stored ad mode contains "admob"; any exception is swallowed, so a
        // missing SDK set-up leaves no interstitial loaded.
        try {
            if (pref.getString("ads", "").contains("admob")) Admob_initialize();
        } catch (Exception e) {
        }
    }


    /*================ ADMOB_initialize ================*/
    private void Admob_initialize() {
        // A fresh InterstitialAd is built on every call, using the unit id saved from element 2 of
        // the server reply.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("" + pref.getString("unitId", null));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Closing an ad calls LoadAds again, so a new interstitial starts loading for the next
        // show; the other callbacks do nothing.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                LoadAds();
            }

            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClicked() {
            }


        });
    }


    /*================ show_ads_cheshmak_or_admob ================*/
    public void show_ads_cheshmak_or_admob() {

        // The custom full-screen ad is scheduled 250 ms later whatever the ad mode; the admob
        // interstitial below is shown immediately, and only if it has finished loading, with no
        // waiting for one still in progress.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new CustomAdsXD().XFull(MainActivity.this);
            }
        }, 250);

        /*================ ALL ADS ================*/
        if (pref.getString("ads", "").contains("admob")) {
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }

        }


    }

/*================ /GET ADS ID ================*/

    private boolean appInstalledOrNot(String uri) {
        // Returns true when the package manager knows the given package name, and false when it
        // throws NameNotFoundException.
        PackageManager pm = getPackageManager();

        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;

        } catch (PackageManager.NameNotFoundException e) {

        }
        return false;

    }


    /*[ShowDialogUpdate]*/
    private void ShowDialogUpdate(String update_title, String update_ok, String update_cancel, String URL_click, boolean cancelable) {
        // On confirm, the literal URL "null" opens this app's store page through the market
        // scheme, falling back to the web page when no app handles that scheme; any other value is
        // opened as a link.
        swDialog_update
                = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(update_title)
                .setContentText("")
                .setConfirmText(update_ok)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog dialog) {
                        final String appPackageName = getPackageName();
                        if (URL_click.equals("null")) {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                        } else {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URL_click)));
                        }

                    }

                });
        // The cancel button is added only for a cancelable prompt, and setCancelable below applies
        // the same flag to back presses and outside touches.
        if (cancelable)
            swDialog_update.setCancelButton(
                    update_cancel,
                    new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            swDialog_update.dismiss();
                        }
                    });
        swDialog_update.setCancelable(cancelable);
        // Typefaces are set in the show listener, once the dialog's layout has been inflated and
        // its views can be found.
        swDialog_update.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                SweetAlertDialog dialog = (SweetAlertDialog) dialogInterface;

                TextView textTitle = dialog.findViewById(R.id.title_text);
                textTitle.setTypeface(ResourcesCompat.getFont(MainActivity.this, R.font.iran_sans_medium));

                TextView textContentText = dialog.findViewById(R.id.content_text);
                textContentText.setTypeface(ResourcesCompat.getFont(MainActivity.this, R.font.iran_sans_medium));

                Button textConfirm = dialog.findViewById(R.id.confirm_button);
                textConfirm.setTypeface(ResourcesCompat.getFont(MainActivity.this, R.font.iran_sans_medium));

                Button textCancel = dialog.findViewById(R.id.cancel_button);
                textCancel.setTypeface(ResourcesCompat.getFont(MainActivity.this, R.font.iran_sans_medium));

            }
        });

        swDialog_update.show();
    }

    /*[ShowDialogErrorPostLoad]*/
    public void ShowDialogErrorPostLoad() {
        // Confirming leads to switch_to_login_activity, which finishes this activity and opens the
        // login screen; the dialog can also be cancelled, which leaves everything as it was.
        swDialog_error_load_post
                = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getString(R.string.error_dialog_body))
                .setContentText("")
                .setConfirmText(getString(R.string.login_text))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog dialog) {
                      switch_to_login_activity();
                    }

                });

        swDialog_error_load_post.setCancelable(true);
        swDialog_error_load_post.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                SweetAlertDialog dialog = (SweetAlertDialog) dialogInterface;

                TextView textTitle = dialog.findViewById(R.id.title_text);
                textTitle.setTypeface(ResourcesCompat.getFont(MainActivity.this, R.font.iran_sans_medium));

                TextView textContentText = dialog.findViewById(R.id.content_text);
                textContentText.setTypeface(ResourcesCompat.getFont(MainActivity.this, R.font.iran_sans_medium));

                Button textConfirm = dialog.findViewById(R.id.confirm_button);
                textConfirm.setTypeface(ResourcesCompat.getFont(MainActivity.this, R.font.iran_sans_medium));

                Button textCancel = dialog.findViewById(R.id.cancel_button);
                textCancel.setTypeface(ResourcesCompat.getFont(MainActivity.this, R.font.iran_sans_medium));

            }
        });

        swDialog_error_load_post.show();
    }


    //..............................................................................
    private String getStringResourceByName(String aString) {
        // Looks up a string resource by its name; a name with no matching resource gives id 0, and
        // getString then throws Resources.NotFoundException.
        String packageName = getPackageName();
        int resId = getResources()
                .getIdentifier(aString, "string", packageName);
        return getString(resId);
    }


    /*================ ShowDialogRate ================*/
    private void ShowDialogRate() {
        // Failures while building or showing the rate dialog are swallowed, so the prompt is just
        // skipped for that launch.
        try {
            alertDialog = buildDialog();
            alertDialog.show();
        } catch (Exception e) {
        }


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a still-showing dialog before the activity goes away, so its window is not
        // left attached to a destroyed activity.
        if (alertDialog != null && alertDialog.isShowing())
            alertDialog.dismiss();

    }


    @Override
    protected void onStop() {
        super.onStop();
        // The same dismissal on stop means a dialog does not reappear when the user comes back to
        // the screen.
        if (alertDialog != null && alertDialog.isShowing())
            alertDialog.dismiss();
    }


    /*================ RATE GooglePlay ================*/
    private void RateGooglePlay() {

        // The review runs in two asynchronous steps: requestReviewFlow yields a ReviewInfo, and
        // launchReviewFlow uses it. Whenever the second step completes, access_show is set to 0,
        // whether or not the review sheet was shown; a failure in the first step is ignored.
        manager = ReviewManagerFactory.create(MainActivity.this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(@NonNull Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    //We can get the ReviewInfo object
                    reviewInfo = task.getResult();
                    Task<Void> flow = manager.launchReviewFlow(MainActivity.this, reviewInfo);
                    flow.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                        }
                    }).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // The flow has finished, no matter if it threw or not.
                            editor.putInt("access_show", 0).commit();

                        }
                    });
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
            }
        });

    }

    /*================ RATE Bazar ================*/
    private void RateBazar() {
        // Opens this app's page with an ACTION_EDIT intent aimed at one specific store package,
        // built from the application's package name.
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setData(Uri.parse("bazaar://details?id=" + this.getApplicationContext().getPackageName()));
        intent.setPackage("com.farsitel.bazaar");
        startActivity(intent);
    }

    private void RateMyket() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Same idea through a VIEW intent on a custom scheme, with the package id written into the
        // URI instead of taken from getPackageName.
        intent.setData(Uri.parse("myket://comment?id=lannorio.video.downloaderforinstagram"));
        startActivity(intent);
    }

    private void RateIranApps() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // VIEW intent on another store's scheme, with a fixed package id and query parameters
        // a=comment and r=5.
        intent.setData(Uri.parse("iranapps://app/lannorio.video.downloaderforinstagram?a=comment&r=5"));
        startActivity(intent);
    }

    /**
     * Builds the rate dialog from dialog_star with three paths: rate starts the in-app review and
     * sets access_show to 0, cancel swaps the star panel for a problem report form, and ask just
     * closes it.
     */
    private AlertDialog buildDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        @SuppressLint("InflateParams") final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_star, null);

        dialog.setView(dialogView);
        Button BTN_rate = dialogView.findViewById(R.id.BTN_rate);

        BTN_rate.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onClick(View view) {


                //.. .. .. .. Google Play
                RateGooglePlay();
                dialog.dismiss();
                // access_show 0 stops the every-fourth-count rate prompt in the server reply
                // handler from showing again.
                editor.putInt("access_show", 0).commit();
            }
        });
        Button BTN_cancel = dialogView.findViewById(R.id.BTN_cancel);

        BTN_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                LinearLayout send_star = dialogView.findViewById(R.id.send_star);
                LinearLayout report_problem = dialogView.findViewById(R.id.report_problem);
                // The same dialog is reused: the star panel is hidden and the report panel shown,
                // and only then is the send button wired up.
                send_star.setVisibility(View.GONE);
                report_problem.setVisibility(View.VISIBLE);
                Button BTN_send_problem = dialogView.findViewById(R.id.BTN_send_problem);
                BTN_send_problem.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("HardwareIds")
                    @Override
                    public void onClick(View view) {
                        //..............................................................
                        TextView problem_input = dialogView.findViewById(R.id.problem_input);
                        TextView way_connect_input = dialogView.findViewById(R.id.way_connect_input);
                        //..............................................................

                        SweetAlertDialog pDialog = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.PROGRESS_TYPE);
                        // A separate progress dialog is shown while the report is sent; it cannot
                        // be cancelled by the user and is dismissed by either network callback.
                        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                        pDialog.setTitleText("Loading");
                        pDialog.setCancelable(false);

                        // With empty problem text the click does nothing and the form stays open;
                        // the contact field may be empty.
                        if (!problem_input.getText().toString().isEmpty()){
                            try {

                                //................... get device_info .........................
                                PackageInfo pInfo = null;
                                try {
                                    pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                                String version_apk = pInfo.versionName;
                                //............................................................


                                pDialog.show();

                                // The report is posted to server_url as one "report" body
                                // parameter: the problem, the contact text, the API level and the
                                // versionName, separated by dashed lines and URL-encoded as UTF-8.
                                AndroidNetworking.post(server_url + "")
                                        .addBodyParameter("report", URLEncoder.encode(problem_input.getText().toString() + "\n----------\n" + way_connect_input.getText().toString() + "\n----------\nANDROID API: " + Build.VERSION.SDK_INT + "\nAPK VERSION: " + version_apk, "utf8"))
                                        .setTag("test")
                                        .setPriority(Priority.MEDIUM)
                                        .build()
                                        .getAsString(new StringRequestListener() {

                                            @Override
                                            public void onResponse(String response) {
                                                pDialog.dismiss();
                                                // Only an exact "success" reply shows the thanks
                                                // toast; any other reply just closes the progress
                                                // dialog, and a network error shows the try-again
                                                // toast.
                                                if (response.equals("success")) {
                                                    Toast.makeText(getApplicationContext(), R.string.ThanksForSendReport, Toast.LENGTH_LONG).show();
                                                    dialog.dismiss();

                                                }

                                            }

                                            @Override
                                            public void onError(ANError anError) {
                                                Toast.makeText(getApplicationContext(), R.string.TryAgain, Toast.LENGTH_LONG).show();
                                                pDialog.dismiss();
                                            }

                                        });
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            //......
                            dialog.dismiss();
                            // The report dialog is closed and access_show set to 0 right after the
                            // request is queued, before any reply, so the rate prompt stays off
                            // even if sending fails.
                            editor.putInt("access_show", 0).commit();
                        }



                    }


                });
            }
        });
        Button BTN_ask = dialogView.findViewById(R.id.BTN_ask);

        BTN_ask.setOnClickListener(new View.OnClickListener() {

            @SuppressLint({"UseRequireInsteadOfGet", "UseCompatLoadingForDrawables"})
            @Override
            public void onClick(View view) {
                // Closing this way leaves access_show unchanged, so the rate prompt can come back
                // on a later fourth count.
                dialog.dismiss();


            }
        });
        return dialog;
    }


    /**
     * Stores the help dialog in alertDialog so onStop and onDestroy can dismiss it like the
     * others.
     */
    private void ShowDialogHelp() {
        alertDialog = buildDialogHelp();
        alertDialog.show();
    }

    /*================ ShowDialogHelp ================*/
    private AlertDialog buildDialogHelp() {
        // The help dialog cannot be cancelled; only the understand button closes it. Texts are set
        // for stored lang "en", "fa" or "sa", and any other value keeps the layout's own text.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        @SuppressLint("InflateParams") final View dialogView = LayoutInflater.from(this).inflate(R.layout.activity_help_first_open, null);

        dialog.setView(dialogView);
        dialog.setCancelable(false);
        Button understand = dialogView.findViewById(R.id.understand);
        TextView TXT_Body = dialogView.findViewById(R.id.TXT_Body);
        TextView TXT_Title = dialogView.findViewById(R.id.TXT_Title);

        if (pref.getString("lang", "").equals("en")) {
            TXT_Title.setText("New version features :");
            TXT_Body.setText("- Download from private pages with login\n" +
                    "- Double download speed after logging in\n" +
                    "- Login is completely optional and we will not have any access to your Instagram account and you can still use EZ downloader for instagram without login as before");
            understand.setText("Ok , lets go!");
        } else if (pref.getString("lang", "").equals("fa")) {
            TXT_Title.setText("امکانات نسخه جدید :");
            TXT_Body.setText("- اضافه شدن امکان لاگین برای دانلود از پیج های خصوصی\n" +
                    "- سرعت دانلود 2 برابر بعد از لاگین شدن\n" +
                    "- لاگین کاملا اختیاری است و ما هیچ دسترسی به حساب اینستاگرام شما نخواهیم داشت و هنوز هم بدون لاگین میتوانید مانند قبل از برنامه استفاده کنید");
            understand.setText("متوجه شدم");
        } else if (pref.getString("lang", "").equals("sa")) {
            TXT_Title.setText("New version features :");
            TXT_Body.setText("- تحميل من الصفحات الخاصة مع تسجيل الدخول\n" +
                    "- مضاعفة سرعة التنزيل بعد تسجيل الدخول\n" +
                    "- تسجيل الدخول اختياري تمامًا ولن يكون لدينا أي وصول إلى حساب Instagram الخاص بك ولا يزال بإمكانك استخدام برنامج تنزيل instagram الخاص بي دون تسجيل الدخول كما كان من قبل");
            understand.setText("حسنًا ، لنذهب!");
        }


        understand.setOnClickListener(new View.OnClickListener() {

            @SuppressLint({"UseRequireInsteadOfGet", "UseCompatLoadingForDrawables"})
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });

        return dialog;
    }

    /*================ OnBackPressed ================*/
    @Override
    public void onBackPressed() {
        // When story_to_history is "yes", back returns to the story tab and resets the flag to
        // "no" instead of leaving the activity.
        if (pref.getString("story_to_history", "no").equals("yes")) {
            changeNavigationBottomItemStory();
            editor.putString("story_to_history", "no").commit();
        } else
            super.onBackPressed();


    }

    /**
     * finish only marks the activity to close, so the login activity is still started from this
     * context with condition "login".
     */
    public void switch_to_login_activity() {

        finish();
        Intent intent = new Intent(this, ActivityLoginWebView.class);
        intent.putExtra("condition", "login");
        startActivity(intent);
    }
    /**
     * Same as login, but passes condition "logout" to the same web-view activity.
     */
    public void switch_to_logout_activity() {

        finish();
        Intent intent = new Intent(this, ActivityLoginWebView.class);
        intent.putExtra("condition", "logout");
        startActivity(intent);
    }

    /**
     * Not cancelable, so the user must pick a language; each button stores the choice and restarts
     * the activity.
     */
    public void ShowDialogLanguageList() {
        alertDialog = buildDialogLanguageList();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    private AlertDialog buildDialogLanguageList() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.language_list, null);


        dialog.setView(dialogView);
        dialog.setCancelable(false);

        Button btn_lang_english = dialogView.findViewById(R.id.BTN_lang_english);

        btn_lang_english.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onClick(View view) {

                // After SyncLocale stores "en", a new MainActivity is started and this one
                // finished, so attachBaseContext applies the language to the new instance.
                SyncLocale("en");
                startActivity(new Intent(MainActivity.this, MainActivity.class));
                finish();

                dialog.dismiss();
            }
        });

//****************************************************************************************

        Button btn_lang_persian = dialogView.findViewById(R.id.BTN_lang_persian);

        btn_lang_persian.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onClick(View view) {

                // Same restart with "fa".
                SyncLocale("fa");
                startActivity(new Intent(MainActivity.this, MainActivity.class));
                finish();
                dialog.dismiss();
            }
        });
//****************************************************************************************

        Button btn_lang_arabic = dialogView.findViewById(R.id.BTN_lang_arabic);

        btn_lang_arabic.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onClick(View view) {

                // Same restart with "sa", the code this class uses for the Arabic texts.
                SyncLocale("sa");
                startActivity(new Intent(MainActivity.this, MainActivity.class));
                finish();


                dialog.dismiss();
            }
        });
//****************************************************************************************

        return dialog;
    }//End buildDialogLanguageList

    //...................................................................................
    Handler XD_handler = new Handler();
    //...................................................................................
    // Encrypted server address, decrypted in onCreate
    private String encrypted_server_url = "ImZlp3Cq5ZOBGJCJnezBrmAn6NWlDzDtfX+0+UPgz24IZRwYKzOvswy38Zmsh7DwLCdKxVEg4Ss7qkTQbXxmomcw8AbimjjXkqrQknbogKNqTsFRctEXmYaywawSBBVM";
    /**
     * Filled in onCreate from the decrypted address or the stored fallback; null until then.
     */
    private String server_url = null;

    /**
     * Sent as the admin query on first launch and set as the analytics "advertiser" property.
     */
    private String ADMIN_USERNAME ="playstore";

    /*................... external files collection used for MediaStore lookups ................................*/
    Uri extUri = MediaStore.Files.getContentUri("external");

    /**
     * The same DCIM subfolder that saveImage and saveVideo write into; renameFile uses it so a
     * renamed item stays in that folder.
     */
    String relativeLocation = Environment.DIRECTORY_DCIM + "/Instagram Downloader";

//---------------------------------------------------------------------------------------------------
    /*[OnNavigationItemSelectedListener]*/
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {


        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Each tab hides active, shows its fragment and becomes active; if the transaction
            // throws, the exception is swallowed and active keeps its old value. Returning true
            // marks the item selected, and an unknown id returns false.
            switch (item.getItemId()) {
                case R.id.navigation_story:

                    try {
                        fm.beginTransaction().hide(active).show(storyFragment).commit();
                        active = storyFragment;
                    } catch (Exception e) {

                    }
                    return true;
                case R.id.navigation_post:

                    try {
                        fm.beginTransaction().hide(active).show(postFragment).commit();
                        active = postFragment;
                    } catch (Exception e) {

                    }
                    return true;
                case R.id.navigation_history:

                    try {
                        fm.beginTransaction().hide(active).show(historyFragment).commit();
                        active = historyFragment;
                    } catch (Exception e) {

                    }
                    return true;
            }
            return false;
        }
    };

    /**
     * Going through setSelectedItemId fires the navigation listener, so the fragment switch and
     * active update happen as if the user had tapped the tab.
     */
    public void changeNavigationBottomItemHistory() {
        if (navigation != null) {
            try {
                navigation.setSelectedItemId(R.id.navigation_history);
            } catch (Exception e) {
            }

        }
    }



    /**
     * Used by onBackPressed to return to the story tab through the same listener path.
     */
    public void changeNavigationBottomItemStory() {
        if (navigation != null) {
            try {
                navigation.setSelectedItemId(R.id.navigation_story);
            } catch (Exception e) {
            }

        }
    }

    ////////////////////////



    public void save_media_store(String filename, String filePath) {
        // Below Android 10, temp_path is the path with the file name removed, e.g. "/a/tmp/x.mp4"
        // with "x.mp4" gives "/a/tmp/", and moveFile rebuilds the source path from it. From
        // Android 10 the file is handed to MediaStore by extension, and other extensions are left
        // where they are.
        File file = new File(filePath);

        String temp_path = filePath.replace(filename,"");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (filename.endsWith(".png")) {
                saveImage(filename, file, ".png");
            } else if (filename.endsWith(".jpg"))
                saveImage(filename, file, ".jpg");
            else if (filename.endsWith(".mp4"))
                saveVideo(filename, file);
        } else {

            File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/Instagram Downloader");

            // The public folder is created first so the move has a destination; mkdirs also
            // creates missing parent directories.
            if (!dir.exists()) dir.mkdirs();

            moveFile(temp_path+filename, Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/Instagram Downloader");
        }

    }
    /**
     * Decodes the file to a Bitmap and compresses it again at quality 100 into a new MediaStore
     * image in DCIM/Instagram Downloader; the source is deleted only after that succeeds, and any
     * exception shows its text in a toast and keeps the source.
     */
    private void saveImage(String fileName, File file, String extension) {
        try {

            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), bmOptions);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                ContentResolver resolver = getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                // The MIME type comes from the extension: ".jpg" becomes "jpg", then "jpeg",
                // giving "image/jpeg"; ".png" gives "image/png".
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/" + extension.substring(1).replace("jpg", "jpeg"));
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + "Instagram Downloader");


                Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                OutputStream fos = resolver.openOutputStream(imageUri);
                boolean saved;
                if (extension.equals(".jpg"))
                    saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                else
                    saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
                // If compression reports failure, the empty MediaStore row is removed before the
                // exception reaches the toast handler.
                if (!saved) {
                    resolver.delete(imageUri, null, null);
                    throw new IOException("not saved: " + fileName);
                }

            }
            file.delete();

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "e: " + e, Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Copies the file into a new MediaStore video row marked IS_PENDING 1, then sets it to 0 once
     * the copy is done. The source file is deleted only after success; any exception shows a toast
     * and keeps it.
     */
    private void saveVideo(String fileName, File file) {


        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                ContentResolver resolver = getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + "Instagram Downloader");
                // DATE_ADDED is stored in seconds and DATE_TAKEN in milliseconds, hence the
                // division by 1000 in only the first.
                contentValues.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
                contentValues.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
                contentValues.put(MediaStore.Video.Media.IS_PENDING, 1);

                Uri movieUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);

                try (OutputStream fos = resolver.openOutputStream(movieUri);
                     FileInputStream fin = new FileInputStream(file)) {
                    byte[] b = new byte[8192];
                    int i = 0;
                    // The copy uses an 8192-byte buffer; read returns -1 at end of file, which
                    // ends the loop.
                    while ((i = fin.read(b)) > 0) {
                        fos.write(b, 0, i);
                    }
                } catch (Exception e) {
                    // A failed copy deletes the half-written row and rethrows, so the outer
                    // handler shows the toast.
                    resolver.delete(movieUri, null, null);
                    throw e;
                }

                // Clearing IS_PENDING publishes the finished video to other apps and the gallery.
                contentValues.clear();
                contentValues.put(MediaStore.Video.Media.IS_PENDING, 0);

                getContentResolver().update(movieUri, contentValues, null, null);

            }
            file.delete();


        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "e: " + e, Toast.LENGTH_LONG).show();
        }
    }



    /**
     * Copies the source into outputPath under the same file name using FileChannel.transferTo,
     * then deletes the source; any exception is swallowed, and the source is kept unless the copy
     * step finished.
     */
    private void moveFile(String inputPath, String outputPath) {

        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        try {

            File file = new File(outputPath);
            File src_file = new File(inputPath);
            File dest_file = new File(file, src_file.getName());
            try {


                outputChannel = new FileOutputStream(dest_file).getChannel();
                inputChannel = new FileInputStream(src_file).getChannel();
                inputChannel.transferTo(0, inputChannel.size(), outputChannel);
                inputChannel.close();
                src_file.delete();


            } finally {
                if (inputChannel != null) inputChannel.close();
                if (outputChannel != null) outputChannel.close();
            }

        } catch (Exception e) {

        }

    }

    /**
     * Gives other screens access to the helpers of the most recently created activity.
     */
    public static MainActivity getInstance() {
        return instance;
    }

    /**
     * Lists the download folder; listFiles returns null when the folder is missing or unreadable,
     * and that case becomes an empty array.
     */
    public File[] get_list_file() {
        File[] list_file;
        File dir = new File(get_path_file_by_name(""));
        if (dir.listFiles() != null)
            list_file = dir.listFiles();
        else
            list_file = new File[0];
        return list_file;
    }

    /**
     * From Android 10 the folder is under DCIM, before that directly under external storage,
     * matching where the save paths put files; an empty name gives the folder path with a trailing
     * slash.
     */
    public String get_path_file_by_name(String filename) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return Environment.getExternalStorageDirectory().toString() + "/DCIM/Instagram Downloader/" + filename;
        } else {
            return Environment.getExternalStorageDirectory().toString() + "/Instagram Downloader/" + filename;
        }
    }

    /**
     * From Android 10 the path is scanned to obtain its content URI, and the row is deleted
     * asynchronously in the callback when a URI is returned. Earlier versions build a FileProvider
     * URI with this package's ".provider" authority and delete through the content resolver.
     */
    public void Delete_File(String absolutePath) {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                MediaScannerConnection.scanFile(this, new String[]{absolutePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        if (uri != null)
                            getContentResolver().delete(uri, null, null);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            File infoFile = new File(absolutePath);
            Uri rmImg = FileProvider.getUriForFile(this.getApplicationContext(), getPackageName() + ".provider", infoFile);
            ContentResolver resolver = this.getApplicationContext().getContentResolver();
            resolver.delete(rmImg, null, null);

        }
    }

    /**
     * From Android 10 the item is found by display name, marked pending, then given a new name,
     * MIME type, folder and dates and unmarked; any exception, including a name with no match,
     * returns false. Before that it is a plain File rename within the download folder.
     */
    public boolean renameFile(String fromName, String toName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {

                Long id = getIdFromDisplayName(fromName);
                ContentResolver contentResolver = getContentResolver();

                Uri uri = ContentUris.withAppendedId(extUri, id);

                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);

                contentResolver.update(uri, contentValues, null, null);

                contentValues.clear();

                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, toName);
                // The MIME type comes from the new name: "b.mp4" gives video/mp4, "b.png" gives
                // image/png, and any other name gives image/jpeg.
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, toName.endsWith(".mp4") ? "video/mp4" : toName.endsWith(".png") ? "image/png" : "image/jpeg");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativeLocation);
                contentValues.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
                contentValues.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
                contentValues.put(MediaStore.Video.Media.IS_PENDING, 0);

                contentResolver.update(uri, contentValues, null, null);
                return true;

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            File from = new File(get_path_file_by_name(fromName));
            File to = new File(get_path_file_by_name(toName));
            // Returns false without trying when the source file does not exist.
            return from.exists() && from.renameTo(to);
        }
    }

    /**
     * Matches with LIKE, so "_" and "%" in the name act as wildcards; returns the _ID of the first
     * row, or null when no row matches.
     */
    @SuppressLint("Range")
    Long getIdFromDisplayName(String display_name) {
        String[] columns = new String[]{MediaStore.Files.FileColumns._ID};
        String selection = MediaStore.Files.FileColumns.DISPLAY_NAME + " LIKE ?";
        Cursor cursor = getContentResolver().query(extUri, columns, selection, new String[]{display_name}, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            long id = cursor.getLong(cursor.getColumnIndex(columns[0]));
            cursor.close();
            return id;
        } else {
            cursor.close();
            return null;
        }
    }


}
