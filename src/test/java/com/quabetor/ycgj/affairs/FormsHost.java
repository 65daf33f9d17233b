package com.quabetor.ycgj.affairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.lzy.imagepicker.ui.ImageGridActivity;
import com.quabetor.ycgj.affairs.activity.PermissionExternalStorageActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import wendu.dsbridge.DWebView;

/**
 * Test helpers for the selection, location and form screens: the page messages
 * that H5 pages hand to openLink, a user's choice in a SelectDialog, and picking a real picture
 * through the storage permission step and the image picker.
 */
final class FormsHost {
    private FormsHost() {
    }

    /** The JSON an H5 page passes to openLink: the next page's url, title and data. */
    static String page(String url, String title, JSONObject data) {
        try {
            return new JSONObject().put("url", url).put("title", title).put("data", data == null ? "" : data).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads the arguments as key and value pairs: json("a", 1, "b", "x") gives {"a":1,"b":"x"}; an
     * odd count throws, and keys must be Strings.
     */
    static JSONObject json(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                o.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    /** The latest call the native side made into the page with callHandler(method, ...), or null. */
    static DWebView.HandlerCall lastHandlerCall(DWebView webView, String method) {
        // Keeps the last match, so a later call replaces an earlier one; null when none matched.
        DWebView.HandlerCall last = null;
        for (DWebView.HandlerCall call : webView.getHandlerCalls()) {
            if (call.method.equals(method)) {
                last = call;
            }
        }
        return last;
    }

    /** Taps item position of the SelectDialog (or other list dialog) on screen. */
    static void chooseInDialog(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        AbsListView list = findList(dialog.getWindow().getDecorView());
        assertNotNull("the dialog has no list", list);
        // The row view is built fresh from the adapter; the position is used as the id too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Depth-first search in child order; returns the first list view found, or null.
     */
    private static AbsListView findList(View v) {
        if (v instanceof AbsListView) {
            return (AbsListView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                AbsListView found = findList(g.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A small real picture in the app's Pictures folder, where the image picker finds it. */
    static File pictureOnDevice(String name) {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        // A 16 by 12 picture in one solid colour is enough for the picker; a file of the same name
        // is overwritten.
        Bitmap bitmap = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(32, 98, 230));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    /**
     * After the user chose "相册" (album) on requester: the storage permission step (granted) and
     * the picker, where the user taps the first picture; the picker's answer goes back to requester.
     */
    static void pickPictureFromAlbum(Activity requester) {
        // The album choice starts the permission screen first; this fails if it was not started.
        Intent permission = AppHost.started(PermissionExternalStorageActivity.class);
        // Granted before the permission screen is set up, so it finds the permissions and goes on
        // to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(PermissionExternalStorageActivity.class, permission).setup();
        ShadowActivity.IntentForResult forResult = shadowOf(requester).getNextStartedActivityForResult();
        assertNotNull("the picker was not opened", forResult);
        assertEquals(ImageGridActivity.class.getName(), forResult.intent.getComponent().getClassName());
        ImageGridActivity picker = Robolectric.buildActivity(ImageGridActivity.class, forResult.intent).setup().get();
        AbsListView grid = findList(picker.getWindow().getDecorView());
        // Taps the first picture with no row view; the picker answers the requester with it.
        grid.performItemClick(null, 0, 0);
        // The picker's result is handed to the requester by hand, as it would get it on returning
        // from the picker.
        shadowOf(requester).receiveResult(forResult.intent, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
    }
}
