/*
 * Builds two house-ad screens entirely in code from server-supplied strings. XDialog makes an
 * alert dialog with a title, a Picasso-loaded image and text. XFull makes a full-screen dialog
 * whose content is read from "MyPref". Both send their link action through openLink. Colours go
 * through Color.parseColor, so every colour argument must be a form it accepts, such as "#RRGGBB",
 * or it throws IllegalArgumentException.
 */
package lannorio.video.downloaderforinstagram.ads;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.squareup.picasso.Picasso;

/**
 * The app's own house ads, filled from the server's configuration.
 */
public class CustomAdsXD {

    /**
     * The house-ad dialog, from configuration lines 27 to 39: title, text, image url, link button
     * text, link, close button text, title colour, text colour, background colour, link button
     * colour, close button colour, button text colour, and "yes" when the dialog may be cancelled.
     */
    public void XDialog(Context context, String title, String text, String image_url, String link_text, String link,
                        String close_text, String title_color, String text_color, String background_color,
                        String link_color, String close_color, String button_text_color, String cancelable) {
        // The padding values are raw pixels, not dp, so the margin looks smaller on denser
        // screens.
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        layout.setBackgroundColor(Color.parseColor(background_color));

        TextView TXT_title = new TextView(context);
        TXT_title.setText(title);
        TXT_title.setTextSize(18);
        TXT_title.setTextColor(Color.parseColor(title_color));
        layout.addView(TXT_title);

        ImageView image = new ImageView(context);
        image.setAdjustViewBounds(true);
        layout.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Picasso loads the image asynchronously, so the dialog can appear before the picture
        // does, and the image grows to its wrapped height once the picture arrives.
        Picasso.get().load(image_url).into(image);

        TextView TXT_text = new TextView(context);
        TXT_text.setText(text);
        TXT_text.setTextColor(Color.parseColor(text_color));
        layout.addView(TXT_text);

        // Only the exact lowercase string "yes" lets back press or an outside touch cancel the
        // dialog; any other value, "Yes" included, keeps it open until a button is pressed. The
        // negative button has no listener, so it only dismisses the dialog.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setCancelable(cancelable.equals("yes"))
                .setPositiveButton(link_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        openLink(context, link);
                    }
                })
                .setNegativeButton(close_text, null)
                .create();
        // The dialog's buttons exist only after show(), so the getButton calls and the colouring
        // below must follow this call.
        dialog.show();
        Button BTN_link = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        BTN_link.setBackgroundColor(Color.parseColor(link_color));
        BTN_link.setTextColor(Color.parseColor(button_text_color));
        Button BTN_close = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        BTN_close.setBackgroundColor(Color.parseColor(close_color));
        BTN_close.setTextColor(Color.parseColor(button_text_color));
    }

    /**
     * The full-screen house ad, kept as "CustomAds_full_content" (lines 41 to 43: image url, link,
     * close button text), shown only when "CustomAds_full_content_condition" is "on".
     */
    public void XFull(Context context) {
        SharedPreferences pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // Any value other than exactly "on", including a missing key with its "off" default, skips
        // the ad entirely.
        if (!pref.getString("CustomAds_full_content_condition", "off").equals("on"))
            return;
        // The stored text must hold at least three newline-separated lines: image url, link and
        // close text. With fewer lines, reading content[2] below throws
        // ArrayIndexOutOfBoundsException.
        String[] content = pref.getString("CustomAds_full_content", "").split("\n");

        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        ImageView image = new ImageView(context);
        // A height of 0 with weight 1 gives the image all the vertical space the close button
        // leaves.
        layout.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        Picasso.get().load(content[0]).into(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLink(context, content[1]);
            }
        });

        Button BTN_close = new Button(context);
        BTN_close.setText(content[2]);
        BTN_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        layout.addView(BTN_close);

        dialog.setContentView(layout);
        dialog.show();
    }

    /**
     * Opens the link with an ACTION_VIEW intent. ActivityNotFoundException is caught when no
     * installed app handles the uri, so an unsupported link only logs a stack trace instead of
     * crashing.
     */
    private void openLink(Context context, String link) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
