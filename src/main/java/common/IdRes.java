package common;

import u6.R;

/** The app's view ids under the names that the shared screens use; the values are u6.R's. */
public final class IdRes {
    public static final int toolbar = R.id.toolbar;
}
