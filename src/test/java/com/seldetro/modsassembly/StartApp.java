package com.seldetro.modsassembly;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app in its host here, Robolectric: the manifest's Application and launcher activity,
 * against the backend stand-in, and prints what the home screen shows. Run it with
 * `mvn -B -q test -Dtest=StartApp`; `mvn test` leaves it out.
 */
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity home = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        RecyclerView categories = home.findViewById(R.id.list);
        waitFor(() -> categories.getAdapter().getItemCount() > 0);

        System.out.println(((TextView) home.findViewById(R.id.tvToolBar)).getText() + " "
                + ((TextView) home.findViewById(R.id.tvVersion)).getText() + ": " + home.getClass().getSimpleName());
        for (int i = 0; i < categories.getAdapter().getItemCount(); i++) {
            System.out.println("  " + ((TextView) categories.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvCount)).getText());
        }
        assertEquals(MainActivity.class, home.getClass());
    }
}
