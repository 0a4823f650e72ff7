/*
 * Shows ChatMessage rows in a RecyclerView and tracks a multi-selection by adapter position.
 * onBindViewHolder fills each row from items and marks it activated when its position is in
 * selected. toggleSelection and clearSelection change that list and ask for rebinds. ChatHolder
 * forwards taps and long presses to the listener, which needs to be set with setItemListener
 * before the first touch.
 */
package app.school.ui;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import chat.ChatMessage;

import java.util.ArrayList;
import java.util.List;

import u6.R;

/**
 * Message rows with their text and time (and the sender in a student's messages). Selected rows,
 * kept by position, are highlighted; the listener gets taps and long presses.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatHolder> {

    public interface ChatItemListener {
        void onItemClick(View v, int position);

        void onItemLongClick(View v, int position);
    }

    private List<ChatMessage> items;
    private final Context context;
    private final boolean isStudentChat;
    private final List<Integer> selected = new ArrayList<>();
    private ChatItemListener listener;

    public ChatAdapter(List<ChatMessage> items, Context context, boolean isStudentChat) {
        this.items = items;
        this.context = context;
        this.isStudentChat = isStudentChat;
    }

    /**
     * Swaps the list without notifying the view or touching selected. The caller calls a notify
     * method itself to redraw.
     */
    public void setItems(List<ChatMessage> items) {
        this.items = items;
    }

    public void setItemListener(ChatItemListener listener) {
        this.listener = listener;
    }

    public ChatMessage getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void toggleSelection(int position) {
        // remove with a boxed Integer removes the value, not the index. When the position was
        // absent it is added, so a second toggle of the same row undoes the first.
        if (!selected.remove(Integer.valueOf(position))) {
            selected.add(position);
        }
        notifyItemChanged(position);
    }

    public int getSelectedCount() {
        return selected.size();
    }

    /** The selected positions, in ascending order. */
    public List<Integer> getSelectedIds() {
        // Sorts a copy, so the tap order kept in selected is left as it was; e.g. taps on rows 5,
        // 2 and 9 return [2, 5, 9].
        List<Integer> ids = new ArrayList<>(selected);
        ids.sort(null);
        return ids;
    }

    public void clearSelection() {
        selected.clear();
        // Any row may have been highlighted, so all rows are rebound at once.
        notifyDataSetChanged();
    }

    @Override
    public ChatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChatHolder(LayoutInflater.from(context).inflate(R.layout.item_chat, parent, false));
    }

    @Override
    public void onBindViewHolder(ChatHolder holder, int position) {
        ChatMessage message = items.get(position);
        holder.text.setText(message.text);
        // The time shows as year/month/day with a 24-hour clock.
        holder.time.setText(DateFormat.format("yyyy/MM/dd HH:mm", message.messageDate));
        // The sender line appears only in a student chat. Elsewhere it is GONE, so it takes no
        // space.
        holder.sender.setVisibility(isStudentChat ? View.VISIBLE : View.GONE);
        holder.sender.setText(message.senderName);
        // Set on every bind, so a recycled view never keeps another row's highlight.
        holder.itemView.setActivated(selected.contains(position));
    }

    class ChatHolder extends RecyclerView.ViewHolder {
        final TextView text;
        final TextView time;
        final TextView sender;

        ChatHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.tv_chat_text);
            time = itemView.findViewById(R.id.tv_chat_time);
            sender = itemView.findViewById(R.id.tv_chat_sender);
            // The position is read at tap time, so it follows inserts and moves made after the row
            // was bound.
            itemView.setOnClickListener(v -> listener.onItemClick(v, getAdapterPosition()));
            itemView.setOnLongClickListener(v -> {
                listener.onItemLongClick(v, getAdapterPosition());
                return true;
            });
        }
    }
}
