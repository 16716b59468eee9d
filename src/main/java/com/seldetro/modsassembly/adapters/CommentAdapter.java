package com.seldetro.modsassembly.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seldetro.modsassembly.R;
import com.seldetro.modsassembly.constants.CommentKeys;

import lib.base.core.model.ContentItem;
import lib.base.core.util.JsonUtil;

import java.util.ArrayList;

import org.json.JSONException;

// erweitere RecyclerView.Adapter
//mit onCreateViewHolder werden ViewHolder erzeugt und mit onBindViewHolder an den Datensatz gebunden
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {


    Activity activity;
    //erstellen Array
    private ArrayList<ContentItem> items = new ArrayList<>();
    /**
     * Every new holder overwrites this field, so it only refers to the most recently created reply
     * adapter.
     */
    ReplyAdapter replyAdapter;
    //erzeuge einen CommentAdapter aus activity
    public CommentAdapter(Activity activity) {
        this.activity = activity;
    }
    //rückgabe der Elemente
    @Override
    public int getItemCount() {
        return items.size();
    }
    //zurückgabe der Position eines Views
    @Override
    public int getItemViewType(int position) {
        // One view type per position keeps a holder and its nested reply list tied to a single
        // position.
        return position;
    }



    //erstellt eine ArrayList mit aktuellen Kommentaren
    public void setItems(ArrayList<ContentItem> itemsList) {
        items.clear();
        items.addAll(itemsList);
        notifyDataSetChanged();
    }

    //Feche Elemente an Position
    public ContentItem getItem(int position){
        return  items.get(position);
    }
    // binde den Commentviewholder an die Position
    @Override
    public void onBindViewHolder(@NonNull CommentViewHolder holder, int position)  {
        ContentItem item = getItem(position);
        holder.contentView.setText(item.getString(CommentKeys.commentKey, "" ));
        holder.timeView.setText(item.getString(CommentKeys.commentDateKey,  ""));
        // The row's own adapter is used, not the field, because each holder owns a separate
        // ReplyAdapter.
        try {
            // die Antworten gehen an den Adapter dieser Zeile
            ((ReplyAdapter) holder.repliesView.getAdapter()).setItems(JsonUtil.parseList(item.getString(CommentKeys.childsKey,"")));
        } catch (JSONException e) {
            // A comment without readable replies shows none, not those this holder showed before.
            e.printStackTrace();
            ((ReplyAdapter) holder.repliesView.getAdapter()).setItems(new ArrayList<>());
        }
    }

    //erstelle einen neuen View und einen CommentViewHolder aus dem angegebenen Kontext
    @NonNull
    @Override
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_cmt, viewGroup, false);
        CommentViewHolder viewHolder = new CommentViewHolder(view);
        return viewHolder;
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {
        TextView contentView;
        TextView timeView;
        RecyclerView repliesView;
        //erstellen des CommentViewHolders Layout aus der statischen layout xml Datei 
        public CommentViewHolder(@NonNull View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.tvContent);
            timeView = (TextView) itemView.findViewById(R.id.tvTime );
            repliesView = (RecyclerView) itemView.findViewById(R.id.rcItemComment);

            // Each row gets its own ReplyAdapter and layout manager. A shared adapter would make
            // every row show the same replies.
            replyAdapter = new ReplyAdapter(activity);
            // A fixed size lets the nested list skip resizing itself when only its contents
            // change.
            repliesView.setHasFixedSize(true);
            repliesView.setItemAnimator(new DefaultItemAnimator());
            repliesView.setLayoutManager(new LinearLayoutManager(activity));
            repliesView.setAdapter(replyAdapter);
        }
    }
    //Wenn für Itemliste neue Werte erstellt wurden
    public void updateItems(ArrayList<ContentItem> itemsList) {
        // This has the same effect as setItems: the list is replaced, not appended to.
        items.clear();
        for (int i = 0; i<itemsList.size(); i++) {
            ContentItem item = itemsList.get(i);
            items.add(item);
        }
        notifyDataSetChanged();
    }
}
