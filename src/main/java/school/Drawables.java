/*
 * Constant aliases for three drawable ids of the generated u6.R class, so these screens need no
 * u6.R import.
 */
package school;

import u6.R;

/** The app's drawables under the names that the branch and content screens use; the values are u6.R's. */
public final class Drawables {
    public static final int background = R.drawable.background;
    public static final int branch = R.drawable.branch;
    public static final int school_address = R.drawable.school_address;
}
