package com.quabetor.ycgj.affairs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.quabetor.ycgj.affairs.activity.SlideMainActivity;
import com.quabetor.ycgj.affairs.activity.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Test helpers for the main screen: launching it, its fragments, the screens it opens. */
final class MainScreenHost {
    private MainScreenHost() {
    }

    /** A later launch of the program: the launcher's SplashActivity opens the main screen. */
    static SlideMainActivity launchHome() {
        // Empties the started-activity queue so the intent read after the splash is the one the
        // splash started, not one left by an earlier step.
        while (AppHost.nextStartedActivity() != null) {
            // screens opened before this launch
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        // The splash starts the main screen only as it finishes, so the next started intent is
        // read after that.
        AppHost.waitUntil("the splash animation", () -> splash.get().isFinishing());
        Intent main = AppHost.nextStartedActivity();
        assertEquals(SlideMainActivity.class.getName(), main.getComponent().getClassName());
        SlideMainActivity home = Robolectric.buildActivity(SlideMainActivity.class, main).setup().get();
        // Waits until the backend has logged "checkVersion", so tests that read the home's server
        // answers don't race its requests.
        AppHost.waitUntil("the home page's answers", () -> AppHost.backend().state().requestLog.contains("checkVersion"));
        return home;
    }

    /** Runs the main looper for a second, for answers that change nothing the test could wait on. */
    static void settle() {
        // Wall-clock deadline: the condition only turns true after about 1000 ms, and the looper
        // runs until then.
        long until = System.currentTimeMillis() + 1000;
        AppHost.waitUntil("a second", () -> System.currentTimeMillis() > until);
    }

    /** Waits for an activity of that class to be started and returns its intent. */
    static Intent awaitStarted(Class<?> type) {
        // One-element array so the lambda can hand out the intent it found, since a lambda cannot
        // assign a local.
        Intent[] found = new Intent[1];
        AppHost.waitUntil(type.getSimpleName() + " to open", () -> (found[0] = AppHost.startedAmong(type)) != null);
        return found[0];
    }

    /** The fragment of that class whose view is on screen, or null. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Fragments that are hidden or have no view are skipped. The first match in the
            // manager's order is returned.
            if (type.isInstance(f) && f.getView() != null && f.getView().isShown()) {
                return (T) f;
            }
        }
        return null;
    }
}
