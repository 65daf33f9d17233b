package com.quabetor.ycgj.affairs.jpush.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler for the JPush helpers: messages are delivered on the main thread to the listener given
 * at construction.
 */
public class JPHandlerUtils {

    public static class HandlerHolder extends Handler {

        /**
         * Held weakly, so a pending (delayed) message does not keep the listener alive.
         */
        private WeakReference<OnReceiveMessageListener> mListenerWeakReference;

        public HandlerHolder(OnReceiveMessageListener listener) {
            // Bound to the main looper, so messages reach the listener on the UI thread whichever
            // thread built the handler.
            super(Looper.getMainLooper());
            mListenerWeakReference = new WeakReference<>(listener);
        }

        @Override
        public void handleMessage(Message msg) {
            OnReceiveMessageListener listener = mListenerWeakReference.get();
            // The reference is null once the listener has been collected, and the message is then
            // dropped.
            if (listener != null) {
                listener.handlerMessage(msg);
            }
        }
    }

    /**
     * 收到消息的回调
     */
    public interface OnReceiveMessageListener {
        void handlerMessage(Message msg);
    }
}
