/*
 * Shows a list of posts in a RecyclerView, each row with name, thumbnail, like, download and view
 * counts, and opens the detail screen for a tapped row. setItems replaces the list and addItems
 * appends to it, and both shuffle the whole list before notifying, so row order is random after
 * every call. Binding reads the post's like count and adds one when the post id is stored as
 * liked. A click looks up the row's current item, builds an intent for the detail activity and
 * hands it to the ads manager, whose callbacks start it after the interstitial is closed or
 * skipped.
 */
package com.seldetro.modsassembly.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

/**
 * Adapter für Itemliste
 * Ohne Ad Banner
 */


public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {

    Activity activity;
    private ArrayList<ContentItem> items = new ArrayList<>();
    LayoutInflater inflater;
    /**
     * Passed to the detail screen as the "type" extra; stays empty with the one-argument
     * constructor.
     */
    String type = "";
    /**
     * Handed to showInterstitial on each click; it stays null unless the three-argument
     * constructor was used.
     */
    ViewGroup container;
    /**
     * Scratch values for a single bind, kept as fields: each onBindViewHolder overwrites both, so
     * they only ever hold the row bound last.
     */
    boolean liked;
    int likeCount = 0;



    public ItemAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    public ItemAdapter(Activity activity, String type, ViewGroup container) {
        this.type = type;
        this.activity = activity;
        this.container = container;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so RecyclerView reuses a holder
        // only for the same position; onCreateViewHolder ignores the type and always inflates the
        // same layout.
        return position;
    }

    //liefert das Element an der angegebenen Position
    public ContentItem getItem(int position){
        return  items.get(position);
    }
    // bind viewholder auf Position erzeugen
    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        ContentItem item = getItem(position);
        // The like text starts as the stored string and is replaced below only when the post is
        // liked.
        holder.likeView.setText(item.getString(PostKeys.postLikeKey, ""));
        holder.downloadView.setText(item.getString(PostKeys.downloadKey, ""));
        holder.viewCountView.setText(item.getString(PostKeys.viewsKey, ""));

        //prüfe, ob der Beitrag geliked wurde
        liked = Preferences.isLiked(item.getString(PostKeys.postIdKey,""), activity);
        //mache aus der Like-Zahl einen Integer
        likeCount = item.getInt(PostKeys.postLikeKey, 0);
        // wenn gelikt dann Zählung inkrementieren
        if (liked){
            // For example, a stored count of 12 on a liked post shows 13.
            likeCount++;
            holder.likeView.setText(likeCount +"");
        }

        holder.nameView.setText(item.getString(CategoryKeys.nameKey, ""));

        // The shimmer starts when the thumbnail load starts and stops on success, failure or
        // cancel, so it ends whichever way the load finishes.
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

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView nameView, likeView, commentView, downloadView, viewCountView;
        ShimmerFrameLayout shimmerLayout;
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.img);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            likeView = (TextView) itemView.findViewById(R.id.tvLike);
            commentView = (TextView) itemView.findViewById(R.id.tvComment);
            downloadView = (TextView) itemView.findViewById(R.id.tvDownload);
            viewCountView = (TextView) itemView.findViewById(R.id.tvView);
            shimmerLayout = (ShimmerFrameLayout) itemView.findViewById(R.id.layoutShimmer);
            // Klick öffnet die Detailansicht nach der Interstitial-Anzeige
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind, because
                    // shuffling and notifyDataSetChanged can move items after the holder was
                    // bound.
                    int position = getAdapterPosition();
                    // No position while the list is being laid out again after a change.
                    if (position == RecyclerView.NO_POSITION)
                        return;
                    ContentItem item = getItem(position);
                    // Requests the full image, not the thumbnail, before leaving the list, with no
                    // listener attached.
                    ImageLoader.getInstance().loadImage(item.getString(CategoryKeys.imageKey,""), null);

                    Intent intent = new Intent(activity, DetailItemActivity.class);
                    intent.putExtra("data", item);
                    intent.putExtra("type",type);
                    // The host activity must be a CategorySubActivity, otherwise this cast throws
                    // ClassCastException.
                    intent.putExtra("category", ((CategorySubActivity) activity).getCategoryName());
                    // Both callbacks start the same intent, so the detail screen opens whether the
                    // ad is closed or skipped; request code 1 comes back to the activity's
                    // onActivityResult.
                    AdsManager.getInstance(activity).showInterstitial(container, new InterstitialCallback() {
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

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated against the parent for layout params but not attached, since RecyclerView
        // attaches the view itself.
        View view = inflater.inflate(R.layout.item,viewGroup,false);
        ItemViewHolder viewHolder = new ItemViewHolder(view);
        return viewHolder;
    }

    //Wenn jetzt die Elementliste aktualisiert wurde
    public void setItems(ArrayList<ContentItem> itemsList) {
        items.clear();
        items.addAll(itemsList);
        // Shuffling runs on the adapter's copy, so the caller's list keeps its order while the
        // shown order is random.
        Collections.shuffle(items);
        notifyDataSetChanged();
    }

    //Elemente anhängen und die Liste mischen
    public void addItems (ArrayList<ContentItem> itemsList){
        // Appending and then shuffling reorders the items already on screen too, not just the new
        // ones.
        items.addAll(itemsList);
        Collections.shuffle(items);
        notifyDataSetChanged();
    }
}
