/*
 * Robolectric tests of the version check made when the home screen launches, and of the upgrade
 * download that follows. Each test sets fields of the backend's State (latestVersion,
 * updateContent, forceUpdate) before launching, and the check reads them. offer() launches the
 * home and waits for the alert dialog. press() clicks a button and then runs the main looper, so
 * the button's effects are visible at once. The cases cover a newer version offered and downloaded
 * into an installable APK, the same version showing nothing, putting off only an unforced upgrade,
 * and a download that fails.
 */
package com.quabetor.ycgj.affairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import standin.backend.State;

/** The version check on the main screen and the upgrade download. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeJobsTest {

    private State state;

    @Before
    public void setUp() {
        AppHost.agreedEarlier();
        // This object is held by the backend, so a field changed after the offer still affects the
        // requests that come later, as the failing download test does.
        state = AppHost.backend().state();
    }

    private static AlertDialog offer() {
        MainScreenHost.launchHome();
        // The check answers some time after the launch, so the test polls for the dialog rather
        // than reading it right away.
        AppHost.waitUntil("the upgrade offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses a button of the dialog (its listener runs from the main looper). */
    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Without idling, the progress dialog at the positive button and the dismissal at the
        // negative button would not yet exist when the assertions run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloadedWithProgress() throws Exception {
        state.latestVersion = "1.1.0";
        state.updateContent = "新增消息中心";
        AlertDialog offer = offer();
        // The title is "发现新版本 V" followed by latestVersion, here 1.1.0.
        assertEquals("发现新版本 V1.1.0", shadowOf(offer).getTitle().toString());
        assertEquals("新增消息中心", shadowOf(offer).getMessage().toString());

        press(offer, DialogInterface.BUTTON_POSITIVE);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("正在下载新版本", shadowOf(progress).getTitle().toString());
        // The download counts as done when the "下载完成" toast appears; by then the progress has
        // reached 100 and the dialog has closed.
        AppHost.waitUntil("the download", () -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());

        Intent install = AppHost.nextStartedActivity();
        // Other screens may be started first, so intents are skipped until the ACTION_VIEW one
        // that opens the installer.
        while (!Intent.ACTION_VIEW.equals(install.getAction())) {
            install = AppHost.nextStartedActivity();
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
        // the installer gets the downloaded file through the app's FileProvider (cache/apk/)
        assertEquals(RuntimeEnvironment.getApplication().getPackageName() + ".fileprovider", install.getData().getAuthority());
        // The content URI's path is read as a path under the cache dir, which holds here because
        // the provider's files sit in cache/apk/.
        File apkFile = new File(RuntimeEnvironment.getApplication().getCacheDir(), install.getData().getPath());
        try (ZipInputStream apk = new ZipInputStream(new FileInputStream(apkFile))) {
            String version = null;
            // Every entry is scanned. The assets/version.txt inside the file must read 1.1.0,
            // which shows that the offered release is what was downloaded.
            for (ZipEntry e = apk.getNextEntry(); e != null; e = apk.getNextEntry()) {
                if (e.getName().equals("assets/version.txt")) {
                    version = new String(apk.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
            assertEquals("1.1.0", version);
        }
    }

    @Test
    public void theSameVersionSaysNothing() {
        MainScreenHost.launchHome();
        MainScreenHost.settle();
        // With no State field changed, the check sees the app's own version and shows neither an
        // offer nor a toast.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyAnUnforcedUpgradeCanBePutOff() {
        state.latestVersion = "1.1.0";
        AlertDialog later = offer();
        press(later, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(later.isShowing());
        // Putting the upgrade off starts no download, so no progress dialog appears.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

        // offer() waits for any latest alert dialog; without this reset it would return the
        // dismissed one at once.
        ShadowAlertDialog.reset();
        state.forceUpdate = 1;
        AlertDialog forced = offer();
        // The negative button still exists but is hidden, and the dialog cannot be cancelled, so a
        // forced upgrade cannot be put off.
        assertFalse(forced.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        assertFalse(shadowOf(forced).isCancelable());
    }

    @Test
    public void aDownloadThatFailsSaysSo() {
        state.latestVersion = "1.1.0";
        AlertDialog offer = offer();
        // a newer release replaced the offered file on the server
        state.latestVersion = "1.2.0";
        press(offer, DialogInterface.BUTTON_POSITIVE);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The failure is shown by the "下载失败" toast, with the progress dialog closed.
        AppHost.waitUntil("the failed download", () -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progress.isShowing());
        // All started intents are drained, and none of them may open the installer.
        for (Intent i = AppHost.nextStartedActivity(); i != null; i = AppHost.nextStartedActivity()) {
            assertFalse(Intent.ACTION_VIEW.equals(i.getAction()));
        }
    }
}
