/*
 * Gates and opens the link that UpdateWorker stores: hasUpdate checks that a link is kept,
 * isAllowed asks AdsConfig whether the content interval has passed, and openUpdate views the link,
 * saves the content time and clears the link.
 */
package com.seldetro.modsassembly.updatecontent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.seldetro.modsassembly.ads.AdsConfig;
import com.seldetro.modsassembly.network.Preferences;

/**
 * Shows the link of the newest push message once the content interval has passed.
 */
public class ContentNavigator {

    public static boolean hasUpdate(Context context) {
        return !Preferences.getLinkShow(context).isEmpty();
    }

    public static boolean isAllowed(Context context) {
        return AdsConfig.getInstance(context).isContentTimeElapsed();
    }

    public static void openUpdate(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Preferences.getLinkShow(context)));
        // Needed because the context may be an application context, which cannot start an activity
        // outside a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        AdsConfig.getInstance(context).saveContentTime();
        Preferences.setLinkShow(context, "");
    }
}
