/*
 * Constant alias for one drawable id of the generated u6.R class.
 */
package common;

import u6.R;

/** The app's drawables under the names that the shared screens use; the values are u6.R's. */
public final class DrawableRes {
    public static final int errorIcon = R.drawable.error_icon;
}
