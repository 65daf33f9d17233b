package com.quabetor.ycgj.affairs.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quabetor.ycgj.component.commonutils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传文件前的处理
 */
public class HttpFileUtil {

    private static final String TAG = "HttpFileUtil";
    /**
     * 压缩后图片的最长边（像素）
     */
    private static final int MAX_SIDE = 1280;
    /**
     * JPEG 压缩质量
     */
    private static final int QUALITY = 80;

    /**
     * 压缩图片
     *
     * The image is scaled down by a power of two until its longer side is at most MAX_SIDE and
     * saved as a JPEG in the app's cache directory.
     *
     * @param context
     * @param file    图片文件
     * @return the compressed copy, or file itself when it cannot be read as an image or the copy
     * cannot be written
     */
    public static File customCompressImage(Context context, File file) {
        String path = file.getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode reads the width and height without allocating any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Both stay at -1 when the file cannot be decoded, for example when it is not an image.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            LogUtil.i(TAG, ",customCompressImage: not an image: " + path);
            return file;
        }
        int longSide = Math.max(options.outWidth, options.outHeight);
        int inSampleSize = 1;
        // Example: for 4000x3000, 4000 is over 1280 and 2000 is over 1280, but 1000 is not, so
        // inSampleSize is 4 and the result is about 1000x750.
        while (longSide / inSampleSize > MAX_SIDE) {
            inSampleSize *= 2;
        }
        // The same options are reused for the real decode. The bounds-only flag must be cleared,
        // or no bitmap comes back.
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return file;
        }
        File dir = new File(context.getCacheDir(), "compress");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The time-stamped name means each call writes a new file; earlier copies stay in the
        // cache until it is cleared.
        File compressFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(compressFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, outputStream);
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return file;
        } finally {
            // recycle runs in finally, so the pixels are freed on both the success and the failure
            // path.
            bitmap.recycle();
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        LogUtil.i(TAG, ",customCompressImage: " + file.length() + " -> " + compressFile.length());
        return compressFile;
    }
}
