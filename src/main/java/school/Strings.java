/*
 * Each field is assigned from the matching u6.R string id, so the screens hold the resource id and
 * not the text itself.
 */
package school;

import u6.R;

/** The app's strings under the names that the branch and content screens use; the values are u6.R's. */
public final class Strings {
    public static final int school_title = R.string.school_title;
    public static final int bran1_default_detail = R.string.bran1_default_detail;
    public static final int bran2_default_detail = R.string.bran2_default_detail;
    public static final int image_title = R.string.image_title;
    public static final int image_subtitle = R.string.image_subtitle;
}
