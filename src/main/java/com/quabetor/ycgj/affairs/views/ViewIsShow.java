/*
 * Measures to the system status bar height on API 19 and up, and to zero height below that. The
 * height is read from the platform dimension "status_bar_height".
 */
package com.quabetor.ycgj.affairs.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

/**
 * 高度等于状态栏高度的占位View
 */
public class ViewIsShow extends View {
    public Context context;

    public ViewIsShow(Context context) {
        super(context);
        this.context = context;
    }

    public ViewIsShow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ViewIsShow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setMeasuredDimension(widthMeasureSpec, getStatusBar());
        } else {
            setMeasuredDimension(widthMeasureSpec, 0);
        }
    }

    public int getStatusBar() {
        int result = 0;
        // getIdentifier returns 0 when the dimension does not exist, so the height stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
