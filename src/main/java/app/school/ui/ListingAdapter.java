/*
 * Adapts a list of ListingItem objects into RecyclerView rows, each showing a title, an optional
 * subtitle and detail line, and a thumbnail. Rows are inflated in onCreateViewHolder and refilled
 * in bindItem. bindItem hides empty text fields, then either loads the thumbnail through the
 * shared Glide RequestManager or falls back to an icon chosen by the item's type. ListingHolder
 * forwards taps and long presses, with the row's adapter position, to the listener stored by
 * setListener. That listener is read at tap time, so it can be set after rows exist.
 */
package app.school.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;

import java.util.List;

import u6.R;

import z6.ListingItem;

public class ListingAdapter extends RecyclerView.Adapter {

    private c7.ItemListener listener = null;
    private List items;
    private final RequestManager requestManager;

    public ListingAdapter(RequestManager requestManager, List items, Context context) {
        this.items = items;
        this.requestManager = requestManager;
    }

    @Override
    public ListingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listing, parent, false);
        return new ListingHolder(view);
    }

    /**
     * Only the list reference is swapped; no notify call is made here, so RecyclerView learns of
     * the change only through a separate notify.
     */
    public void setItems(List items) {
        this.items = items;
    }

    public void setListener(c7.ItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ListingHolder) holder, position);
    }

    public ListingItem getItem(int position) {
        return (ListingItem) items.get(position);
    }

    public void bindItem(ListingHolder holder, int position) {
        try {
            ListingItem item = (ListingItem) items.get(position);
            holder.title.setText(item.title);
            // Views are recycled, so each text field is shown or hidden on every bind; otherwise a
            // row could keep the visibility left by an earlier item.
            if (item.subtitle.length() == 0) {
                holder.subtitle.setVisibility(View.GONE);
            } else {
                holder.subtitle.setVisibility(View.VISIBLE);
                holder.subtitle.setText(item.subtitle);
            }

            if (item.detail.length() == 0) {
                holder.detail.setVisibility(View.GONE);
            } else {
                holder.detail.setVisibility(View.VISIBLE);
                holder.detail.setText(item.detail);
            }
            // imageData holds a URL and a token separated by '#': for "u#t" the URL is "u" and the
            // token is "t". Without a '#', indexOf gives -1, substring throws, and the catch below
            // ends the bind with the image left as it was.
            if (!item.imageData.equals("")) {
                String url_data = item.imageData;
                String urlImg = url_data.substring(0, url_data.indexOf("#"));
                String token = url_data.substring(url_data.indexOf("#") + 1);
                // The token becomes the Glide signature, so a cached image for the same URL is
                // reused only while the token stays the same. Type 'M' or 'm' picks ic_image as
                // the placeholder, and any other type picks ic_attachment.
                if (item.type != 'M' && item.type != 'm') {
                    requestManager
                            .load(urlImg)
                            .placeholder(R.drawable.ic_attachment)
                            .override(120, 120)
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .signature(new ObjectKey(token))
                            .into(holder.image);
                } else {
                    requestManager
                            .load(urlImg)
                            .placeholder(R.drawable.ic_image)
                            .override(120, 120)
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .signature(new ObjectKey(token))
                            .into(holder.image);
                }
            } else {
                // Clearing cancels any load still aimed at this recycled ImageView, so a late
                // result for a previous item cannot overwrite the static icon.
                requestManager.clear(holder.image);
                if (item.type != 'M' && item.type != 'm') {
                    holder.image.setImageResource(R.drawable.ic_attachment);
                } else {
                    holder.image.setImageResource(R.drawable.ic_image);
                }
            }
        } catch (Exception e) {
        }
    }

    class ListingHolder extends RecyclerView.ViewHolder {

        ListingHolder(View itemView) {
            super(itemView);
            // Clicks go through the holder so the position is read with getAdapterPosition when
            // the tap happens, not when the row was bound.
            itemView.setOnClickListener(v -> onItemClick(v));
            itemView.setOnLongClickListener(v -> onItemLongClick(v));
            image = itemView.findViewById(R.id.img_list_item);
            title = itemView.findViewById(R.id.tv_list_title);
            subtitle = itemView.findViewById(R.id.tv_list_subtitle);
            detail = itemView.findViewById(R.id.tv_list_detail);
        }

        ImageView image;
        TextView title;
        TextView subtitle;
        TextView detail;

        private void onItemClick(View v) {
            listener.onClick(v, getAdapterPosition());
        }

        private boolean onItemLongClick(View v) {
            listener.onLongClick(v, getAdapterPosition());
            return true;
        }
    }
}
