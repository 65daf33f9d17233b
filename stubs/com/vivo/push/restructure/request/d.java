/*
 * A stand-in for the phone maker's push SDK (com.vivo.push), written for this project: only what
 * com/vivo/push/d/c.java and e.java use, so that their "check the push state" tasks run.
 * The request dispatcher: runs each queued request on a worker thread and hands its result to the
 * request's callback, or onFailure(CODE_TIMEOUT) when it takes longer than the request allows.
 */
package com.vivo.push.restructure.request;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class d {

    /** The request gave no result within its time. */
    public static final int CODE_TIMEOUT = 1003;
    /** The request failed. */
    public static final int CODE_FAILED = 1004;

    private static final d INSTANCE = new d();

    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "push-request");
            thread.setDaemon(true);
            return thread;
        }
    });

    private d() {
    }

    public static d a() {
        return INSTANCE;
    }

    /** Queues task; its callback is called on a worker thread. */
    public <T> void a(final b<T> task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Future<T> future = executor.submit(task.request::execute);
                T result;
                try {
                    result = future.get(task.timeoutMillis, TimeUnit.MILLISECONDS);
                } catch (TimeoutException e) {
                    future.cancel(true);
                    task.callback.onFailure(CODE_TIMEOUT);
                    return;
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    task.callback.onFailure(CODE_FAILED);
                    return;
                } catch (Exception e) {
                    task.callback.onFailure(CODE_FAILED);
                    return;
                }
                task.callback.onResult(result);
            }
        });
    }
}
