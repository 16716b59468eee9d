package com.seldetro.modsassembly.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.seldetro.modsassembly.R;

//PagerAdapter für die Banner-Bilder
public class BannerPagerAdapter extends PagerAdapter {
    private Context context;

    public BannerPagerAdapter(Context context){
        this.context = context;
    }

    // Drawable des Banners für die Seite
    //@param position
    //@return image-Integer-Wert einer Drawable
    private int getBannerDrawable(int position){

        // Positions 0 to 3 show banner_5 down to banner_2. Position 4, and any other value, falls
        // through to banner_1.
        switch (position) {
            case 0:
                return R.drawable.banner_5;

            case 1:
                return R.drawable.banner_4;

            case 2:
                return R.drawable.banner_3;

            case 3:
                return R.drawable.banner_2;
        }
        return R.drawable.banner_1;
    }

    //Zerstöre das Bild
    //@param container
    //@param position
    //@param object

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem added, keeping the container in step with the
        // pages.
        container.removeView((View) object);
    }
    //Anzahl an Bildern ist 5
    @Override
    public int getCount() {
        // Fixed at 5 to match the five drawables in getBannerDrawable.
        return 5;
    }
    //erstellt die Seite mit dem Banner-Bild zur Position
    //@param container
    //@param position
        @Override

        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent, so the root's layout_ attributes from the XML are not
            // applied.
            View view = LayoutInflater.from(context).inflate(R.layout.pager_item, null);
            ImageView imageView = view.findViewById(R.id.image);
            imageView.setImageDrawable(context.getResources().getDrawable(getBannerDrawable(position)));
            // The page has to be added here, because the pager does not add what instantiateItem
            // returns.
            container.addView(view);

            // The view itself is the key object, which isViewFromObject compares by identity.
            return view;
        }
    //teste, ob das Objekt zur View gehört
    @Override
    public boolean isViewFromObject(View view, Object object) {
            return object == view;

           }

}
