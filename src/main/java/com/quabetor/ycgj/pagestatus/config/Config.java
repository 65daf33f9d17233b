/*
 * Holds the texts, resource ids and reload-button sizes that LoadingLayout reads when it first
 * builds each state view, so a setting only reaches views built after it is made. Getters return
 * the stored value unchanged, and every field has a default, so a config that is never touched
 * still yields loading, error, empty and no-network views.
 */
package com.quabetor.ycgj.pagestatus.config;

/**
 * Shared look of the page states (texts, images, reload button, empty layout). Every setter
 * returns this config so settings can be chained. Image, colour and layout values are resource
 * ids; 0 means none.
 */
public class Config {

    private String loadingText = "加载中...";
    private String errorText = "出错啦~请稍后重试！";
    private String emptyText = "暂无数据";
    private String noNetworkText = "网络异常，请检查网络";
    /**
     * Image ids start at 0, so by default the message views show text only.
     */
    private int errorImage;
    private int emptyImage;
    private int noNetworkImage;
    /**
     * 0 leaves the button's own background.
     */
    private int reloadButtonBackgroundResource;
    private String reloadButtonText = "点我重试";
    /**
     * Default 14 sp, the same size the message texts use.
     */
    private int reloadButtonTextSize = 14;
    /**
     * 0 by default, which LoadingLayout treats as keeping the button's default text colour.
     */
    private int reloadButtonTextColor;
    /**
     * -1 by default; LoadingLayout converts only values above 0, so any value of 0 or less means
     * wrap content.
     */
    private int reloadButtonWidth = -1;
    private int reloadButtonHeight = -1;
    /**
     * 0 by default, so the built-in empty message view is used.
     */
    private int emptyLayout;

    public Config setErrorText(String errorText) {
        this.errorText = errorText;
        return this;
    }

    public Config setEmptyText(String emptyText) {
        this.emptyText = emptyText;
        return this;
    }

    public Config setNoNetworkText(String noNetworkText) {
        this.noNetworkText = noNetworkText;
        return this;
    }

    public Config setErrorImage(int errorImage) {
        this.errorImage = errorImage;
        return this;
    }

    public Config setEmptyImage(int emptyImage) {
        this.emptyImage = emptyImage;
        return this;
    }

    public Config setNoNetworkImage(int noNetworkImage) {
        this.noNetworkImage = noNetworkImage;
        return this;
    }

    public Config setReloadButtonBackgroundResource(int reloadButtonBackgroundResource) {
        this.reloadButtonBackgroundResource = reloadButtonBackgroundResource;
        return this;
    }

    public Config setReloadButtonText(String reloadButtonText) {
        this.reloadButtonText = reloadButtonText;
        return this;
    }

    /**
     * In sp.
     */
    public Config setReloadButtonTextSize(int reloadButtonTextSize) {
        this.reloadButtonTextSize = reloadButtonTextSize;
        return this;
    }

    /**
     * A colour resource id.
     */
    public Config setReloadButtonTextColor(int reloadButtonTextColor) {
        this.reloadButtonTextColor = reloadButtonTextColor;
        return this;
    }

    /**
     * In dp.
     */
    public Config setReloadButtonWidthAndHeight(int width, int height) {
        // Both are set together; pass 0 or -1 for a side that should wrap its content, so (120,
        // -1) gives a button 120 dp wide with its natural height.
        this.reloadButtonWidth = width;
        this.reloadButtonHeight = height;
        return this;
    }

    /**
     * A layout resource shown in place of the built-in empty view.
     */
    public Config setEmptyLayout(int emptyLayout) {
        // When set, the empty state inflates this layout and ignores emptyText and emptyImage; the
        // error and no-network views are unaffected.
        this.emptyLayout = emptyLayout;
        return this;
    }

    public String getLoadingText() {
        return loadingText;
    }

    public String getErrorText() {
        return errorText;
    }

    public String getEmptyText() {
        return emptyText;
    }

    public String getNoNetworkText() {
        return noNetworkText;
    }

    public int getErrorImage() {
        return errorImage;
    }

    public int getEmptyImage() {
        return emptyImage;
    }

    public int getNoNetworkImage() {
        return noNetworkImage;
    }

    public int getReloadButtonBackgroundResource() {
        return reloadButtonBackgroundResource;
    }

    public String getReloadButtonText() {
        return reloadButtonText;
    }

    public int getReloadButtonTextSize() {
        return reloadButtonTextSize;
    }

    public int getReloadButtonTextColor() {
        return reloadButtonTextColor;
    }

    public int getReloadButtonWidth() {
        return reloadButtonWidth;
    }

    public int getReloadButtonHeight() {
        return reloadButtonHeight;
    }

    public int getEmptyLayout() {
        return emptyLayout;
    }
}
