/*
 * A stand-in for the image picker library (com.lzy.imagepicker), written for this project.
 * The app's way of drawing an image file into the picker's thumbnails.
 */
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

public interface ImageLoader {

    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
