package com.quabetor.ycgj.component.imageframework.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Image loading through Glide, tied to the lifecycle of the given context.
 */
public class ImgManager {

    private final Context context;

    private ImgManager(Context context) {
        this.context = context;
    }

    /**
     * Each call builds a new manager that keeps only the context.
     */
    public static ImgManager glide(Context context) {
        return new ImgManager(context);
    }

    /**
     * Glide's request manager for the context, for callers that build their own request.
     */
    public RequestManager init() {
        // Glide.with ties requests to an activity's lifecycle and throws if that activity is
        // already destroyed.
        return Glide.with(context);
    }

    /**
     * Loads url into imageView; placeholder is shown while loading and on failure. It may be a
     * drawable resource id or a colour value.
     */
    public void loadImageView(String url, ImageView imageView, int placeholder) {
        Glide.with(context).load(url).apply(placeholderOptions(placeholder)).into(imageView);
    }

    /**
     * Loads uri into imageView with the given disk cache strategy; placeholder as above.
     */
    public void loadImageView(Uri uri, ImageView imageView, int placeholder, DiskCacheStrategy strategy) {
        Glide.with(context).load(uri)
                .apply(placeholderOptions(placeholder).diskCacheStrategy(strategy))
                .into(imageView);
    }

    private RequestOptions placeholderOptions(int placeholder) {
        // A value that is a resource id here loads as a drawable; anything else is read as an ARGB
        // colour, e.g. 0xFFEEEEEE. A colour equal to an existing id is taken as that resource.
        if (isResource(placeholder)) {
            return new RequestOptions().placeholder(placeholder).error(placeholder);
        }
        ColorDrawable color = new ColorDrawable(placeholder);
        return new RequestOptions().placeholder(color).error(color);
    }

    /**
     * getResourceTypeName throws NotFoundException for a value with no resource, and that marks it
     * as a colour.
     */
    private boolean isResource(int value) {
        try {
            context.getResources().getResourceTypeName(value);
            return true;
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }
}
