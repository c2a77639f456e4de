/*
 * Switches the app's language. onAttach reads the saved "lang" code, defaulting to "en", and
 * passes it to setLocale. setLocale makes that locale the JVM default, writes it into the given
 * context's resources, and returns a new context built from the same configuration.
 */
package lannorio.video.downloaderforinstagram;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the language kept as "lang" in the preferences "MyPref" ("en", "fa" or "sa").
 */
public class LocaleHelper {

    public static Context onAttach(Context context) {
        return setLocale(context, context.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("lang", "en"));
    }

    // Updates the given context's resources too, because callers may ignore the returned context.
    @SuppressWarnings("deprecation")
    public static Context setLocale(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // Copies the current configuration so that only the locale changes and the object the
        // resources hold is not edited in place.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context.createConfigurationContext(configuration);
    }
}
