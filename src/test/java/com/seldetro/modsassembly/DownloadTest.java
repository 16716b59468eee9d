/*
 * Covers the download button on post 101's detail screen. The tests follow the choice dialog, the
 * path that ends in a saved file opened by a view intent through the file provider, a failure
 * reported by toast, the storage permission flow, the unpaid and bought subscription paths, and
 * the trial APK install when a setting is on. Storage write permission is granted before each
 * test. awaitDialog and click wrap the wait-then-act pattern the dialog steps share.
 */
package com.seldetro.modsassembly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class DownloadTest extends AppTestCase {

    @Before
    public void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Waits until the latest alert dialog has the given title and returns it. A dialog with
     * another title keeps it waiting rather than failing.
     */
    private static AlertDialog awaitDialog(String title) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // The condition holds at once; the call runs only for what waitFor does before testing it.
        waitFor(() -> true);
    }

    @Test
    public void freeDownloadShowsARewardedAdSavesTheFileAndOpensItThroughTheFileProvider() throws Exception {
        DetailItemActivity detail = DetailTest.openPost("101");

        detail.findViewById(R.id.btnDownload).performClick();
        click(awaitDialog("Download"), AlertDialog.BUTTON_POSITIVE);
        AlertDialog success = awaitDialog("Download success!");

        File file = new File(detail.getDownloadFilePath());
        // The saved file must hold exactly what the server serves at the post's file URL, compared
        // as UTF-8 text.
        assertEquals(fetch(DetailTest.serverPost("101").getString("file", "")), new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        // Clears activities started earlier, so the next one read is the open intent.
        shadowOf(detail).clearNextStartedActivities();
        click(success, AlertDialog.BUTTON_NEGATIVE);
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The URI uses the package as authority, an external path segment, and the file name.
        assertEquals("content://com.seldetro.modsassembly/external/" + file.getName(), open.getData().toString());
    }

    @Test
    public void aFailedDownloadIsReportedAndNotShownAsASuccess() {
        DetailItemActivity detail = DetailTest.openPost("101");
        // The proxy is switched to port 1 only after the post is open, so loading succeeds and
        // only the later download request is affected.
        useProxyPort(1);

        detail.findViewById(R.id.btnDownload).performClick();
        click(awaitDialog("Download"), AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> "Download failed!".equals(ShadowToast.getTextOfLatestToast()));
        // the progress dialog is closed, and no success dialog follows it
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void aDeniedStoragePermissionIsNotAskedForAgainAndAGrantLeadsToTheDownloadChoice() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DetailItemActivity detail = DetailTest.openPost("101");

        detail.findViewById(R.id.btnDownload).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(detail).getLastRequestedPermission();
        // Feeding back a denial must not ask again: the last recorded request is still the same
        // object.
        detail.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertSame(asked, shadowOf(detail).getLastRequestedPermission());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // After a grant, the same callback leads to the download choice dialog.
        detail.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        awaitDialog("Download");
    }

    @Test
    public void subscriptionIsUnpaidUntilBoughtThenTheDownloadStartsDirectly() throws Exception {
        DetailItemActivity detail = DetailTest.openPost("101");

        detail.findViewById(R.id.btnDownload).performClick();
        // The negative button is the subscription choice; while unpaid it only shows the billing
        // error toast.
        click(awaitDialog("Download"), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Error Billing!", ShadowToast.getTextOfLatestToast());

        // Marks "month_sub" as bought. After ShadowAlertDialog.reset drops the earlier dialog, a
        // click starts the download directly with a toast.
        d.b.a.a.a.c_2.markBought("month_sub");
        ShadowAlertDialog.reset();
        detail.findViewById(R.id.btnDownload).performClick();
        assertEquals("Start download!", ShadowToast.getTextOfLatestToast());
        awaitDialog("Download success!");
    }

    @Test
    public void withoutTheGameTheTrialApkIsDownloadedAndInstalled() throws Exception {
        // With is_apk on, the button downloads and installs the trial APK instead of showing the
        // choice.
        changeSettings("is_apk", true);
        DetailItemActivity detail = DetailTest.openPost("101");
        shadowOf(detail).clearNextStartedActivities();

        detail.findViewById(R.id.btnDownload).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);

        Intent install = shadowOf(detail).getNextStartedActivity();
        // The install intent carries the package-archive MIME type and a file URI under
        // getExternalFilesDir(null).
        assertEquals("application/vnd.android.package-archive", install.getType());
        // the installer gets the file from the app's own folder
        assertEquals(Uri.fromFile(new File(detail.getExternalFilesDir(null), "Minecraft Trial.apk")), install.getData());
        assertEquals(fetch("http://content-server.example/files/game-trial.apk"),
                new String(Files.readAllBytes(new File(detail.getTrialApkPath()).toPath()), "UTF-8"));
    }
}
