/*
 * Static helpers for starting activities with no extra, a string extra or a Movie extra, plus a
 * pixel-to-sp conversion.
 */
package software.dorvevia.sunnahstreamtv.utils;

import android.content.Context;
import android.content.Intent;

import software.dorvevia.sunnahstreamtv.pojo.Movie;

/**
 * Declared abstract so it is never instantiated; only its static members are used.
 */
public abstract class Utils {

    public static void goTo(Context context, Class mclass) {
        context.startActivity(new Intent(context, mclass));
    }

    public static void goTo(Context context, Class mclass, String key, String value) {
        Intent i = new Intent(context, mclass);
        i.putExtra(key, value);
        context.startActivity(i);
    }

    public static void goTo(Context context, Class mclass, String key, Movie movie) {
        Intent i = new Intent(context, mclass);
        // This resolves to putExtra(String, Serializable), so the receiver reads it back with
        // getSerializableExtra and a cast to Movie.
        i.putExtra(key, movie);
        context.startActivity(i);
    }

    /**
     * Converts pixels to scaled pixels, the unit TextView.setTextSize takes.
     */
    public static float pixelsToSp(Context context, float px) {
        // Divides by the display's scaledDensity, which includes the user's font scale. For
        // example, 48 px at a scaledDensity of 2.0 gives 24 sp.
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }
}
