/*
 * Saves pictures from the network to device storage by two routes. downloadImage fetches a URL
 * with HttpURLConnection on the calling thread and buffers the whole body in memory. It then
 * decodes the image and passes the bitmap to saveToGallery, which inserts a MediaStore entry and
 * writes a JPEG at quality 100. saveImgToLocal has Glide download the file, decodes it and calls
 * saveImageToGallery. That method writes a quality-60 JPEG into a folder on external storage and
 * asks the media scanner to index it. Both routes report the outcome with a toast.
 */
package com.quabetor.ycgj.affairs.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quabetor.ycgj.affairs.config.ProApplication;
import com.quabetor.ycgj.component.commonutils.LogUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadPicUtil {

    /**
     * Created lazily by getInstance, with double-checked locking on the ProApplication class
     * object; the helper holds no other state.
     */
    private static DownloadPicUtil instance;

    public static DownloadPicUtil getInstance() {
        if (instance == null) {
            synchronized (ProApplication.class) {
                if (instance == null) {
                    instance = new DownloadPicUtil();
                }
            }
        }
        return instance;
    }

    /**
     * A malformed URL or a failed read ends in a printed stack trace and no toast; saveToGallery
     * runs only after the whole body was read.
     */
    public void downloadImage(Context context, String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");

            InputStream inputStream = connection.getInputStream();
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Copies in chunks of up to 1024 bytes until read returns -1; for example, a 3000-byte
            // image takes at least three reads, such as 1024, 1024 and 952.
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = bufferedInputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, bytesRead);
            }
            byte[] imageBytes = byteArrayOutputStream.toByteArray();

            Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(imageBytes));

            saveToGallery(context, bitmap);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void saveImgToLocal(final Context context, String path) {
        LogUtil.i("baocun", ",saveImgToLocal: " + path);
        // downloadOnly has Glide fetch the raw file into its cache instead of a decoded bitmap.
        // preload starts the request without a target view, so the listener is the only place the
        // result is handled. Both callbacks return false, which lets Glide carry on with its
        // default handling.
        Glide.with(context)
                .downloadOnly()
                .load(path)
                .listener(new RequestListener<File>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                        // 图片下载失败时的处理代码
                        Toast.makeText(context, "保存失败，请检查网络。", Toast.LENGTH_SHORT).show();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        // Success is told only once the picture is decoded and saved.
                        String path = resource.getAbsolutePath();
                        // decodeFile returns null when the cached file is not a decodable image,
                        // and that case takes the failure toast.
                        Bitmap loadedImage = BitmapFactory.decodeFile(path);
                        if (loadedImage != null && saveImageToGallery(context, loadedImage)) {
                            Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                        }
                        return false;
                    }
                })
                .preload();
    }


    public static void saveToGallery(Context context, Bitmap bitmap) {
        // 保存到系统相册（MediaStore）
        ContentValues values = new ContentValues();
        // Every image saved here gets the same display name and goes under Pictures/MyApp in
        // shared storage.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "图片名称");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/MyApp");
        Uri uri = context.getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        // Throws when the insert above returned null or the bitmap is null (failed decode).
        boolean saved = false;
        try (OutputStream outputStream = context.getContentResolver().openOutputStream(uri)) {
            saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // One toast reports both outcomes; saved stays false when compress returns false or
        // anything in the try block throws.
        Toast.makeText(context, saved ? "保存成功" : "保存失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * 保存图片到本地相册
     *
     * @return 是否压缩保存成功
     */
    public boolean saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        String storePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "dearxy";
        File appDir = new File(storePath);
        // mkdir creates only the last folder and its result is not checked; if the folder is still
        // missing, FileOutputStream below throws an IOException and the method returns false.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The current time in milliseconds becomes the file name; for example, a clock reading of
        // 123456789 gives 123456789.jpg.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            //通过io流的方式来压缩保存图片
            boolean isSuccess = bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            // Flushed and closed before the scan request, so the bytes are fully written when the
            // scanner reads the file.
            fos.flush();
            fos.close();

            //保存图片后发送广播通知更新数据库
            Uri uri = Uri.fromFile(file);
            // Sent before isSuccess is checked, so the scan is requested whether or not compress
            // succeeded; only the return value reports the outcome.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            if (isSuccess) {
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;

    }

}
