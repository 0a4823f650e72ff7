/*
 * Constant aliases for five view ids of the generated u6.R, so code using them imports only this
 * class.
 */
package common;

import u6.R;

/** The app's view ids under the names that the shared screens use; the values are u6.R's. */
public final class IdRes {
    public static final int toolbar = R.id.toolbar;
    public static final int content = R.id.content;
    public static final int progress = R.id.progress;
    public static final int swipeRefresh = R.id.swipeRefresh;
    public static final int emptyView = R.id.emptyView;
}
