/*
 * A stand-in for the DSBridge JavaScript bridge library (wendu.dsbridge), written for this project.
 * DWebView is the X5 web view plus the bridge: objects added with addJavascriptObject answer the
 * page's calls "namespace.method" through their @JavascriptInterface methods, and callHandler calls
 * the page's own handlers. No JavaScript engine runs on this host, so the page's side of the bridge
 * is played through callFromPage (the call a page's bridge script makes) and answerHandlerCall (a
 * page handler's answer to callHandler); getHandlerCalls shows what was sent to the page.
 */
package wendu.dsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DWebView extends WebView {
    private static final String TAG = "DWebView";
    /** Name of the entry object that the page's bridge script calls. */
    private static final String BRIDGE_NAME = "_dsbridge";
    /** Namespace of the bridge's own methods that the page's script calls. */
    private static final String INNER_NAMESPACE = "_dsb";

    private final Map<String, Object> javaScriptObjects = new HashMap<>();
    private final List<HandlerCall> handlerCalls = new ArrayList<>();
    private final Map<String, Object> lastAnswers = new HashMap<>();
    private int lastCallId = 0;

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(new BridgeEntry(), BRIDGE_NAME);
        // Only returnValue is served under _dsb here. DSBridge also answers other inner calls,
        // such as hasNativeMethod, and these fail here as unregistered methods.
        javaScriptObjects.put(INNER_NAMESPACE, new InnerJavascriptObject());
    }

    /**
     * Keeps object so that the page reaches its @JavascriptInterface methods as
     * "namespace.method" (just "method" when namespace is empty). A later object under the same
     * namespace replaces the earlier one.
     */
    public void addJavascriptObject(Object object, String namespace) {
        if (object == null) {
            return;
        }
        synchronized (javaScriptObjects) {
            javaScriptObjects.put(namespace == null ? "" : namespace, object);
        }
    }

    /**
     * Calls the page's handler method with args; handler gets the page's answer. Without a
     * script engine the call is kept (see getHandlerCalls) until answerHandlerCall answers it.
     */
    public <T> void callHandler(String method, Object[] args, OnReturnValue<T> handler) {
        HandlerCall call;
        synchronized (handlerCalls) {
            call = new HandlerCall(++lastCallId, method, args, handler);
            handlerCalls.add(call);
        }
        Log.i(TAG, "callHandler " + method + " " + call.getArgsJson());
    }

    /**
     * The call a page makes with dsBridge.call(method, arg). method is "namespace.method";
     * jsonArg is the argument as JSON text (an object, "\"text\"", a number) or null for none.
     * The registered object's method (arg) or (arg, CompletionHandler) runs on this thread.
     * Returns what the page receives: a sync method's return value, or an async method's answer
     * if it came before the method returned (null otherwise; see lastAnswerTo for later ones).
     * Throws IllegalArgumentException when no such method is registered, and rethrows what the
     * method threw.
     */
    public String callFromPage(String method, String jsonArg) {
        PageCall call = dispatch(method, parseArgument(jsonArg));
        if (call.failure instanceof RuntimeException) {
            throw (RuntimeException) call.failure;
        }
        if (call.failure instanceof Error) {
            throw (Error) call.failure;
        }
        if (call.failure != null) {
            throw new IllegalStateException(method + " failed", call.failure);
        }
        return call.answerText();
    }

    /**
     * The latest answer the page received for a call of method (as named in callFromPage),
     * including answers that async methods gave after callFromPage returned; null if none.
     */
    public String lastAnswerTo(String method) {
        synchronized (lastAnswers) {
            return textOf(lastAnswers.get(method));
        }
    }

    /** The calls sent to the page with callHandler, oldest first. */
    public List<HandlerCall> getHandlerCalls() {
        synchronized (handlerCalls) {
            return new ArrayList<>(handlerCalls);
        }
    }

    /**
     * Answers the oldest unanswered callHandler call of method with value, as the page's handler
     * would; returns false if there is none.
     */
    public boolean answerHandlerCall(String method, Object value) {
        HandlerCall target = null;
        synchronized (handlerCalls) {
            for (HandlerCall call : handlerCalls) {
                if (!call.answered && call.method.equals(method)) {
                    target = call;
                    break;
                }
            }
        }
        return target != null && target.answer(value);
    }

    private boolean answerHandlerCall(int id, Object value) {
        HandlerCall target = null;
        synchronized (handlerCalls) {
            for (HandlerCall call : handlerCalls) {
                if (call.id == id) {
                    target = call;
                    break;
                }
            }
        }
        return target != null && target.answer(value);
    }

    private PageCall dispatch(String methodName, Object arg) {
        PageCall call = new PageCall(methodName);
        int dot = methodName.lastIndexOf('.');
        String namespace = dot < 0 ? "" : methodName.substring(0, dot);
        String name = methodName.substring(dot + 1);
        Object target;
        synchronized (javaScriptObjects) {
            target = javaScriptObjects.get(namespace);
        }
        Method method = target == null ? null
                : findMethod(target.getClass(), name, Object.class, CompletionHandler.class);
        boolean async = method != null;
        if (target != null && !async) {
            method = findMethod(target.getClass(), name, Object.class);
        }
        if (method == null) {
            call.failure = new IllegalArgumentException("no @JavascriptInterface method " + name
                    + "(Object[, CompletionHandler]) in namespace \"" + namespace + "\"");
            Log.e(TAG, call.failure.getMessage());
            return call;
        }
        try {
            method.setAccessible(true);
            if (async) {
                method.invoke(target, arg, call);
            } else {
                call.complete(method.invoke(target, arg));
            }
        } catch (InvocationTargetException e) {
            call.failure = e.getCause();
            Log.e(TAG, "call " + methodName + " failed", e.getCause());
        } catch (IllegalAccessException e) {
            call.failure = e;
        }
        return call;
    }

    private static Method findMethod(Class<?> type, String name, Class<?>... parameterTypes) {
        try {
            Method method = type.getMethod(name, parameterTypes);
            return method.isAnnotationPresent(JavascriptInterface.class) ? method : null;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private static Object parseArgument(String jsonArg) {
        if (jsonArg == null) {
            return null;
        }
        try {
            return new JSONTokener(jsonArg).nextValue();
        } catch (JSONException e) {
            return jsonArg;
        }
    }

    private static String textOf(Object value) {
        return value == null || value == JSONObject.NULL ? null : String.valueOf(value);
    }

    /** One page call; as the async methods' handler it keeps the first answer, as the page does. */
    private class PageCall implements CompletionHandler<Object> {
        final String method;
        Throwable failure;
        private boolean answered;
        private Object answer;

        PageCall(String method) {
            this.method = method;
        }

        @Override
        public void complete(Object retValue) {
            synchronized (this) {
                if (answered) {
                    Log.i(TAG, method + " answered again, the page ignores: " + retValue);
                    return;
                }
                answered = true;
                answer = retValue;
            }
            synchronized (lastAnswers) {
                lastAnswers.put(method, retValue);
            }
        }

        synchronized boolean isAnswered() {
            return answered;
        }

        synchronized String answerText() {
            return textOf(answer);
        }
    }

    /** A call to a page handler made with callHandler. */
    public static final class HandlerCall {
        public final int id;
        public final String method;
        private final Object[] args;
        private final OnReturnValue<?> handler;
        private boolean answered;

        HandlerCall(int id, String method, Object[] args, OnReturnValue<?> handler) {
            this.id = id;
            this.method = method;
            this.args = args == null ? new Object[0] : args.clone();
            this.handler = handler;
        }

        public Object[] getArgs() {
            return args.clone();
        }

        /** The arguments as the page receives them, a JSON array. */
        public String getArgsJson() {
            JSONArray array = new JSONArray();
            for (Object arg : args) {
                array.put(arg);
            }
            return array.toString();
        }

        public synchronized boolean isAnswered() {
            return answered;
        }

        @SuppressWarnings("unchecked")
        boolean answer(Object value) {
            synchronized (this) {
                if (answered) {
                    return false;
                }
                answered = true;
            }
            if (handler != null) {
                ((OnReturnValue<Object>) handler).onValue(value);
            }
            return true;
        }
    }

    /** The entry object the page's bridge script calls: argStr is {"data": argument}. */
    private class BridgeEntry {
        @JavascriptInterface
        public String call(String methodName, String argStr) {
            Object arg = null;
            try {
                arg = new JSONObject(argStr).opt("data");
            } catch (JSONException | NullPointerException e) {
                Log.w(TAG, "argument of " + methodName + " is not {\"data\": ...}: " + argStr);
            }
            // Here the reply's "data" carries an async method's answer if it came before the
            // method returned. DSBridge instead returns "" for async methods and sends the answer
            // to the page callback named in the argument's _dscbstub, which this stub ignores.
            PageCall call = dispatch(methodName, arg);
            JSONObject reply = new JSONObject();
            try {
                reply.put("code", call.failure == null ? 0 : -1);
                reply.put("data", call.failure == null && call.isAnswered() ? call.answerText() : "");
            } catch (JSONException e) {
                Log.e(TAG, "reply", e);
            }
            return reply.toString();
        }
    }

    /** The bridge's own methods for the page: a page handler answers callHandler here. */
    private class InnerJavascriptObject {
        @JavascriptInterface
        public void returnValue(Object arg) {
            if (arg instanceof JSONObject) {
                JSONObject answer = (JSONObject) arg;
                // The answer's "complete" flag is ignored, so each call takes one answer only.
                // DSBridge keeps the handler for further answers until complete is true.
                answerHandlerCall(answer.optInt("id", -1), answer.opt("data"));
            }
        }
    }
}
