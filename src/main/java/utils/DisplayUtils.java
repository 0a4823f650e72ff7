/*
 * Static helpers that act on an activity's window and toolbar, read device state and size images.
 * None of them keep state; each reads what it needs from the Activity, Context or system Resources
 * at call time. The toolbar helpers find the toolbar by common.IdRes.toolbar, so the activity must
 * already have set a layout that contains it.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import common.IdRes;

/**
 * Screen, toolbar and device helpers that the screens share.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    /** Makes the layout's toolbar the action bar, with the title and an up button off the first screen. */
    public static void setupToolbar(AppCompatActivity activity, String title, Boolean darkStatusBar) {
        // Looks the toolbar up in the current content view, so setContentView has to come first.
        Toolbar toolbar = activity.findViewById(IdRes.toolbar);
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setTitle(title);
        // Up navigation is offered only when this activity is not the root of its task, that is,
        // when another screen lies beneath it.
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(!activity.isTaskRoot());
        if (!darkStatusBar) {
            // A light status bar is requested only when the caller passes false; passing true
            // leaves the window's UI flags as they are.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Colours the toolbar's title, its subtitle and its navigation icon alike.
     */
    public static void setToolbarTint(Activity activity, int color) {
        Toolbar toolbar = activity.findViewById(IdRes.toolbar);
        toolbar.setTitleTextColor(color);
        toolbar.setSubtitleTextColor(color);
        if (toolbar.getNavigationIcon() != null) {
            // mutate() gives this icon its own drawable state, so the filter does not spread to
            // other users of the same resource drawable.
            toolbar.getNavigationIcon().mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    /**
     * Applies the same SRC_ATOP tint to every top-level item that has an icon and skips items
     * without one.
     */
    public static void tintMenu(Menu menu, int color) {
        for (int i = 0; i < menu.size(); i++) {
            Drawable icon = menu.getItem(i).getIcon();
            if (icon != null) {
                icon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /** "NOT_CONNECTED" without a connected network, else "CONNECTED". */
    public static String getConnectionStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Counts as connected only when there is an active network and it reports itself
        // connected; no active network gives NOT_CONNECTED.
        return info != null && info.isConnected() ? "CONNECTED" : "NOT_CONNECTED";
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int getScreenWidth() {
        // Reads system resources, so the size is in pixels of the whole display and needs no
        // Context.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /** A quarter of the screen's shorter side. */
    public static int getWidthUnit() {
        // On a 1080 by 1920 display this gives 1080 / 4 = 270; integer division drops any
        // remainder.
        return Math.min(getScreenWidth(), getScreenHeight()) / 4;
    }

    /** Decodes a drawable resource scaled down by a power of two to no less than the asked size. */
    public static Bitmap decodeSampledBitmap(Resources resources, int resId, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image's dimensions into outWidth and outHeight, without
        // allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resId, options);
        options.inSampleSize = 1;
        // Doubles the sample size while one more halving would still keep both sides at or above
        // the asked size. For a 1000 by 800 image asked at 200 by 200, it goes from 1 to 2 (500,
        // 400), then to 4 (250, 200), and stops at 4 because 1000 / 8 = 125 is too narrow, so the
        // image is decoded at 250 by 200.
        while (options.outWidth / (options.inSampleSize * 2) >= width && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        // The second pass decodes the pixels with the chosen sample size.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(resources, resId, options);
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: at density 2.625, 40 dp gives 105 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
