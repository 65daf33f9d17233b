package com.quabetor.ycgj.affairs;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quabetor.ycgj.affairs.activity.LoginActivity;
import com.quabetor.ycgj.affairs.activity.SlideMainActivity;
import com.quabetor.ycgj.affairs.fragment.MineFragment;

import java.time.Duration;

import org.robolectric.Robolectric;

/**
 * Steps of the account and mine screens shared by AccountJobsTest and MineJobsTest: typing into a
 * field as a user does, finding the screen an action opened, and reaching the mine tab of the
 * dispatcher home.
 */
final class AccountScreens {
    private AccountScreens() {
    }

    /** Focuses the field and types the text (the screens' focus and text watchers run). */
    static void type(View field, String text) {
        // Focus comes before the text, so a screen's focus listener has already run when its text
        // watcher fires.
        field.requestFocus();
        ((EditText) field).setText(text);
    }

    /** The next started activity of that class; the screens opened in between (tips, permissions) are passed by. */
    static Intent started(Class<?> screen) {
        // Every intent started before the match is taken off the queue, so a later started() or
        // nextStartedActivity() no longer sees it.
        Intent intent = AppHost.startedAmong(screen);
        if (intent == null) {
            throw new AssertionError(screen.getSimpleName() + " was not started");
        }
        return intent;
    }

    /** Lets the screens' guard against double clicks (one second) pass before the next click. */
    static void pause() {
        // Two seconds on the looper's clock is twice the one-second guard, so the next click is
        // never swallowed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Fills the log-in form and taps log in; the answer is not waited for. */
    static void submitLogIn(LoginActivity login, String phone, String password) {
        type(login.findViewById(R.id.et_phoneSet_LoginActivity), phone);
        type(login.findViewById(R.id.et_passwordSet_LoginActivity), password);
        login.findViewById(R.id.tv_login_LoginActivity).performClick();
    }

    /** A log-in screen with the agreement ticked, as the user opens it. */
    static LoginActivity logInScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.ll_isSelect_LoginActivity).performClick();
        return login;
    }

    /** The dispatcher home's fourth bottom tab, once the server has answered the company request. */
    static MineFragment openMineTab(SlideMainActivity home) {
        AppHost.waitUntil("the bottom tabs", () -> home.findViewById(
                com.quabetor.ycgj.dispatcher.R.id.llItem4_NewDispatcherFragment) != null);
        home.findViewById(com.quabetor.ycgj.dispatcher.R.id.llItem4_NewDispatcherFragment).performClick();
        // A non-empty company name means the tab has shown the server's data, not only its layout.
        AppHost.waitUntil("the mine tab", () -> home.findViewById(R.id.tv_companyName_MineFragment) != null
                && ((TextView) home.findViewById(R.id.tv_companyName_MineFragment)).length() > 0);
        for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                return (MineFragment) f;
            }
        }
        // This always fails, so the return below is never reached.
        assertNotNull("the mine tab", null);
        return null;
    }
}
