/*
 * Covers the two network paths the tabs use. get sends a Volley GET built from a url template kept
 * in preferences. download fetches a file with OkHttp into the cache, then passes it to
 * MainActivity. Both read the saved cookie at call time and attach it as a Cookie header only when
 * it is non-empty. One lazily created Volley queue and one OkHttpClient are shared by every call.
 */
package lannorio.video.downloaderforinstagram.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import lannorio.video.downloaderforinstagram.MainActivity;
import lannorio.video.downloaderforinstagram.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Requests of the Post and Story tabs. Each sends the login cookie kept as "cookie" in
 * "MyPref", when there is one.
 */
public class InstaClient {
    /**
     * Created on the first get from the application context and then reused, so the queue does not
     * hold on to the activity that first called it.
     */
    private static RequestQueue queue;
    private static final OkHttpClient client = new OkHttpClient();

    /** Fetches one of the patterns from the server's configuration, filled with key. */
    public static void get(Context context, String pattern, String key, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        SharedPreferences pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        String cookie = pref.getString("cookie", "");
        // The stored value is a String.format template: a pattern ending in "/p/%s/" with key
        // "abc" ends in "/p/abc/". A missing pattern gives an empty url.
        String url = String.format(pref.getString(pattern, ""), key);
        StringRequest request = new StringRequest(StringRequest.Method.GET, url, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                if (!cookie.isEmpty()) headers.put("Cookie", cookie);
                return headers;
            }
        };
        if (queue == null) queue = Volley.newRequestQueue(context.getApplicationContext());
        queue.add(request);
    }

    /**
     * Downloads url into the cache as fileName, then hands it to MainActivity.save_media_store,
     * which moves it to the download folder, and runs done on the main thread.
     */
    public static void download(Context context, String url, String fileName, Runnable done) {
        String cookie = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("cookie", "");
        // The file takes fileName inside the cache directory, so a later download with the same
        // name overwrites it.
        File file = new File(context.getCacheDir(), fileName);
        Request.Builder request = new Request.Builder().url(url);
        if (!cookie.isEmpty()) request.header("Cookie", cookie);
        Handler main = new Handler(Looper.getMainLooper());
        Runnable failed = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), R.string.TryAgain, Toast.LENGTH_LONG).show();
            }
        };
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls back on a background thread, so the failure toast is posted to the
                // main looper.
                main.post(failed);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                if (!response.isSuccessful()) {
                    main.post(failed);
                    return;
                }
                try (OutputStream out = new FileOutputStream(file)) {
                    // The whole body is read into memory before it is written, so a file needs
                    // that much free heap.
                    out.write(response.body().bytes());
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // done runs only here, on the main thread, after the file is written and
                        // handed to save_media_store. A failure only shows the toast.
                        MainActivity.getInstance().save_media_store(fileName, file.getAbsolutePath());
                        done.run();
                    }
                });
            }
        });
    }
}
