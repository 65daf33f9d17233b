/*
 * Starts the app as a launcher tap would, via SplashActivity with a MAIN/LAUNCHER intent, then
 * waits for the privacy dialog and agrees to it. It builds whichever screen was started next and
 * prints each screen's name and visible texts.
 */
package com.quabetor.ycgj.affairs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.quabetor.ycgj.affairs.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (README): starts the backend stand-in, launches the manifest's launcher as Android would,
 * with the manifest's Application, and prints each screen that shows. Run with
 * mvn -B -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        AppHost.prepare();
        System.out.println("backend stand-in at " + AppHost.backend().baseUrl());
        // The intent names the splash class explicitly in the app's package, with the action and
        // category Android uses for a launcher tap.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.quabetor.ycgj.affairs", SplashActivity.class.getName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        // The privacy dialog appears after setup, so the test polls until Robolectric has recorded
        // a dialog.
        AppHost.waitUntil("the privacy tips", () -> ShadowDialog.getLatestDialog() != null);
        print(splash.get());
        Dialog tips = ShadowDialog.getLatestDialog();
        System.out.println("dialog: " + AppHost.visibleTexts(tips.getWindow().getDecorView()));

        System.out.println("-- agreeing to the privacy tips");
        tips.findViewById(R.id.btn_confirm).performClick();
        // The next screen is whatever the confirm click started; its class is loaded by name from
        // the intent, so the test does not fix which screen follows.
        Intent next = AppHost.nextStartedActivity();
        Activity shown = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        AppHost.waitUntil("the next screen", () -> true);
        print(shown);
    }

    private static void print(Activity activity) {
        // Marks a screen that has already called finish, as a splash screen may do once it hands
        // over.
        System.out.println("screen: " + activity.getClass().getSimpleName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.println("texts: " + AppHost.visibleTexts(activity));
    }
}
