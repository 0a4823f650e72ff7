/*
 * Constant alias for one colour id of the generated u6.R class.
 */
package school;

import u6.R;

/** The app's colours under the names that the chat screen uses; the values are u6.R's. */
public final class Colors {
    public static final int action_icon_tint = R.color.action_icon_tint;
}
