package com.seldetro.modsassembly.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seldetro.modsassembly.R;
import com.seldetro.modsassembly.constants.CommentKeys;

import lib.base.core.model.ContentItem;

import java.util.ArrayList;

// erzeugt einen Adapter für Antworten aus vorhandenen Daten
public class ReplyAdapter extends RecyclerView.Adapter<ReplyAdapter.ReplyViewHolder> {
    //Anker der activity
    Activity activity;

    /**
     * This is the adapter's own list, refilled by setItems. The caller's list is never kept.
     */
    private ArrayList<ContentItem> items = new ArrayList<>();

    public ReplyAdapter(Activity activity) {

        this.activity = activity;
    }

    //notwendige Methoden
    @Override
    public int getItemCount() {
        return items.size();
    }

    // liefert int Position der View
    @Override
    public int getItemViewType(int position) {
        // One view type per position, so holders are not reused across positions.
        return position;
    }

    //liefert das Element an der angegebenen Position
    public ContentItem getItem(int position){
        return  items.get(position);
    }

    //weist einen Kommentar an Position zu und setzt diesem den Antwort Textview und Zeit ( Datum )
    @Override
    public void onBindViewHolder(@NonNull ReplyViewHolder holder, int position) {
        ContentItem item = getItem(position);
        holder.contentView.setText(item.getString(CommentKeys.commentKey, "" ));
        holder.timeView.setText(item.getString(CommentKeys.commentDateKey,  ""));
    }


    //Das Layout für die Antworten View wird hinzugefügt
    @NonNull
    @Override
    public ReplyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with the parent for layout params but not attached, because RecyclerView
        // attaches the view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_cmt_reply, viewGroup, false);
        ReplyViewHolder viewHolder = new ReplyViewHolder(view);
        return viewHolder;
    }

    // Klasse für die ViewHolder Ansicht
    public class ReplyViewHolder extends RecyclerView.ViewHolder {
        TextView contentView;
        TextView timeView;


        // Inhaltselement View und Datum aus itemView holen und zuweisen
        public ReplyViewHolder(@NonNull View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.tvContentReply);
            timeView = (TextView) itemView.findViewById(R.id.tvTimeReply );

        }
    }

    // ersetzt die Elemente der Liste und aktualisiert die Ansicht
    public void setItems(ArrayList<ContentItem> itemsList) {
        // Cleared first so replies from a previously bound comment do not remain.
        items.clear();
        for (int i = 0; i<itemsList.size(); i++) {
            ContentItem item = itemsList.get(i);

            items.add(item);
        }
        // A full refresh is needed because the number of replies can change on every call.
        notifyDataSetChanged();
    }
}
