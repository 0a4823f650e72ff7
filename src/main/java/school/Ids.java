/*
 * Gives the branch, content and chat screens one place to read view ids. Each field is assigned
 * from the matching u6.R id when the class initialises, so the two always hold the same value, and
 * a renamed or removed resource breaks the build here.
 */
package school;

import u6.R;

/** The app's view ids under the names that the branch, content and chat screens use; the values are u6.R's. */
public final class Ids {
    public static final int img_background = R.id.img_background;
    public static final int branch1 = R.id.branch1;
    public static final int branch2 = R.id.branch2;
    public static final int tv_map_label = R.id.tv_map_label;
    public static final int tv_branch_title = R.id.tv_branch_title;
    public static final int img_branch = R.id.img_branch;
    public static final int tv_branch_detail = R.id.tv_branch_detail;
    public static final int btn_map = R.id.btn_map;
    public static final int layout_image = R.id.layout_image;
    public static final int img_content = R.id.img_content;
    public static final int tv_image_title = R.id.tv_image_title;
    public static final int tv_image_subtitle = R.id.tv_image_subtitle;
    public static final int tv_title = R.id.tv_title;
    public static final int tv_content = R.id.tv_content;
    public static final int tv_no_items = R.id.tv_no_items;
    /**
     * recycler_chat, layout_no_items and tv_no_items are the chat screen's list and its
     * empty-state views; action_delete is the selection menu's delete item.
     */
    public static final int recycler_chat = R.id.recycler_chat;
    public static final int layout_no_items = R.id.layout_no_items;
    public static final int action_delete = R.id.action_delete;
}
