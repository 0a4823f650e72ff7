/*
 * Constant aliases for two boolean resource ids of the generated u6.R class.
 */
package res;

import u6.R;

/** The app's booleans under the names that the report and student screens use; the values are u6.R's. */
public final class BoolRes {
    public static final int isTablet = R.bool.isTablet;
    public static final int showEvaluation = R.bool.showEvaluation;
}
