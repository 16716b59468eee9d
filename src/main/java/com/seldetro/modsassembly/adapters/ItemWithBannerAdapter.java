/*
 * Shows shuffled posts in a RecyclerView like the plain item list, and also requests a banner ad
 * for the rows at positions 0, 3 and 6. Rows bind their counts, name and thumbnail with a shimmer
 * while the image loads, and a click opens the detail screen after the interstitial is closed or
 * skipped. A banner is requested only while rows are bound in increasing position order, which the
 * adapter tracks in lastPosition across binds. setItems replaces the list and addItems appends to
 * it, and both shuffle all of it before notifying.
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

import com.seldetro.modsassembly.CategorySubActivity;
import com.seldetro.modsassembly.DetailItemActivity;
import com.seldetro.modsassembly.MyApplication;
import com.seldetro.modsassembly.R;
import com.seldetro.modsassembly.ads.AdsManager;
import com.seldetro.modsassembly.ads.InterstitialCallback;
import com.seldetro.modsassembly.constants.PostKeys;
import com.seldetro.modsassembly.constants.CategoryKeys;
import com.seldetro.modsassembly.network.Preferences;
import com.facebook.shimmer.ShimmerFrameLayout;

import lib.base.core.model.ContentItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;

//Adapter für die Item-Liste
// mit einer Banner-Anzeige an den Positionen 0, 3 und 6
public class ItemWithBannerAdapter extends RecyclerView.Adapter<ItemWithBannerAdapter.BannerItemViewHolder> {

    Activity activity;
    private ArrayList<ContentItem> items = new ArrayList<>();
    LayoutInflater inflater;
    String type = "";
    /**
     * Given to showInterstitial on each click; the banners themselves go into each row's own
     * layouts, not here.
     */
    RelativeLayout bannerContainer;
    /**
     * Per-bind scratch values: each bind overwrites both before using them.
     */
    boolean liked;
    int likeCount = 0;
    /**
     * Position of the row bound last; the start value of -1 lets the first bind at position 0 pass
     * the forward check.
     */
    int lastPosition = -1;

    public ItemWithBannerAdapter(Activity activity,String type, RelativeLayout bannerContainer) {
        this.type = type;
        this.activity = activity;
        this.bannerContainer = bannerContainer;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a row's holder, along with whatever its banner
        // layout holds, comes back only for that same position.
        return position;
    }

    //hängt Elemente an und mischt die Liste
    public void addItems(ArrayList<ContentItem> itemsList) {
        // The whole list is reshuffled, so rows already shown, including the banner rows 0, 3 and
        // 6, get different posts.
        items.addAll(itemsList);
        Collections.shuffle(items);
        notifyDataSetChanged();
    }

    //liefert das Element an der angegebenen Position
    public ContentItem getItem(int position){

        return  items.get(position);

    }


    //binde einen neuen Viewholder an eine bestimmte Position
    @Override
    public void onBindViewHolder(@NonNull final BannerItemViewHolder holder, final int position) {
        // A banner is requested only when binding moves forward, the row's banner layout is still
        // empty, and the row is 0, 3 or 6. Trace: binding 0 after -1 loads; 1 and 2 don't match; 3
        // and 6 load as the user scrolls down. Scrolling back from 9 to 6 fails 6 > 9, and a
        // holder whose banner layout already has children fails the empty check, so neither
        // requests again.
        if (position > lastPosition && holder.bannerLayout.getChildCount()==0 && (position==0|| position==3||position==6)) {
            AdsManager.getInstance(activity).loadBannerAd(holder.bannerRoot, holder.bannerLayout, 1);
        }
        // Follows the bound position, so a refresh or a scroll back starts the count over.
        lastPosition = position;
        ContentItem item = getItem(position);
        holder.likeView.setText(item.getString(PostKeys.postLikeKey, ""));
        holder.downloadView.setText(item.getString(PostKeys.downloadKey, ""));
        holder.viewCountView.setText(item.getString(PostKeys.viewsKey, ""));

        //falls der Benutzer auf Like geklickt hat, wird die Anzahl der Likes erhöht
        liked = Preferences.isLiked(item.getString(PostKeys.postIdKey,""), activity);
        likeCount = item.getInt(PostKeys.postLikeKey, 0);
        if (liked){
            // A liked post shows one more than its stored count, so 7 stored becomes 8; otherwise
            // the stored text set above stays.
            likeCount++;
            holder.likeView.setText(likeCount +"");
        }

        holder.nameView.setText(item.getString(CategoryKeys.nameKey, ""));

        // The shimmer runs from load start until the load completes, fails or is cancelled.
        ImageLoader.getInstance().displayImage(item.getString(CategoryKeys.thumbnailKey, ""), holder.imageView, MyApplication.createImageOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingComplete(String URL, View v, Bitmap bitmap) {
                holder.shimmerLayout.stopShimmer();
            }

            @Override
            public void onLoadingStarted(String URL, View v) {
                holder.shimmerLayout.startShimmer();
            }

            @Override
            public void onLoadingFailed(String URL, View v, FailReason reason) {
                holder.shimmerLayout.stopShimmer();
            }

            @Override
            public void onLoadingCancelled(String URL, View v) {
                holder.shimmerLayout.stopShimmer();
            }
        });
    }

    public class BannerItemViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView nameView, likeView, commentView, downloadView, viewCountView;
        ShimmerFrameLayout shimmerLayout;
        LinearLayout bannerLayout;
        private RelativeLayout bannerRoot;

        //erstellt einen ViewHolder für jedes Listenelement-layout
        //wird auf einem Klick-Ereignis gesetzt, um die Details zu zeigen
        public BannerItemViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.img);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            likeView = (TextView) itemView.findViewById(R.id.tvLike);
            commentView = (TextView) itemView.findViewById(R.id.tvComment);
            downloadView = (TextView) itemView.findViewById(R.id.tvDownload);
            viewCountView = (TextView) itemView.findViewById(R.id.tvView);
            shimmerLayout = (ShimmerFrameLayout) itemView.findViewById(R.id.layoutShimmer);
            // Both banner views come from the row layout, so every row has a banner slot, but only
            // rows 0, 3 and 6 get an ad requested.
            bannerLayout = itemView.findViewById(R.id.lnShowBanner);
            bannerRoot = itemView.findViewById(R.id.rlRootBanner);
            //Event auf Itemanzeigeliste
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time because a shuffle can have moved the item since binding.
                    int position = getAdapterPosition();
                    // No position while the list is being laid out again after a change.
                    if (position == RecyclerView.NO_POSITION)
                        return;
                    ContentItem item = getItem(position);

                    // Asks the image loader for the full image before the detail screen opens,
                    // with no listener.
                    ImageLoader.getInstance().loadImage(item.getString(CategoryKeys.imageKey,""), null);


                    Intent intent = new Intent(activity, DetailItemActivity.class);
                    intent.putExtra("data", item);
                    intent.putExtra("type", type);
                    // Requires the host activity to be a CategorySubActivity; any other activity
                    // makes this cast throw.
                    intent.putExtra("category", ((CategorySubActivity)activity).getCategoryName());
                    // Either callback starts the same intent with request code 1, so the detail
                    // screen opens whether the interstitial is closed or skipped.
                    AdsManager.getInstance(activity).showInterstitial(bannerContainer, new InterstitialCallback() {
                        @Override
                        public void onAdClosed() {
                            activity.startActivityForResult(intent,1);
                        }

                        @Override
                        public void onAdSkipped() {
                            activity.startActivityForResult(intent,1);
                        }
                    });
                }
            });
        }
    }

    //erstelle eine View und einen ViewHolder
    @NonNull
    @Override
    public BannerItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Every view type inflates the same layout; the type argument is not used.
        View view = inflater.inflate(R.layout.item,viewGroup,false);
        BannerItemViewHolder viewHolder = new BannerItemViewHolder(view);
        return viewHolder;
    }


    //Neue Listen von Inhalten werden erstellt -  hier mit zufällig gemischter Verteilung
    public void setItems(ArrayList<ContentItem> itemsList) {
        items.clear();
        items.addAll(itemsList);
        // The adapter's copy is shuffled, leaving the caller's list order unchanged; lastPosition
        // is not reset here, so after a refresh a row only counts as moving forward once its
        // position exceeds the one bound just before it.
        Collections.shuffle(items);
        notifyDataSetChanged();
    }

}
