/*
 * The one field is assigned from u6.R's menu.
 */
package school;

import u6.R;

/** The app's menus under the names that the chat screen uses; the values are u6.R's. */
public final class Menus {
    public static final int menu_chat_selection = R.menu.menu_chat_selection;
}
