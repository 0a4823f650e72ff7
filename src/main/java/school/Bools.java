/*
 * Constant alias for one boolean resource id of the generated u6.R class.
 */
package school;

import u6.R;

/** The app's booleans under the names that the branch screens use; the values are u6.R's. */
public final class Bools {
    public static final int has_branches = R.bool.has_branches;
}
