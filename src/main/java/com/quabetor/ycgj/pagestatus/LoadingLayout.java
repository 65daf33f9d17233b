/*
 * Draws one page state over a screen's content and lets the content show through when no state is
 * chosen. LoadingUtils picks wrap or overlay once per target, then drives setStatus. Each state
 * view is built on first use from the shared Config, kept, and afterwards only hidden or shown, so
 * Config changes made after a state first appears don't reach that layout. The reload buttons of
 * the error and no-network views call whatever OnReloadListener is set when they are clicked.
 */
package com.quabetor.ycgj.pagestatus;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quabetor.ycgj.pagestatus.config.Config;

/**
 * Shows one state of a page over its content: content only (0), empty (1), error with a reload
 * button (2), no network with a reload button (3) or loading (4). It either wraps the content view
 * or lies over it as the last child of the content's own container. The state views are built in
 * code from LoadingUtils' shared Config when first needed.
 */
public class LoadingLayout extends FrameLayout {

    /**
     * Status codes passed to setStatus; no case matches SUCCESS, so it falls to the default branch
     * that shows the content alone.
     */
    static final int SUCCESS = 0;
    static final int EMPTY = 1;
    static final int ERROR = 2;
    static final int NO_NETWORK = 3;
    static final int LOADING = 4;

    /**
     * Opaque light grey behind the message views, and behind an inflated empty layout that has no
     * background, so the content underneath doesn't show through.
     */
    private static final int STATE_BACKGROUND = 0xFFF2F3F4;

    private OnReloadListener onReloadListener;
    /**
     * Each state view stays null until setStatus first needs it; once built it is reused.
     */
    private View loadingView;
    private View emptyView;
    private View errorView;
    private View noNetworkView;
    /**
     * True when this layout lies inside the content's container instead of around the content.
     */
    private boolean overlay;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnReloadListener {
        void onReload(View v);
    }

    /**
     * Called when the reload button of the error or no-network state is pressed.
     */
    public void setOnReloadListener(OnReloadListener onReloadListener) {
        this.onReloadListener = onReloadListener;
    }

    /**
     * Puts content inside this layout, in the place it had in its parent.
     */
    void wrap(View content) {
        // Precondition: content already sits in a ViewGroup, or the cast or indexOfChild fails.
        // The index and layout params are taken before the removal so this layout gets the exact
        // slot and size the content had.
        ViewGroup parent = (ViewGroup) content.getParent();
        int index = parent.indexOfChild(content);
        ViewGroup.LayoutParams params = content.getLayoutParams();
        // The content must leave its parent before addView, since Android rejects adding a view
        // that still has a parent.
        parent.removeViewAt(index);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Example: content was child 2 of a LinearLayout with weight params; this layout is now
        // child 2 with those params, and the content fills it.
        parent.addView(this, index, params);
    }

