/*
 * Requests the storage write permission and checks it, keeping in a static field the activity from
 * the last request for the later checks.
 */
package com.seldetro.modsassembly.action;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Storage permission for downloads, checked against the activity that last asked for it.
 */
public class PermissionUtil {
    private static final int REQUEST_STORAGE = 1;
    private static Activity activity;

    public static void requestStoragePermission(Activity activity) {
        // Stored before the check, since hasStoragePermission and isPermissionGranted read this
        // field rather than taking an activity.
        PermissionUtil.activity = activity;
        if (!hasStoragePermission()) {
            // Asks only when not yet granted; the answer arrives in the activity's permission
            // result with request code 1.
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
    }

    public static boolean hasStoragePermission() {
        return isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean isPermissionGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
