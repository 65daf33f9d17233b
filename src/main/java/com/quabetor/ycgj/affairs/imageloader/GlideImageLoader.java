/*
 * Shows images for the image picker through the app's ImgManager Glide wrapper, loading each one
 * from a local file.
 */
package com.quabetor.ycgj.affairs.imageloader;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quabetor.ycgj.affairs.R;
import com.quabetor.ycgj.component.imageframework.utils.ImgManager;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;

/**
 *
 * 加载imageLoader
 *
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // The path is wrapped as a file Uri, so it must name a file on the device;
        // R.mipmap.default_image and DiskCacheStrategy.ALL are passed to ImgManager together with
        // it.
        ImgManager.glide(activity).loadImageView(
                Uri.fromFile(new File(path)),
                imageView, R.mipmap.default_image,
                DiskCacheStrategy.ALL
                       );
    }

    @Override
    public void clearMemoryCache() {
    }
}
