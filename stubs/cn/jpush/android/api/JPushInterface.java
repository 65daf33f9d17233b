/*
 * A stand-in for the push service SDK (cn.jpush), written for this project. There is no push
 * server here: init gives the device a stable registration id, alias and tags are kept in memory
 * and every change is answered as a success (code 0) on the main looper, unless a test's own call
 * made the next one fail. Pushes reach the app as broadcasts with the ACTION_* actions and EXTRA_*
 * extras below (the app's receiver declares these actions), so a test delivers one by sending such
 * a broadcast.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {
    private static final String TAG = "JPushInterface";

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    /** String: the registration id (ACTION_REGISTRATION_ID). */
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    /** String: the push's extra fields as a JSON object. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    /** String: the text of a custom message (ACTION_MESSAGE_RECEIVED). */
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    /** String: the text of a notification. */
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    /** int: the id of a notification. */
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    /** boolean: whether the push connection is up (ACTION_CONNECTION_CHANGE). */
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static boolean debugMode;
    private static String registrationId = "";
    private static String alias;
    private static final Set<String> TAGS = new LinkedHashSet<>();
    private static int nextFailure;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** Starts the push service for the app and gives the device its registration id. */
    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String androidId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = app.getPackageName() + "/" + (androidId == null ? "" : androidId);
        // Built from the package name and ANDROID_ID, so it is ready at once and stable, unlike
        // the SDK, whose id comes from its server and may be empty after init.
        registrationId = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        log("init, registration id " + registrationId);
    }

    /** The device's registration id, "" before init. */
    public static synchronized String getRegistrationID(Context context) {
        return registrationId;
    }

    /** Counts the page as shown in the push service's statistics; nothing to count here. */
    public static void onResume(Context context) {
        log("onResume " + context);
    }

    /** Counts the page as left in the push service's statistics; nothing to count here. */
    public static void onPause(Context context) {
        log("onPause " + context);
    }

    /**
     * Sets the device's alias and tags: a null alias or null tags leave that part unchanged, ""
     * or an empty set clears it. callback gets the code (0: set) with the values on the main looper.
     */
    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        final int code;
        synchronized (JPushInterface.class) {
            // Alias and tags are stored without any check of length or characters; the SDK answers
            // such bad values with an error code.
            code = nextFailure;
            nextFailure = 0;
            if (code == 0 && alias != null) {
                JPushInterface.alias = alias.isEmpty() ? null : alias;
            }
            if (code == 0 && tags != null) {
                TAGS.clear();
                TAGS.addAll(tags);
            }
            log("code " + code + ", alias " + JPushInterface.alias + ", tags " + TAGS);
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(code, alias, tags);
                }
            });
        }
    }

    /** Removes all of the device's tags; sequence only identifies the request. */
    public static synchronized void cleanTags(Context context, int sequence) {
        TAGS.clear();
        log("cleanTags " + sequence);
    }

    /** For tests: the next alias and tags change fails with this code (6002: timed out) and sets nothing. */
    public static synchronized void failNextChangeForTest(int code) {
        nextFailure = code;
    }

    /** For tests: the alias the app has set, null when none. */
    public static synchronized String currentAlias() {
        return alias;
    }

    /** For tests: the tags the app has set. */
    public static synchronized Set<String> currentTags() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(TAGS));
    }

    private static void log(String message) {
        if (debugMode) {
            Log.d(TAG, message);
        }
    }
}
