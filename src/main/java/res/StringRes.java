/*
 * Constant alias for one string id of the generated u6.R class.
 */
package res;

import u6.R;

/** The app's strings under the names that the report and student screens use; the values are u6.R's. */
public final class StringRes {
    public static final int serverUrl = R.string.serverUrl;
}
