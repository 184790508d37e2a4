/*
 * Stand-in for the rating dialog library (not served here): a small working replacement written
 * from the app's calls in ilk_ekran.
 */
package c.a.b;

import android.content.Context;
import android.content.SharedPreferences;

/** Decides when to ask for a rating: counts launches and keeps the first launch's time. */
public class e {

    static final String PREFERENCES = "puanlama";
    static final String FIRST_LAUNCH = "ilk_acilis";
    static final String LAUNCHES = "acilis_sayisi";
    static final String RATED = "puanlandi";
    private static final long DAY = 24L * 60 * 60 * 1000;

    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** Counts one launch; the first one also stores the current time. */
    public static void b(Context context) {
        SharedPreferences preferences = preferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        if (!preferences.contains(FIRST_LAUNCH)) {
            editor.putLong(FIRST_LAUNCH, System.currentTimeMillis());
        }
        editor.putInt(LAUNCHES, preferences.getInt(LAUNCHES, 0) + 1).apply();
    }

    /** True once both days since the first launch and launches are reached, until a rating is given. */
    public static boolean a(Context context, int days, int launches) {
        SharedPreferences preferences = preferences(context);
        long firstLaunch = preferences.getLong(FIRST_LAUNCH, System.currentTimeMillis());
        return !preferences.getBoolean(RATED, false)
                && preferences.getInt(LAUNCHES, 0) >= launches
                && System.currentTimeMillis() - firstLaunch >= days * DAY;
    }

    static void setRated(Context context) {
        preferences(context).edit().putBoolean(RATED, true).apply();
    }
}
