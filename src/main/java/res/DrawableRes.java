/*
 * Constant aliases for four drawable ids of the generated u6.R class, so the student screen can
 * refer to them without importing u6.R.
 */
package res;

import u6.R;

/** The app's drawables under the names that the student screen uses; the values are u6.R's. */
public final class DrawableRes {
    public static final int headerDefault = R.drawable.header_default;
    public static final int headerBranch2 = R.drawable.header_branch2;
    public static final int studentMale = R.drawable.student_male;
    public static final int studentFemale = R.drawable.student_female;
}
