/*
 * Uses the shared WebView cookie store for both directions. For login it loads the login page with
 * JavaScript enabled and checks the cookie after each finished page; the cookie string for that
 * page's url is saved whole as soon as it qualifies. Logout clears the store and the stored cookie
 * without showing any view.
 */
package lannorio.video.downloaderforinstagram.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import lannorio.video.downloaderforinstagram.MainActivity;

/**
 * Instagram's login in a WebView ("condition" "login"): once a page leaves a cookie with
 * sessionid, the cookie is kept as "cookie" in "MyPref". With "logout" the cookies are cleared.
 * Either way the app goes back to MainActivity.
 */
public class ActivityLoginWebView extends AppCompatActivity {
    private static final String LOGIN_URL = "https://www.instagram.com/accounts/login/";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any other condition, or none at all, falls through to the login page.
        if ("logout".equals(getIntent().getStringExtra("condition"))) {
            CookieManager.getInstance().removeAllCookies(null);
            // commit writes synchronously, so the removal is already stored when MainActivity
            // starts and reads the preferences.
            getSharedPreferences("MyPref", MODE_PRIVATE).edit().remove("cookie").commit();
            backToMain();
            return;
        }
        WebView login_web_view = new WebView(this);
        setContentView(login_web_view);
        login_web_view.getSettings().setJavaScriptEnabled(true);
        login_web_view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                String cookie = CookieManager.getInstance().getCookie(url);
                // This is a plain substring test on the whole cookie header, and it runs on every
                // finished page. A session that already exists therefore sends the user back after
                // the first page loads.
                if (cookie != null && cookie.contains("sessionid")) {
                    getSharedPreferences("MyPref", MODE_PRIVATE).edit().putString("cookie", cookie).commit();
                    backToMain();
                }
            }
        });
        login_web_view.loadUrl(LOGIN_URL);
    }

    private void backToMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
