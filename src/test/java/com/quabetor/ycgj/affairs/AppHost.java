package com.quabetor.ycgj.affairs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import android.widget.EditText;

import com.quabetor.ycgj.affairs.activity.LoginActivity;
import com.quabetor.ycgj.affairs.config.ProApplication;
import com.quabetor.ycgj.component.commonutils.SPUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendServer;

/**
 * The host's part of running the program under Robolectric (shared by the start example and the tests):
 * the backend stand-in, ARouter's route cache that a device fills by scanning the APK's dex files,
 * and waiting on the main looper for asynchronous answers.
 */
public final class AppHost {
    /**
     * Read when the class loads, before any test replaces it, so prepare() can bring back the
     * selector the JVM started with.
     */
    private static final ProxySelector SYSTEM_PROXIES = ProxySelector.getDefault();

    private AppHost() {
    }

    public static BackendServer backend() {
        return BackendServer.start();
    }

    /**
     * Before a test runs the program: the backend stand-in runs, what earlier tests in this JVM left in
     * static state (EventBus subscribers of their activities, the image host) is dropped, and ARouter's cache
     * is seeded.
     */
    public static void prepare() {
        // Leftover answers must land before the backend state and EventBus are cleared, or they
        // would refill them.
        settleEarlierTest();
        // Undoes imageHostIsTheStandIn() from an earlier test.
        ProxySelector.setDefault(SYSTEM_PROXIES);
        backend().state().reset();
        try {
            org.greenrobot.eventbus.EventBus bus = org.greenrobot.eventbus.EventBus.getDefault();
            // The default EventBus is static, so earlier tests' finished activities stay
            // subscribed until these private maps are emptied. A renamed field makes
            // getDeclaredField throw, which ends up as IllegalStateException.
            for (String name : new String[] {"subscriptionsByEventType", "typesBySubscriber", "stickyEvents"}) {
                java.lang.reflect.Field f = org.greenrobot.eventbus.EventBus.class.getDeclaredField(name);
                f.setAccessible(true);
                ((java.util.Map<?, ?>) f.get(bus)).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        seedARouterCache();
        // a fresh program start: the app's per-process flags start over
        ProApplication.dialogIsShow = 0;
    }

    /**
     * Answers to requests that an earlier test in this JVM left in flight would land in this test's
     * program: let them arrive now and drop what they left (prefs, toasts, dialogs, started screens).
     */
    private static void settleEarlierTest() {
        // This does not run the main looper. The idle below then runs the handling that the
        // arrived answers queued.
        answersArrived();
        shadowOf(Looper.getMainLooper()).idle();
        RuntimeEnvironment.getApplication().getSharedPreferences("ycgj_sp", Context.MODE_PRIVATE).edit().clear().commit();
        org.robolectric.shadows.ShadowToast.reset();
        org.robolectric.shadows.ShadowDialog.reset();
        // Empties the started-activity queue so this test's started() sees only its own screens.
        while (nextStartedActivity() != null) {
            // drop the screens that those answers started
        }
    }

    /**
     * Waits (10 s at most) until the program's requests have their answers, without running the main
     * looper: the answers are in, their handling still queued.
     */
    public static void answersArrived() {
        okhttp3.Dispatcher requests = com.lzy.okgo.OkGo.getInstance().getOkHttpClient().dispatcher();
        // After 10000 ms it returns without failing, even with calls still in flight.
        long end = System.currentTimeMillis() + 10000;
        while (requests.runningCallsCount() + requests.queuedCallsCount() > 0 && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** A page's bridge call as a device makes it, on the bridge's own thread; then the main looper runs. */
    public static void onBridgeThread(Runnable call) {
        Thread bridge = new Thread(call);
        bridge.start();
        try {
            // Joining before idle means everything the bridge thread posted to the main looper is
            // queued and then run.
            bridge.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Puts the generated ARouter route classes into ARouter's own cache, as a device's dex scan would. */
    public static void seedARouterCache() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            PackageInfo pi = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            Set<String> routes = new HashSet<>();
            for (String module : new String[] {"arouterapi", "app"}) {
                // Class names of the generated route classes, e.g.
                // "com.alibaba.android.arouter.routes.ARouter$$Root$$app".
                routes.add("com.alibaba.android.arouter.routes.ARouter$$Root$$" + module);
                routes.add("com.alibaba.android.arouter.routes.ARouter$$Providers$$" + module);
            }
            // Stored with the package's current version name and code, so ARouter takes the cache
            // as current for this build.
            app.getSharedPreferences("SP_AROUTER_CACHE", Context.MODE_PRIVATE).edit()
                    .putStringSet("ROUTER_MAP", routes)
                    .putString("LAST_VERSION_NAME", pi.versionName)
                    .putInt("LAST_VERSION_CODE", pi.versionCode)
                    .commit();
            // ARouter's state is static per JVM while Robolectric makes a new Application for each test:
            // once an earlier test started it, point it at this test's Application and main looper.
            Class<?> router = Class.forName("com.alibaba.android.arouter.launcher._ARouter");
            java.lang.reflect.Field hasInit = router.getDeclaredField("hasInit");
            hasInit.setAccessible(true);
            // If ARouter has not started in this JVM yet, its own init later takes this
            // Application, so nothing is set here.
            if (hasInit.getBoolean(null)) {
                java.lang.reflect.Field context = router.getDeclaredField("mContext");
                context.setAccessible(true);
                context.set(null, app);
                java.lang.reflect.Field handler = router.getDeclaredField("mHandler");
                handler.setAccessible(true);
                handler.set(null, new android.os.Handler(Looper.getMainLooper()));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A later launch: the privacy tips were agreed to and the welcome pages seen on an earlier run, so
     * ProApplication starts its modules as its onCreate does then (the prefs were empty when this test's
     * Application was created).
     */
    public static void agreedEarlier() {
        prepare();
        SPUtil.instance().setBooleanKey("PrivacyAgreement", false);
        SPUtil.instance().setBooleanKey("SP_IS_FIRST_OPEN_WELCOME", false);
        ProApplication.getInstance().initModule();
    }

    /** Logs in through LoginActivity as a user would, and waits for the answer. */
    public static LoginActivity logIn(String phone, String password) {
        agreedEarlier();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phoneField = login.findViewById(R.id.et_phoneSet_LoginActivity);
        EditText passwordField = login.findViewById(R.id.et_passwordSet_LoginActivity);
        // Each field is focused before it is typed into, as in AccountScreens.type.
        phoneField.requestFocus();
        phoneField.setText(phone);
        passwordField.requestFocus();
        passwordField.setText(password);
        // The agreement is ticked before log in is tapped.
        login.findViewById(R.id.ll_isSelect_LoginActivity).performClick();
        login.findViewById(R.id.tv_login_LoginActivity).performClick();
        // The app writes the isLogin pref only after the server answers. A wrong phone or password
        // times out after 15 s.
        waitUntil("the log-in answer", () -> SPUtil.instance().getBooleanKey("isLogin", false));
        return login;
    }

    /** Logs in with the seeded account and chooses a role, as SelectLoginRoleActivity stores it. */
    public static void logInAs(int role) {
        logIn(standin.backend.State.SEED_PHONE, standin.backend.State.SEED_PASSWORD);
        // The role is kept under a per-phone key ("role" followed by the phone) and under
        // "loginRole".
        SPUtil.instance().setIntKey("role" + standin.backend.State.SEED_PHONE, role);
        SPUtil.instance().setIntKey("loginRole", role);
    }

    /** Runs the main looper (and its delayed work) until the condition holds, or fails after 15 s. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // A 15 s wall-clock limit. Each round moves the looper's clock 100 ms and sleeps 20 ms for
        // network threads, so the looper's time runs ahead of real time: about 50 rounds, or 5 s
        // of looper time, per real second.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Runs what is due now, including work posted by the round that met the condition.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until no request of the program is in flight or queued (an answer may send the next one). */
    public static void settle() {
        okhttp3.Dispatcher calls = com.lzy.okgo.OkGo.getInstance().getOkHttpClient().dispatcher();
        // waitUntil's final idle can handle an answer that sends the next request, so the count is
        // checked again after each wait.
        do {
            waitUntil("the server's answers", () -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        } while (calls.runningCallsCount() + calls.queuedCallsCount() > 0);
    }

    /** The next screen started, which must be the given one. */
    public static Intent started(Class<?> screen) {
        Intent next = nextStartedActivity();
        org.junit.Assert.assertNotNull("no activity started, expected " + screen.getSimpleName(), next);
        // Strict: the very next started screen must match, unlike startedAmong().
        org.junit.Assert.assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The first screen of the given class among those started since the last look, or null. */
    public static Intent startedAmong(Class<?> screen) {
        for (Intent i = nextStartedActivity(); i != null; i = nextStartedActivity()) {
            // Intents without a component are skipped and still taken off the queue.
            if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    public static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The device's network: the app's host name leads to the backend stand-in also for the images that
     * Glide fetches itself (the app's API requests are pointed at it by OkGoHelper), until the next prepare().
     */
    public static void imageHostIsTheStandIn() {
        int port = backend().port();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Only that host is sent through an HTTP proxy at the backend's loopback port;
                // every other URI connects directly.
                if ("www.logi-app.example".equals(uri.getHost())) {
                    return Collections.singletonList(new Proxy(Proxy.Type.HTTP,
                            new InetSocketAddress(InetAddress.getLoopbackAddress(), port)));
                }
                return Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    /** The texts of the visible TextViews (buttons included) under a view. */
    public static List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    public static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    private static void collect(View v, List<String> out) {
        // An invisible or gone view hides its whole subtree. Texts are collected depth-first in
        // child order, and empty ones are left out.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
