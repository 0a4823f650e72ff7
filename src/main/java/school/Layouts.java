/*
 * Each field is assigned from the matching u6.R layout, so the two always agree.
 */
package school;

import u6.R;

/** The app's layouts under the names that the branch, content and chat screens use; the values are u6.R's. */
public final class Layouts {
    public static final int ac_bran_main = R.layout.ac_bran_main;
    public static final int ac_bran_detail = R.layout.ac_bran_detail;
    public static final int ac_content = R.layout.ac_content;
    public static final int ac_chat = R.layout.ac_chat;
}
