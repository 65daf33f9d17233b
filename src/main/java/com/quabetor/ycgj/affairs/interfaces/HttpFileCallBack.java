/*
 * Callback for a file transfer: a start signal, progress updates, then a file path on success or a
 * message on failure.
 */
package com.quabetor.ycgj.affairs.interfaces;

/**
 *
 * Http file callBack
 *
 */

public interface HttpFileCallBack {
    void onStart();

    void onLoading(long total, long progress, boolean networkSpeed);

    void onSuccess(String filePath);

    void onFiled(String msg);
}
