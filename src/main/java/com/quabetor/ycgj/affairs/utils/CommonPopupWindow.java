/*
 * Wraps one Android PopupWindow configured through a fluent Builder. The Builder collects size,
 * focusability, outside touch, animation style and a layout id, and builder() passes itself to the
 * constructor, which inflates the layout and creates the window straight away. The show methods
 * and dismiss then act on that single window, and each show returns the wrapper so calls can
 * chain. Values never set on the Builder keep Java defaults: 0 for width, height, layout id and
 * animation style, and false for both flags.
 */
package com.quabetor.ycgj.affairs.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 封装popwindow工具类
 */
public class CommonPopupWindow {

    /**
     * Assigned once in the constructor and never reassigned afterwards.
     */
    private PopupWindow mPopupWindow;
    /**
     * The Context given to this popup's Builder.
     */
    private Context mContext;
    /**
     * Root of the inflated layout; getItemView and setOnFocusListener search only inside it.
     */
    private View contentView;

    public CommonPopupWindow(Builder builder) {
        // Uses the context stored by the Builder constructor.
        mContext = builder.context;
        // Inflated with a null parent, so the inflater does not apply the layout_ attributes of
        // the XML root; the window's size comes from the Builder's width and height instead.
        contentView = LayoutInflater.from(mContext).inflate(builder.contentViewId, null);
        // The last argument makes the window focusable, which lets views inside it such as text
        // fields take input focus.
        mPopupWindow = new PopupWindow(contentView, builder.width, builder.height, builder.fouse);
        mPopupWindow.setOutsideTouchable(builder.outSideCancel);
        // A transparent background leaves only the inflated layout's own drawing visible.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setAnimationStyle(builder.animStyle);
    }

    public static class Builder {

        private int width;
        private int height;
        private boolean fouse;
        private boolean outSideCancel;
        private int contentViewId;
        private int animStyle;
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(int contentViewId) {
            this.contentViewId = contentViewId;
            return this;
        }

        /**
         * PopupWindow width
         */
        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        /**
         * PopupWindow height
         */
        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        /**
         * 设置popupwindow是否能获取焦点
         */
        public Builder setFouse(boolean fouse) {
            this.fouse = fouse;
            return this;
        }

        /**
         * 设置外部是否可以点击
         */
        public Builder setOutSideCancel(boolean outsideCancel) {
            this.outSideCancel = outsideCancel;
            return this;
        }

        /**
         * 设置进出动画
         */
        public Builder setAnimStyle(int animStyle) {
            this.animStyle = animStyle;
            return this;
        }

        /**
         * 构建自定义pop
         *
         * @return CommonPopupWindow
         */
        public CommonPopupWindow builder() {
            // Each call creates a separate popup and inflates the layout again, so one Builder can
            // produce several independent windows.
            return new CommonPopupWindow(this);
        }
    }

    /**
     * 取消popupwindow
     */
    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * 获取pop的view
     */
    public View getItemView(int resId) {
        if (mPopupWindow != null) {
            // Returns null when no view with resId exists in the content layout.
            return contentView.findViewById(resId);
        }
        return null;
    }

    /**
     * 显示自定义的布局
     */
    public CommonPopupWindow showAsDropDown(View anchor) {
        if (mPopupWindow != null) {
            mPopupWindow.showAsDropDown(anchor);
        }
        return this;
    }

    /**
     * 显示自定义的布局
     */
    public CommonPopupWindow showAtLocation(int resId, int gravity, int x, int y) {
        if (mPopupWindow != null) {
            // The layout at resId is inflated here only to serve as the parent argument of
            // showAtLocation; the popup still shows contentView, not this view.
            View inflate = LayoutInflater.from(mContext).inflate(resId, null);
            mPopupWindow.showAtLocation(inflate, gravity, x, y);
        }
        return this;
    }

    /**
     * 显示自定义的布局
     */
    public CommonPopupWindow showAtLocation(View inflate, int gravity, int x, int y) {
        if (mPopupWindow != null) {
            mPopupWindow.showAtLocation(inflate, gravity, x, y);
        }
        return this;
    }

    /**
     * 显示自定义的布局
     */
    public CommonPopupWindow showAsDropNotDown(View anchor, int x, int y) {
        if (mPopupWindow != null) {
            // Unlike the one-argument showAsDropDown, x and y offset the popup from the anchor's
            // bottom-left corner; for example, x = 20, y = -10 shifts it 20 px right and 10 px up.
            mPopupWindow.showAsDropDown(anchor, x, y);
        }
        return this;
    }


    /**
     * 设置焦点监听器
     */
    public void setOnFocusListener(int viewId, View.OnFocusChangeListener onFocusChangeListener) {
        // Requires viewId to name a view inside the content layout, because getItemView's result
        // is used directly.
        getItemView(viewId).setOnFocusChangeListener(onFocusChangeListener);

    }

}
