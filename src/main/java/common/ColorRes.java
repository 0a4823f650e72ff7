/*
 * Constant alias for one colour id of the generated u6.R class.
 */
package common;

import u6.R;

/** The app's colours under the names that the shared screens use; the values are u6.R's. */
public final class ColorRes {
    public static final int refreshIndicator = R.color.refreshIndicator;
}
