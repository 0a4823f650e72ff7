/*
 * Constant alias for one array id of the generated u6.R class.
 */
package res;

import u6.R;

/** The app's arrays under the names that the report screens use; the values are u6.R's. */
public final class ArrayRes {
    public static final int months = R.array.months;
}