    /**
     * Adds this layout as the topmost child of container, covering it; hidden while no state
     * other than content is shown.
     */
    void overlay(ViewGroup container) {
        overlay = true;
        // Starts hidden so the content stays touchable until a state other than content is set.
        setVisibility(GONE);
        // Raised so it draws above children of the container that have their own elevation.
        setTranslationZ(dp(100));
        // Added last, so it also comes after every existing child in drawing order.
        container.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    boolean isOverlay() {
        return overlay;
    }

    /**
     * Shows the given state; any other value than 1 to 4 shows the content alone.
     */
    void setStatus(int status) {
        // All four are hidden first so at most one state view is visible after this call; hide
        // skips views not built yet.
        hide(loadingView);
        hide(emptyView);
        hide(errorView);
        hide(noNetworkView);
        View stateView;
        switch (status) {
            case EMPTY:
                // Built on first request; calling setStatus(1) twice builds the empty view once
                // and only changes its visibility the second time.
                if (emptyView == null) {
                    emptyView = addStateView(buildEmptyView());
                }
                stateView = emptyView;
                break;
            case ERROR:
                if (errorView == null) {
                    Config config = LoadingUtils.getConfig();
                    // A message view with a reload button, using the error image and text read
                    // from Config at this moment.
                    errorView = addStateView(buildMessageView(config.getErrorImage(), config.getErrorText(), true));
                }
                stateView = errorView;
                break;
            case NO_NETWORK:
                if (noNetworkView == null) {
                    Config config = LoadingUtils.getConfig();
                    noNetworkView = addStateView(buildMessageView(config.getNoNetworkImage(), config.getNoNetworkText(), true));
                }
                stateView = noNetworkView;
                break;
            case LOADING:
                if (loadingView == null) {
                    loadingView = addStateView(buildLoadingView());
                }
                stateView = loadingView;
                break;
            // Covers SUCCESS and any unknown value: nothing is shown over the content.
            default:
                stateView = null;
                break;
        }
        if (stateView != null) {
            stateView.setVisibility(VISIBLE);
            // Moves the view to the last child so it draws above the content and above any other
            // state view in this FrameLayout.
            stateView.bringToFront();
        }
        // Only an overlay toggles itself. A wrapping layout holds the content and must stay
        // visible, while an overlay must go GONE for the content state so it stops covering the
        // container.
        if (overlay) {
            setVisibility(stateView != null ? VISIBLE : GONE);
        }
    }

    private static void hide(View view) {
        if (view != null) {
            view.setVisibility(GONE);
        }
    }

    private View addStateView(View view) {
        // Clickable so touches stop here instead of reaching the content underneath.
        view.setClickable(true);
        // Raised like the overlay itself so it draws above wrapped content that has elevation.
        view.setTranslationZ(dp(100));
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * A full-size transparent frame with a centred, translucent dark rounded box holding a spinner
     * and the loading text from Config. addStateView makes the frame clickable, so the content
     * stays visible but can't be touched while loading.
     */
    private View buildLoadingView() {
        FrameLayout frame = new FrameLayout(getContext());
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int padding = (int) dp(16);
        box.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(dp(8));
        box.setBackground(background);
        box.addView(new ProgressBar(getContext()));
        TextView text = new TextView(getContext());
        text.setText(LoadingUtils.getConfig().getLoadingText());
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setPadding(0, (int) dp(8), 0, 0);
        box.addView(text);
        frame.addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return frame;
    }

    private View buildEmptyView() {
        Config config = LoadingUtils.getConfig();
        if (config.getEmptyLayout() != 0) {
            // Inflated with this as parent for its layout params but not attached; addStateView
            // does the attaching.
            View view = LayoutInflater.from(getContext()).inflate(config.getEmptyLayout(), this, false);
            // A layout without its own background gets the opaque state colour so the content does
            // not show through.
            if (view.getBackground() == null) {
                view.setBackgroundColor(STATE_BACKGROUND);
            }
            return view;
        }
        // Without a custom layout, the empty view is a message view with no reload button.
        return buildMessageView(config.getEmptyImage(), config.getEmptyText(), false);
    }

    private View buildMessageView(int image, String message, boolean reloadButton) {
        Config config = LoadingUtils.getConfig();
        LinearLayout view = new LinearLayout(getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(STATE_BACKGROUND);
        // 0 means no image is configured, so the image view is left out.
        if (image != 0) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(image);
            view.addView(imageView);
        }
        TextView text = new TextView(getContext());
        text.setText(message);
        text.setTextColor(0xFF999999);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, (int) dp(12), 0, (int) dp(12));
        view.addView(text);
        if (reloadButton) {
            Button button = new Button(getContext());
            button.setText(config.getReloadButtonText());
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.getReloadButtonTextSize());
            // The config holds a colour resource id, resolved here; 0 keeps the button's default
            // text colour.
            if (config.getReloadButtonTextColor() != 0) {
                button.setTextColor(getResources().getColor(config.getReloadButtonTextColor()));
            }
            if (config.getReloadButtonBackgroundResource() != 0) {
                button.setBackgroundResource(config.getReloadButtonBackgroundResource());
            }
            // Widths and heights above 0 are in dp and converted to pixels, while 0 or the default
            // -1 mean wrap content. For example, width 120 at density 2 gives 240 px.
            int width = config.getReloadButtonWidth() > 0 ? (int) dp(config.getReloadButtonWidth()) : LayoutParams.WRAP_CONTENT;
            int height = config.getReloadButtonHeight() > 0 ? (int) dp(config.getReloadButtonHeight()) : LayoutParams.WRAP_CONTENT;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after the view was built
                    // still gets the click; with none set, the click does nothing.
                    if (onReloadListener != null) {
                        onReloadListener.onReload(v);
                    }
                }
            });
            view.addView(button, new LinearLayout.LayoutParams(width, height));
        }
        return view;
    }

    private float dp(float value) {
        // Converts dp to pixels with the display density; dp(16) is 48 px at density 3, and
        // callers cast to int, dropping any fraction.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
