/*
 * Drives the scan-to-log-in flow end to end under Robolectric, as user 1 with the camera and
 * storage permissions already granted. Each test first writes a PNG into the public Pictures
 * folder with albumPicture. It then reaches the scanner from the home screen with openScanner and
 * hands it that picture through the album picker with pickFromAlbum, so these three must run in
 * that order. Results are checked against the backend State held in the state field (code status,
 * bound phone, request log), against the activities the app started, and against the latest toast.
 */
package com.quabetor.ycgj.affairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.widget.GridView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.quabetor.ycgj.affairs.activity.PermissionCameraActivity;
import com.quabetor.ycgj.affairs.activity.PermissionExternalStorageActivity;
import com.quabetor.ycgj.affairs.activity.ScanActivity;
import com.quabetor.ycgj.affairs.activity.ScanCodeLoginActivity;
import com.quabetor.ycgj.affairs.activity.SlideMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import standin.backend.State;

/** Scan a log-in QR code (picked from the album) to log in on another device. */
@RunWith(RobolectricTestRunner.class)
public class ScanLoginJobsTest {

    /**
     * The backend's State for this test, read after the log-in; tests create scan codes in it and
     * read their status and the request log from it.
     */
    private State state;

    @Before
    public void setUp() {
        AppHost.logInAs(1);
        state = AppHost.backend().state();
        // Granted before any screen opens, so the permission activities built later find the
        // permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A picture in the album: a QR code of text, or (text null) a picture without a code. */
    private static File albumPicture(String text) throws Exception {
        // The bitmap and the QR matrix are both 300 by 300, so each matrix cell maps to exactly
        // one pixel in the loop below.
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        // With text null the bitmap stays plain white, which gives a picture that holds no code at
        // all.
        if (text != null) {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            for (int x = 0; x < 300; x++) {
                for (int y = 0; y < 300; y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        }
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        // The file name is fixed, so a second call overwrites the first picture; the refusal test
        // relies on this when it reuses one scanner for two pictures.
        File file = new File(folder, "code.png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, and Android ignores the quality argument for it, so the code's
            // pixels reach the decoder unchanged.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The mine tab's scan button, through the camera permission step, to the scanner. */
    private ScanActivity openScanner() {
        SlideMainActivity home = Robolectric.buildActivity(SlideMainActivity.class).setup().get();
        AppHost.settle();
        // Clicking this item switches to the tab that holds the scan button; that tab's views
        // appear later, so waitUntil polls until the button can be found.
        home.findViewById(R.id.llItem4_NewDispatcherFragment).performClick();
        AppHost.waitUntil("the mine tab", () -> home.findViewById(R.id.iv_scanButton_MineFragment) != null);
        AppHost.settle();
        // Drains every started intent queued so far, so the lookups below and later assertions of
        // an empty queue see only what the scanner flow starts.
        while (AppHost.nextStartedActivity() != null) {
            // what the log-in and the home screen started before
        }
        home.findViewById(R.id.iv_scanButton_MineFragment).performClick();
        // The permission screen is built from the intent the app made for it, and its setup leads
        // on to the scanner, whose intent is looked up next.
        Robolectric.buildActivity(PermissionCameraActivity.class, AppHost.started(PermissionCameraActivity.class)).setup();
        return Robolectric.buildActivity(ScanActivity.class, AppHost.started(ScanActivity.class)).setup().get();
    }

    /** The album button, through the storage permission step, to the picker; the picture is chosen. */
    private void pickFromAlbum(ScanActivity scan) {
        scan.findViewById(R.id.tv_rightPhoto_ScanActivity).performClick();
        Robolectric.buildActivity(PermissionExternalStorageActivity.class,
                AppHost.started(PermissionExternalStorageActivity.class)).setup();
        // The picker is expected to be started for a result by the scanner itself, so the request
        // is read from the scanner's shadow and not from the permission screen.
        ShadowActivity.IntentForResult forResult = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(ImageGridActivity.class.getName(), forResult.intent.getComponent().getClassName());
        // Takes the picker's start off AppHost's queue as well, so a later check that nothing else
        // was started does not trip on it.
        AppHost.started(ImageGridActivity.class);
        ImageGridActivity picker = Robolectric.buildActivity(ImageGridActivity.class, forResult.intent).setup().get();
        GridView grid = findGrid(picker.getWindow().getDecorView());
        // Clicks position 0 of the picker grid, expected to be the code.png just written; the
        // asserted finish shows the picker has set its result.
        grid.performItemClick(null, 0, 0);
        assertTrue(picker.isFinishing());
        // Activities built one by one are not linked, so the picker's result code and intent are
        // handed to the scanner by hand, as Android would deliver them.
        shadowOf(scan).receiveResult(forResult.intent, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
    }

    /**
     * Depth-first search of the view tree that returns the first GridView met in pre-order, or
     * null if the tree holds none.
     */
    private static GridView findGrid(android.view.View v) {
        if (v instanceof GridView) {
            return (GridView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                GridView found = findGrid(g.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private boolean requested(String path) {
        // Reads requestLog while holding the lock on state, so that writes made under the same
        // lock from another thread are not seen half-done while waitUntil polls.
        synchronized (state) {
            return state.requestLog.contains(path);
        }
    }

    @Test
    public void aLogInCodeFromTheAlbumIsBoundAndOpensTheLogInConfirmation() throws Exception {
        // A fresh code in the backend; scanPayload turns it into the text the QR code carries, so
        // the decoded picture names this exact code.
        State.ScanCode code = state.newScanCode();
        albumPicture(State.scanPayload(code));
        ScanActivity scan = openScanner();
        pickFromAlbum(scan);
        // The bind request is sent asynchronously; waiting for it in the log and then settling
        // lets its answer be handled before the assertions.
        AppHost.waitUntil("the decoded code's binding", () -> requested("scanCode/bindUserForScanLogin"));
        AppHost.settle();

        assertEquals("BOUND", code.status);
        // The bound code is expected to record the phone of the logged-in user, SEED_PHONE here.
        assertEquals(State.SEED_PHONE, code.phone);
        Intent confirm = AppHost.started(ScanCodeLoginActivity.class);
        // The confirmation screen must carry both ids from the bound code in its intent extras.
        assertEquals(code.qrCodeId, confirm.getStringExtra("qrCodeId"));
        assertEquals(code.appConfirmId, confirm.getStringExtra("appConfirmId"));
    }

    @Test
    public void otherCodesAndPicturesWithoutACodeAreRefused() throws Exception {
        // The first picture holds a valid QR code whose text is not a log-in payload; the second
        // picture holds no code at all, and both must end in the same toast.
        albumPicture("https://www.example.org/shop");
        ScanActivity scan = openScanner();
        pickFromAlbum(scan);
        AppHost.waitUntil("the decoded code", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("二维码无效，请更换有效的二维码", ShadowToast.getTextOfLatestToast());

        // Clears the first toast, so the next waitUntil cannot be satisfied by the old one.
        ShadowToast.reset();
        albumPicture(null);
        pickFromAlbum(scan);
        AppHost.waitUntil("the decoded picture", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("二维码无效，请更换有效的二维码", ShadowToast.getTextOfLatestToast());
        // Neither picture may reach the server's bind step or start any screen.
        assertFalse(requested("scanCode/bindUserForScanLogin"));
        assertNull(AppHost.nextStartedActivity());
    }

    @Test
    public void aCancelledCodeIsRefusedByTheServer() throws Exception {
        State.ScanCode code = state.newScanCode();
        // The code is cancelled before its picture is made; the app still sends the bind request,
        // and the server's refusal reaches the user as a toast while the scanner stays open.
        code.status = "CANCELLED";
        albumPicture(State.scanPayload(code));
        ScanActivity scan = openScanner();
        pickFromAlbum(scan);
        AppHost.waitUntil("the decoded code's binding", () -> requested("scanCode/bindUserForScanLogin"));
        AppHost.settle();
        assertEquals("二维码已失效，请刷新后重新扫描", ShadowToast.getTextOfLatestToast());
        assertNull(AppHost.nextStartedActivity());
        assertFalse(scan.isFinishing());
    }

    @Test
    public void theConfirmationPageGetsTheConfirmIdAndLeavingItCancelsTheLogIn() throws Exception {
        State.ScanCode code = state.newScanCode();
        albumPicture(State.scanPayload(code));
        ScanActivity scan = openScanner();
        pickFromAlbum(scan);
        AppHost.waitUntil("the decoded code's binding", () -> requested("scanCode/bindUserForScanLogin"));
        AppHost.settle();
        ActivityController<ScanCodeLoginActivity> controller =
                Robolectric.buildActivity(ScanCodeLoginActivity.class, AppHost.started(ScanCodeLoginActivity.class)).setup();
        ScanCodeLoginActivity page = controller.get();

        // the page confirms the log-in with the id the server gave when the code was bound
        String answer = page.webView.callFromPage("getDataAsyn", "{}");
        assertTrue(answer, answer.contains(code.appConfirmId));

        // the title's back shows the page loading while the cancel is on its way
        page.findViewById(R.id.title_left_layout).performClick();
        assertTrue(AppHost.visibleTexts(page).contains("加载中..."));
        // Lets the cancel request finish; only after that is the code cancelled and the page
        // finishing.
        AppHost.settle();
        assertEquals("CANCELLED", code.status);
        assertTrue(page.isFinishing());
    }
}
