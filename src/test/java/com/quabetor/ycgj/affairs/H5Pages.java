package com.quabetor.ycgj.affairs;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.quabetor.ycgj.affairs.activity.SlideMainActivity;
import com.quabetor.ycgj.affairs.url.Constants;
import com.quabetor.ycgj.dispatcher.activity.MessageControllerActivity;
import com.quabetor.ycgj.dispatcher.fragment.BiddingFragment;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.backend.State;
import wendu.dsbridge.DWebView;

/**
 * Test helpers for the H5 screens: the logged-in dispatcher home, the screens a page
 * opens, the page's side of the bridge and what native code sent back to the page.
 */
final class H5Pages {
    /**
     * Static helpers only; never instantiated.
     */
    private H5Pages() {
    }

    /** The dispatcher home after logging in with the seeded account as a dispatcher (role 1). */
    static SlideMainActivity dispatcherHome() {
        AppHost.logInAs(1);
        SlideMainActivity home = Robolectric.buildActivity(SlideMainActivity.class).setup().get();
        AppHost.waitUntil("the dispatcher home", () -> fragment(home, BiddingFragment.class) != null);
        // Clears the screens started while logging in and building the home, so a later started()
        // or waitForStart() sees only what the test's own action started.
        forgetStartedActivities();
        return home;
    }

    static String userToken() {
        return AppHost.backend().state().account(State.SEED_PHONE).token;
    }

    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    static void forgetStartedActivities() {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** The activity the last action started, of the expected class. */
    static Intent started(Class<? extends Activity> type) {
        // Clears the queue after the lookup, so the next call cannot be answered by a screen an
        // earlier action started.
        Intent intent = AppHost.started(type);
        forgetStartedActivities();
        return intent;
    }

    /** Starts the activity that an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) {
        try {
            // The intent must name an explicit component. An implicit intent has a null component
            // and throws a NullPointerException here.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            AppHost.waitUntil("the screen", () -> true);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static String pageUrl(String path) {
        return Constants.getDispatchH5UIUrl() + path;
    }

    /** The page's message that opens a native screen: {"url":..,"title":..,"data":..}. */
    static String message(String url, String title, JSONObject data) {
        try {
            return new JSONObject().put("url", url).put("title", title).put("data", data).toString();
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new AssertionError(text, e);
        }
    }

    /**
     * Takes alternating key and value, as in data("waybillNo", "W1"). An odd count throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    static JSONObject data(String... keyValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                o.put(keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        return o;
    }

    /** How often native code called the page's handler. */
    static int handlerCalls(DWebView webView, String handler) {
        int n = 0;
        List<DWebView.HandlerCall> calls = webView.getHandlerCalls();
        for (DWebView.HandlerCall call : calls) {
            if (call.method.equals(handler)) {
                n++;
            }
        }
        return n;
    }

    /** The page's getDataAsyn answer: the request header ({"common":{"token":..},"body":..}) with its data. */
    static JSONObject pageData(DWebView webView) {
        String answer = webView.callFromPage("getDataAsyn", "{}");
        assertNotNull("getDataAsyn gave no answer", answer);
        return json(answer);
    }

    /** The landing page of a message (MessageControllerActivity), as the message pages open it. */
    static MessageControllerActivity landing(String kind, JSONObject extras) throws Exception {
        // The landing message nests the page kind as data.url. The extras travel as a JSON string
        // rather than as a nested object.
        JSONObject inner = new JSONObject().put("url", kind).put("extras", extras.toString());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageControllerActivity.class)
                .putExtra("INTENT_H5_MESSAGE", new JSONObject().put("title", "着陆页").put("url", "isLandingPage")
                        .put("data", inner).toString());
        return open(intent);
    }

    static Intent waitForStart() {
        Intent[] next = new Intent[1];
        // A lambda cannot assign a local variable, so the one-slot array carries out the intent
        // that ended the wait. Each check consumes the next started activity.
        AppHost.waitUntil("a screen to start", () -> (next[0] = AppHost.nextStartedActivity()) != null);
        return next[0];
    }
}
