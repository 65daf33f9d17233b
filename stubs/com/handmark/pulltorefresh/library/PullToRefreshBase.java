/*
 * A stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library), written for
 * this project. Wraps a scrolling view: a pull down at its start or a pull up at its end (a drag
 * of at least PULL_DISTANCE_DP, or pullDownToRefresh / pullUpToRefresh, which is what the gesture
 * does) shows an indicator and calls the OnRefreshListener2; onRefreshComplete hides it again.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    private static final int PULL_DISTANCE_DP = 64;

    public enum Mode {
        /** No pulling. */
        DISABLED,
        /** Pull down at the start to refresh. */
        PULL_FROM_START,
        /** Pull up at the end to load more. */
        PULL_FROM_END,
        /** Both. */
        BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final TextView headerView;
    private final TextView footerView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean refreshing;
    private CharSequence lastUpdatedLabel;
    private float downY = -1;

    private final ILoadingLayout loadingLayoutProxy = new ILoadingLayout() {
        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            lastUpdatedLabel = label;
        }
    };

    private final Runnable completeRefresh = new Runnable() {
        @Override
        public void run() {
            onRefreshComplete();
        }
    };

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        headerView = newIndicator(context);
        footerView = newIndicator(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView newIndicator(Context context) {
        TextView indicator = new TextView(context);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        indicator.setPadding(padding, padding, padding, padding);
        indicator.setGravity(Gravity.CENTER);
        indicator.setVisibility(GONE);
        return indicator;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the wrapped view is scrolled to its start, so that a pull down refreshes. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the wrapped view is scrolled to its end, so that a pull up loads more. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode == null ? Mode.DISABLED : mode;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return loadingLayoutProxy;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /**
     * What a pull down at the start does: if the mode allows it and no refresh is running, shows
     * the indicator and calls onPullDownToRefresh. Returns whether it did.
     */
    public final boolean pullDownToRefresh() {
        if (refreshing || !mode.permitsPullFromStart()) {
            return false;
        }
        refreshing = true;
        showIndicator(headerView, "正在刷新...");
        if (onRefreshListener2 != null) {
            onRefreshListener2.onPullDownToRefresh(this);
        }
        return true;
    }

    /**
     * What a pull up at the end does: if the mode allows it and no refresh is running, shows the
     * indicator and calls onPullUpToRefresh. Returns whether it did.
     */
    public final boolean pullUpToRefresh() {
        if (refreshing || !mode.permitsPullFromEnd()) {
            return false;
        }
        refreshing = true;
        showIndicator(footerView, "正在加载...");
        if (onRefreshListener2 != null) {
            onRefreshListener2.onPullUpToRefresh(this);
        }
        return true;
    }

    private void showIndicator(TextView indicator, String text) {
        indicator.setText(lastUpdatedLabel == null ? text : text + "\n" + lastUpdatedLabel);
        indicator.setVisibility(VISIBLE);
    }

    /** Ends the running refresh and hides the indicator. */
    public final void onRefreshComplete() {
        handler.removeCallbacks(completeRefresh);
        refreshing = false;
        headerView.setVisibility(GONE);
        footerView.setVisibility(GONE);
    }

    /** Ends the running refresh after delayMillis. */
    public final void onRefreshCompleteDelayed(long delayMillis) {
        handler.removeCallbacks(completeRefresh);
        handler.postDelayed(completeRefresh, delayMillis);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (downY >= 0) {
                    float distance = event.getY() - downY;
                    float threshold = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
                    if (distance >= threshold && isReadyForPullStart()) {
                        pullDownToRefresh();
                    } else if (-distance >= threshold && isReadyForPullEnd()) {
                        pullUpToRefresh();
                    }
                }
                downY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }
}
