/*
 * Callback that a list adapter calls with the touched view and its position.
 */
package c7;

import android.view.View;

/** Hears a list row's click and long click, with the row's position. */
public interface ItemListener {

    void onClick(View v, int position);

    void onLongClick(View v, int position);
}
