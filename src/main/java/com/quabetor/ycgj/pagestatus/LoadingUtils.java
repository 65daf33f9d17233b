package com.quabetor.ycgj.pagestatus;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.quabetor.ycgj.pagestatus.config.Config;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Page states per screen. A screen (activity or fragment) ties a LoadingLayout to one of its views
 * with initLoading, then switches it with show: 0 content, 1 empty, 2 error, 3 no network,
 * 4 loading. show does nothing for a screen that has not called initLoading. release drops the
 * screen's layout.
 */
public class LoadingUtils {

    private static LoadingUtils instance;
    /**
     * One Config is shared by all screens. Settings must be made before a state view is first
     * built, because built views are never rebuilt.
     */
    private static final Config config = new Config();

    private Application application;
    /**
     * Keys are held weakly, so an owner that is collected without release drops out of the map.
     */
    private final Map<Object, LoadingLayout> loadings = new WeakHashMap<>();

    private LoadingUtils() {
    }

    public static synchronized LoadingUtils getInstance() {
        if (instance == null) {
            instance = new LoadingUtils();
        }
        return instance;
    }

    /**
     * The settings every page state is built from.
     */
    public static Config getConfig() {
        return config;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    /**
     * Ties the screen's page states to target. Calling it again for the same view reuses the
     * layout already there.
     */
    public void initLoading(Object owner, View target) {
        if (owner == null || target == null) {
            return;
        }
        // A second call for the same owner replaces its earlier entry.
        loadings.put(owner, attach(target));
    }

    /**
     * The screen's LoadingLayout; null before initLoading.
     */
    public LoadingLayout getLoading(Object owner) {
        return loadings.get(owner);
    }

    /**
     * Shows the given state on the screen's LoadingLayout.
     */
    public void show(Object owner, int status) {
        LoadingLayout layout = owner == null ? null : loadings.get(owner);
        if (layout != null) {
            layout.setStatus(status);
        }
    }

    /**
     * Forgets the screen's layout (the screen is going away).
     */
    public void release(Object owner) {
        if (owner != null) {
            loadings.remove(owner);
        }
    }

    /**
     * Lies over a FrameLayout or RelativeLayout as its last child; wraps any other view in its
     * parent; a view without a parent that is a container gets the layout as its last child.
     */
    private static LoadingLayout attach(View target) {
        ViewParent parent = target.getParent();
        // If the target is already wrapped, reuse that layout instead of nesting another one.
        if (parent instanceof LoadingLayout) {
            return (LoadingLayout) parent;
        }
        if (target instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) target;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // Only an overlay child counts, since a wrapping LoadingLayout inside target
                // belongs to one of its children.
                if (child instanceof LoadingLayout && ((LoadingLayout) child).isOverlay()) {
                    return (LoadingLayout) child;
                }
            }
        }
        LoadingLayout layout = new LoadingLayout(target.getContext());
        if (canLieOver(target)) {
            layout.overlay((ViewGroup) target);
        } else if (parent instanceof ViewGroup) {
            layout.wrap(target);
        } else if (target instanceof ViewGroup) {
            layout.overlay((ViewGroup) target);
        }
        return layout;
    }

    private static boolean canLieOver(View target) {
        // A ScrollView may hold only one child, so it is wrapped instead. The match is by class
        // name, so any name containing ScrollView is caught, and a subclass named otherwise is
        // not.
        if (target.getClass().getName().contains("ScrollView")) {
            return false;
        }
        return target instanceof FrameLayout || target instanceof RelativeLayout;
    }
}
