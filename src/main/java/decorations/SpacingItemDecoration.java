/*
 * Gives every list row the same inset, in pixels as passed: vertical above and below, horizontal
 * left and right.
 */
package decorations;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Leaves vertical and horizontal space around each row of a list. */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int vertical;
    private final int horizontal;

    public SpacingItemDecoration(int vertical, int horizontal) {
        this.vertical = vertical;
        this.horizontal = horizontal;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Insets of neighbouring rows add up; e.g. vertical 8 leaves 16 between rows but 8 at the
        // top and bottom of the list.
        outRect.set(horizontal, vertical, horizontal, vertical);
    }
}
