/*
 * Reads two colour resources once and hands the same instance to every caller, so all screens
 * share one pair of colours.
 */
package utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

import u6.R;

/**
 * The app's one holder of its theme colours: accentColor tints the selection bar's menu,
 * tintColor the tab titles and icons.
 */
public class ThemeManager {

    private static ThemeManager instance;

    public final int accentColor;
    public final int tintColor;

    private ThemeManager(Context context) {
        accentColor = ContextCompat.getColor(context, R.color.colorAccent);
        tintColor = ContextCompat.getColor(context, R.color.colorPrimary);
    }

    public static synchronized ThemeManager getInstance(Context context) {
        if (instance == null) {
            // Built from the application context so the shared instance keeps no activity alive.
            // The first call fixes the colours for as long as the static field holds the instance.
            instance = new ThemeManager(context.getApplicationContext());
        }
        return instance;
    }
}
