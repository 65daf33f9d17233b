package com.quabetor.ycgj.component.commonutils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that hands its messages to a listener it holds weakly, so a pending
 * message does not keep a finished screen alive.
 */
public class HandlerUtils {

    public static class HandlerHolder extends Handler {

        private final WeakReference<OnReceiveMessageListener> listenerRef;

        public HandlerHolder(OnReceiveMessageListener listener) {
            // Bound to the main looper, so messages run on the main thread whichever thread builds
            // the handler.
            super(Looper.getMainLooper());
            // The caller must keep its own strong reference to the listener; once it is collected,
            // messages are dropped.
            listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void handleMessage(Message msg) {
            OnReceiveMessageListener listener = listenerRef.get();
            if (listener != null) {
                listener.handlerMessage(msg);
            }
        }
    }

    public interface OnReceiveMessageListener {
        void handlerMessage(Message msg);
    }
}
