/*
 * Builds and shows alert dialogs whose buttons call back into a DialogListener; the options dialog
 * is the two-button dialog with fixed download texts.
 */
package com.seldetro.modsassembly.action;

import android.app.Activity;
import android.app.AlertDialog;

public class DialogHelper {

    /**
     * A dialog with one button, which answers onPositive.
     */
    public static void show(Activity activity, String label, String message, String title, DialogListener listener) {
        // Not cancelable, so back or an outside tap cannot dismiss it: a button press is the only
        // way out, and onNegative is never called.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(label, (dialog, which) -> listener.onPositive())
                .show();
    }

    public static void showMessageDialog(Activity activity, String negativeLabel, String positiveLabel, String title,
                                         String message, DialogListener listener) {
        // Left cancelable, so a dismissal without a button press calls neither listener method.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(negativeLabel, (dialog, which) -> listener.onNegative())
                .setPositiveButton(positiveLabel, (dialog, which) -> listener.onPositive())
                .show();
    }

    /**
     * Free download (onPositive) or subscribe (onNegative).
     */
    public static void showOptionsDialog(Activity activity, DialogListener listener) {
        // Subscribe is the negative button and Free download the positive, so onNegative means
        // subscribe and onPositive means free download.
        showMessageDialog(activity, "Subscribe", "Free download", "Download",
                "Watch an ad to download for free, or subscribe to download without ads.", listener);
    }
}
