package com.seldetro.modsassembly.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seldetro.modsassembly.CategorySubActivity;
import com.seldetro.modsassembly.MyApplication;
import com.seldetro.modsassembly.R;
import com.seldetro.modsassembly.constants.CategoryKeys;

import lib.base.core.model.ContentItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

// Adapter-Ansicht der Kategorien - erweitert RecyclerView.Adapter
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    //Anker der Activity
    Activity activity;
    //initialisiere die ArrayList für Spalteninhaltselemente
    private ArrayList<ContentItem> items = new ArrayList<>();
    //Inflater - Konvertiert eine XML-Layout-Datei in entsprechende Ansichten
    LayoutInflater inflater;

    // erstelle Adapter für Kategorie
    public CategoryAdapter(Activity activity) {
        // The activity supplies the inflater here and also starts CategorySubActivity when a row
        // is clicked.
        this.activity = activity;
        //erstelle einen neuen LayoutInflater aus dem angegebenen Kontext
        inflater = LayoutInflater.from(activity);
    }

    //Rückgabe der Inhaltselemente
    @Override
    public int getItemCount() {
        return items.size();
    }

    // Positionswert für ViewType zurückgeben
    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only ever reused for the same
        // position.
        return position;
    }


    //liefert das Element an der angegebenen Position
    public ContentItem getItem(int position){
        return  items.get(position);
    }

    //ViewHolder mit entspr. Position ausstatten
    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        ContentItem item = getItem(position);

        // für die bekannten Kategorien lokale Bilder einfügen, sonst Bild über die URL laden
        int drawable = -1;
        // Known ids get a bundled drawable. Any other id leaves drawable at -1, and the picture is
        // then fetched through the image key.
        switch (item.getString(CategoryKeys.idKey,"")) {
            case "mods":
                drawable = R.drawable.mods;
                break;
            case "maps":
                drawable = R.drawable.maps;
                break;
            case "textures":
                drawable = R.drawable.textures;
                break;
            case "servers":
                drawable = R.drawable.servers;
                break;
            case "seeds":
                drawable = R.drawable.seeds;
                break;
            case "builder":
                drawable = R.drawable.building;
                break;
            case "packs":
                drawable = R.drawable.packs;
                break;
        }
        if (drawable!=-1){
            holder.imageView.setImageResource(drawable);
        }else {
            ImageLoader.getInstance().displayImage(item.getString(CategoryKeys.imageKey,""), holder.imageView, MyApplication.createImageOptions());
        }

        // The shown text is the count value, one space, then the name.
        holder.countView.setText(item.getString(CategoryKeys.countKey, "coming soon 100+")+" "+ item.getString(CategoryKeys.nameKey,"") );
    }

    //Benutzerdefinierte Klasse für Elementspalten
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView countView;
        ImageView imageView;
        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            countView = (TextView) itemView.findViewById(R.id.tvCount);
            imageView = (ImageView) itemView.findViewById(R.id.img);
            //Listener für Views
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // No position while the list is being laid out again after a change.
                    if (position == RecyclerView.NO_POSITION)
                        return;
                    ContentItem item = getItem(position);
                    //starte Activity um die Kategorien-Details zu zeigen
                    Intent intent = new Intent(activity, CategorySubActivity.class);
                    // The whole entry is passed under the key "data", which the receiving activity
                    // must use as well.
                    intent.putExtra("data", item);
                    // Request code 1, so the result comes back to this activity's onActivityResult
                    // with code 1.
                    activity.startActivityForResult(intent,1);
                }
            });

        }
    } //class ViewHolder

    //erstelle die anzuzeigende View
    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.category,viewGroup,false);
        CategoryViewHolder viewHolder = new CategoryViewHolder(view);

        return viewHolder;
    }

    //Wenn die Inhaltselemente der Kategorien aktualisiert werden
    public void setItems(ArrayList<ContentItem> itemsList) {
        // The list is cleared and refilled, so the adapter keeps its own list and never holds the
        // caller's.
        items.clear();
        //nur Elemente übernehmen, die nicht deaktiviert sind
        for (int i = 0; i<itemsList.size(); i++) {
            ContentItem item = itemsList.get(i);
            // Entries whose disable check is true are dropped, so positions count only the
            // categories that are shown.
            if (!item.getBoolean(CategoryKeys.disableKey,false))
                items.add(item);
        }
        // A full refresh is needed because filtering can change both the length and the positions.
        notifyDataSetChanged();
    }
}
