/*
 * Backs a RecyclerView of content cards, showing at most ten items from a list that is shuffled
 * each time it is replaced. Binding fills each card's name, like, download and view counts. It
 * loads the thumbnail with a shimmer running until the load ends, and adds banner ads into cards
 * at positions 1 and 4. A click opens DetailItemActivity for the tapped item once AdsManager
 * reports the interstitial as closed or skipped, and the current activity then finishes.
 */
package com.seldetro.modsassembly.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seldetro.modsassembly.DetailItemActivity;
import com.seldetro.modsassembly.MyApplication;
import com.seldetro.modsassembly.R;
import com.seldetro.modsassembly.ads.AdsManager;
import com.seldetro.modsassembly.ads.InterstitialCallback;
import com.seldetro.modsassembly.constants.CategoryKeys;
import com.seldetro.modsassembly.constants.PostKeys;
import com.seldetro.modsassembly.network.Preferences;
import com.facebook.shimmer.ShimmerFrameLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import lib.base.core.model.ContentItem;

import java.util.ArrayList;
import java.util.Collections;

public class ContentListAdapter extends RecyclerView.Adapter<ContentListAdapter.ItemViewHolder> {
    /**
     * Scratch values that each bind overwrites with the current item's state, so they hold the
     * last bound item's values.
     */
    boolean liked;
    private final ArrayList<ContentItem> items = new ArrayList<>();
    int likeCount = 0;
    /**
     * Position of the most recent bind; -1 makes the first bind count as moving forward.
     */
    int lastPosition = -1;
    Activity activity;
    /**
     * Container passed to AdsManager.showInterstitial on click, where the ad placeholder is added.
     */
    ViewGroup parent;
    LayoutInflater inflater;


    public ContentListAdapter(final Activity activity, ViewGroup parent) {
        this.activity = activity;
        this.parent = parent;
        this.inflater = LayoutInflater.from(activity);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored; attachToRoot is false because
        // RecyclerView attaches the view itself.
        View rootView = inflater.inflate(R.layout.item, parent, false);
        return new ItemViewHolder(rootView);
    }

    @Override
    public int getItemCount() {
        // Caps the list at ten rows: with 25 items only the first ten of the shuffled order are
        // ever bound or clickable.
        if (items.size() > 10) {
            return 10;
        } else {
            return items.size();
        }

    }

    /**
     * Copies the given list instead of keeping it, so later changes to the caller's list do not
     * reach the adapter; the shuffle gives a new order on every call.
     */
    public void replaceItems(ArrayList<ContentItem> itemsList) {
        items.clear();
        items.addAll(itemsList);
        Collections.shuffle(items);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, int position) {
        // Banners are added only while binding moves to a higher position than the last one, and
        // the child-count check keeps a holder that already carries a banner from getting a second
        // one.
        if (position > lastPosition) {
            // Gắn banner ở vị trí 1 và 4 nếu container còn trống
            if (holder.bannerContainer.getChildCount() == 0 && (position == 1 || position == 4)) {
                AdsManager.getInstance(activity).loadBannerAd(holder.rootBanner, holder.bannerContainer, 1);
            }
        }
        // Follows the bound position, so a refresh or a scroll back starts the count over.
        lastPosition = position;

        ContentItem item = getItem(position);
        holder.nameText.setText(item.getString(PostKeys.nameKey, ""));
        holder.likeText.setText(item.getString(PostKeys.postLikeKey, ""));
        holder.downloadText.setText(item.getString(PostKeys.downloadKey, ""));
        holder.viewText.setText(item.getString(PostKeys.viewsKey, ""));
        // Liked state comes from Preferences, keyed by the post id.
        liked = Preferences.isLiked(item.getString(PostKeys.postIdKey, ""), activity);
        // A missing, empty or non-numeric like field counts as 0.
        likeCount = item.getInt(PostKeys.postLikeKey, 0);
        // A liked post shows one more than its stored count, e.g. a like field of 12 displays 13;
        // otherwise the raw like string set above stays.
        if (liked) {
            likeCount += 1;
            holder.likeText.setText("" + likeCount);
        }
        // The shimmer runs from the load start until the load completes, fails or is cancelled, so
        // each ending callback stops it.
        ImageLoader.getInstance().displayImage(
                item.getString(PostKeys.thumbnailKey, ""), holder.image,
                MyApplication.createImageOptions(), new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        holder.shimmer.startShimmer();
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        holder.shimmer.stopShimmer();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        holder.shimmer.stopShimmer();
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        holder.shimmer.stopShimmer();
                    }
                });
    }

    /**
     * Same clear, copy, shuffle and refresh steps as replaceItems.
     */
    public void updateItems(ArrayList<ContentItem> itemsList) {
        items.clear();
        items.addAll(itemsList);
        Collections.shuffle(items);
        notifyDataSetChanged();
    }

    /**
     * Indexes the shuffled list; a position past its size throws IndexOutOfBoundsException.
     */
    public ContentItem getItem(int position) {
        return items.get(position);
    }


    /**
     * Looks up the card's views once so binding needs no findViewById, and wires the click that
     * opens the detail screen.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView nameText, likeText, commentText, downloadText, viewText;
        ShimmerFrameLayout shimmer;
        private RelativeLayout rootBanner;
        LinearLayout bannerContainer;


        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img);
            nameText = itemView.findViewById(R.id.tvName);
            likeText = itemView.findViewById(R.id.tvLike);
            commentText = itemView.findViewById(R.id.tvComment);
            downloadText = itemView.findViewById(R.id.tvDownload);
            viewText = itemView.findViewById(R.id.tvView);
            shimmer = itemView.findViewById(R.id.layoutShimmer);
            rootBanner = itemView.findViewById(R.id.rlRootBanner);
            bannerContainer = itemView.findViewById(R.id.lnShowBanner);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No position while the list is being laid out again after a change.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION)
                        return;
                    // The intent carries the item this row shows in the adapter's current shuffled
                    // order.
                    final ContentItem item = getItem(getAdapterPosition());
                    // Requests the category image through the image loader before the detail
                    // screen opens, with no listener for the result.
                    ImageLoader.getInstance().loadImage(item.getString(CategoryKeys.imageKey, ""), null);
                    final Intent intent = new Intent(activity, DetailItemActivity.class);
                    intent.putExtra("data", item);
                    intent.putExtra("type", "smalllisst");
                    intent.putExtra("category", item.getString(CategoryKeys.nameKey, ""));
                    // The detail screen starts only from this callback, so navigation waits for an
                    // interstitial to close; when AdsManager skips the ad, the callback runs at
                    // once.
                    AdsManager.getInstance(activity).showInterstitial(parent, new InterstitialCallback() {
                        @Override
                        public void onAdClosed() {
                            // Both outcomes start the detail screen with request code 1 and then
                            // finish this activity.
                            activity.startActivityForResult(intent, 1);
                            activity.finish();
                        }

                        @Override
                        public void onAdSkipped() {
                            activity.startActivityForResult(intent, 1);
                            activity.finish();
                        }
                    });

                }
            });
        }
    }
}
