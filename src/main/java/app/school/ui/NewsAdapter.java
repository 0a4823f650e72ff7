/*
 * Shows news items as image cards in a RecyclerView and opens a detail screen when a card is
 * tapped. The layoutType given at construction picks one of two card layouts. onCreateViewHolder
 * sizes the image card from the screen dimensions before building the holder. bindNewsItem sets
 * the title, loads the image through the shared Glide RequestManager, and mirrors the progress bar
 * in right-to-left locales. NewsHolder reads the tapped item from the same items list and passes
 * its id and title to AC_NEWS_DETAIL.
 */
package app.school.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.norrovik.school.ACTIVITIES.AC_NEWS_DETAIL;

import java.util.List;

import a7.NewsItem;

import utils.DisplayUtils;

import u6.R;

public class NewsAdapter extends RecyclerView.Adapter {

    private List items;
    private final Context context;
    private final RequestManager requestManager;
    /**
     * 1 selects the square card layout with a 40 dp margin; any other value selects the horizontal
     * layout with a 10 dp margin.
     */
    private final byte layoutType;

    public NewsAdapter(RequestManager requestManager, List items, byte layoutType, Context context) {
        this.items = items;
        this.layoutType = layoutType;
        this.context = context;
        this.requestManager = requestManager;
    }

    public void setItems(List items) {
        this.items = items;
    }

    @Override
    public NewsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        try {
            if (layoutType == 1) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_img_square, parent, false);
                CardView v_img = view.findViewById(R.id.card_img);
                double height;
                // The smaller of the reported screen width and height is the base, minus the
                // margin, and the height is 65% of the resulting width. For example, a 1080 px
                // base with a 120 px margin gives width 960 and height (int)(960 × 0.65) = 624.
                if (DisplayUtils.getScreenWidth() < DisplayUtils.getScreenHeight()) {
                    v_img.getLayoutParams().width = DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(parent.getContext(), 40);
                    height = v_img.getLayoutParams().width;
                    height *= 0.65;
                    v_img.getLayoutParams().height = (int) height;
                } else {
                    v_img.getLayoutParams().width = DisplayUtils.getScreenHeight() - DisplayUtils.dpToPx(parent.getContext(), 40);
                    height = v_img.getLayoutParams().width;
                    height *= 0.65;
                    v_img.getLayoutParams().height = (int) height;
                }
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_img_horizontal, parent, false);
                CardView v_img = view.findViewById(R.id.card_img);
                if (DisplayUtils.getScreenWidth() < DisplayUtils.getScreenHeight()) {
                    v_img.getLayoutParams().width = DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(parent.getContext(), 10);
                    v_img.getLayoutParams().height = (int) (v_img.getLayoutParams().width * 0.65);
                } else {
                    v_img.getLayoutParams().width = DisplayUtils.getScreenHeight() - DisplayUtils.dpToPx(parent.getContext(), 10);
                    v_img.getLayoutParams().height = (int) (v_img.getLayoutParams().width * 0.65);
                }
            }
        } catch (Exception e) {
        }
        // If inflation or sizing throws, the exception is swallowed and the holder is built from
        // whatever view was reached, which is null if inflation itself failed.
        return new NewsHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindNewsItem((NewsHolder) holder, position);
    }

    public void bindNewsItem(NewsHolder holder, int position) {
        try {
            NewsItem item = (NewsItem) items.get(position);
            holder.title.setText(item.title);
            // An empty URL clears the ImageView, so a recycled card drops the previous item's
            // image instead of showing it under the new title.
            if (!item.imageUrl.equals("")) {
                String urlImg = item.imageUrl;
                // Images decode as ARGB_8888, and cached resources are encoded as JPEG.
                // DiskCacheStrategy.ALL keeps both the source and the decoded result on disk, and
                // the cross-fade blends the new image in.
                RequestOptions requestOptions = new RequestOptions()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .encodeFormat(Bitmap.CompressFormat.JPEG);
                requestManager
                        .load(urlImg)
                        .apply(requestOptions)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(holder.image);
            } else {
                requestManager.clear(holder.image);
            }
            // Rotating 180 degrees around the Y axis mirrors the progress bar so its fill runs
            // right to left.
            if (DisplayUtils.isRtl(this.context)) {
                holder.progressBar.setRotationY(180.0f);
            }
        } catch (Exception e) {
        }
    }

    class NewsHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        ContentLoadingProgressBar progressBar;

        NewsHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(v -> openNewsDetail(itemView, v));
            image = itemView.findViewById(R.id.news_item_img);
            title = itemView.findViewById(R.id.tv_news_item_title);
            progressBar = itemView.findViewById(R.id.img_news_progress);
        }

        private void openNewsDetail(View itemView, View v) {
            // The position is read at tap time, so the extras come from the item currently in that
            // slot of items.
            NewsItem item = (NewsItem) items.get(getAdapterPosition());
            Intent nw_act = new Intent(itemView.getContext(), AC_NEWS_DETAIL.class);
            nw_act.putExtra("n_id", item.id);
            nw_act.putExtra("n_title", item.title);
            itemView.getContext().startActivity(nw_act);
        }
    }
}
