/*
 * Lists school programs in a RecyclerView; tapping a row opens AC_SCHOOL_PROGRAM with that
 * program's title and icon as extras. bindProgram treats position 0 as a header row that shows a
 * prompt label and hides its divider, while other rows show the item's title and icon. Taps are
 * wired to each row's container during binding, using the position captured at that bind.
 */
package app.school.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.norrovik.school.ACTIVITIES.AC_SCHOOL_PROGRAM;

import java.util.List;

import u6.R;

public class ProgramAdapter extends RecyclerView.Adapter {

    private List items;
    private final Context context;
    private final RequestManager requestManager;

    public ProgramAdapter(RequestManager requestManager, List items, Context context) {
        this.items = items;
        this.context = context;
        this.requestManager = requestManager;
    }

    /**
     * position is the one captured when the row was bound, and the activity is started from the
     * adapter's own context rather than the clicked view's.
     */
    private void openProgram(int position, View v) {
        Intent nw_act = new Intent(context, AC_SCHOOL_PROGRAM.class);
        ProgramItem item = (ProgramItem) items.get(position);
        context.startActivity(nw_act.putExtra("title", item.title).putExtra("icon", item.icon));
    }

    @Override
    public ProgramHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        try {
            view = LayoutInflater.from(context).inflate(R.layout.item_program, parent, false);
        } catch (Exception e) {
        }
        return new ProgramHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindProgram((ProgramHolder) holder, position);
    }

    public void bindProgram(ProgramHolder holder, int position) {
        try {
            ProgramItem item = (ProgramItem) items.get(position);
            if (position != 0) {
                TextView title = holder.title;
                title.setText(item.title);
                // item.icon is used as a drawable resource id, and the same value is passed on as
                // the "icon" extra.
                holder.icon.setImageResource(item.icon);
            } else {
                holder.label.setText(context.getResources().getString(R.string.lbl_click_to_open));
                holder.divider.setVisibility(View.GONE);
            }
            // The listener is replaced on every bind, so a recycled row opens the item it was last
            // bound to.
            holder.container.setOnClickListener(v -> openProgram(position, v));
        } catch (Exception e) {
        }
    }

    /**
     * Static, so holders keep no reference to the adapter; all click wiring happens in
     * bindProgram.
     */
    static class ProgramHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        LinearLayout container;
        View divider;
        TextView label;

        ProgramHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.img_program_icon);
            title = itemView.findViewById(R.id.tv_program_title);
            container = itemView.findViewById(R.id.layout_program);
            divider = itemView.findViewById(R.id.view_program_divider);
            label = itemView.findViewById(R.id.tv_list_subtitle);
        }
    }

}
