/*
 * Stand-in for the app's backend, written for this project: a small HTTP server on 127.0.0.1 (JDK
 * com.sun.net.httpserver) that keeps real in-memory state and answers the app's API in its envelope
 * {"body":{"code","msg","response"},"common":{"token"}}. Not the real backend.
 */
package standin.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The HTTP plumbing: API paths below {@link #API_ROOT} are read as the app's request envelope
 * (common.token, body), checked for a session where the endpoint needs one, handed to the endpoint
 * and answered in the app's envelope; other paths (H5 pages, images, downloads) are answered by
 * plain handlers registered by prefix. The areas register their paths in {@link #start()}.
 */
public final class BackendServer {

    /** The API root that the app's Constants.Api_Url points at. */
    public static final String API_ROOT = "/logisticsEE/v1.2.0/";

    /** Session answers the app handles (BaseActivity): token unknown, logged in elsewhere, account gone. */
    public static final int CODE_TOKEN_INVALID = 9100;
    public static final int CODE_LOGGED_IN_ELSEWHERE = 3003;
    public static final int CODE_ACCOUNT_GONE = 9103;

    /** One endpoint of the API. */
    public interface Endpoint {
        Answer handle(Call call) throws Exception;
    }

    /** A plain (non-envelope) handler: H5 pages, stored images, downloads. */
    public interface PlainHandler {
        void handle(HttpExchange exchange, String path) throws IOException;
    }

    private static BackendServer instance;

    private final HttpServer http;
    private final State state = new State();
    private final Map<String, Endpoint> endpoints = new LinkedHashMap<>();
    private final Map<String, Boolean> needsSession = new LinkedHashMap<>();
    private final Map<String, PlainHandler> plain = new LinkedHashMap<>();

    private BackendServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-standin");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::dispatch);
    }

    /**
     * Starts the server once (later calls return the same one) and points the app at it through the
     * system property "ycgj.server".
     */
    public static synchronized BackendServer start() {
        if (instance == null) {
            try {
                BackendServer server = new BackendServer();
                AccountApi.register(server);
                MineApi.register(server);
                MessageApi.register(server);
                VehicleApi.register(server);
                SystemApi.register(server);
                server.startDaemon();
                instance = server;
                System.setProperty("ycgj.server", server.baseUrl());
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in could not start", e);
            }
        }
        return instance;
    }

    /**
     * Starts the server from a daemon thread: its dispatcher thread inherits that, so the server
     * never keeps the JVM alive.
     */
    private void startDaemon() {
        Thread starter = new Thread(http::start, "backend-standin-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The in-memory state, for tests (seeded account, captcha, messages, versions, ...). */
    public State state() {
        return state;
    }

    /** "http://127.0.0.1:PORT" */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Registers an API path relative to {@link #API_ROOT}, e.g. "my/getUserInfo". */
    public void api(String path, boolean session, Endpoint endpoint) {
        endpoints.put(path, endpoint);
        needsSession.put(path, session);
    }

    /** Registers a plain handler for every path that starts with the prefix, e.g. "/item_h5/". */
    public void plain(String prefix, PlainHandler handler) {
        plain.put(prefix, handler);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith(API_ROOT)) {
                answerApi(exchange, path.substring(API_ROOT.length()));
                return;
            }
            for (Map.Entry<String, PlainHandler> e : plain.entrySet()) {
                if (path.startsWith(e.getKey())) {
                    e.getValue().handle(exchange, path);
                    return;
                }
            }
            synchronized (state) {
                state.unknownPaths.add(path);
            }
            System.err.println("backend stand-in: unknown path " + path);
            send(exchange, 404, "text/plain; charset=utf-8", ("no such page: " + path).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void answerApi(HttpExchange exchange, String apiPath) throws IOException {
        byte[] raw = readAll(exchange.getRequestBody());
        Answer answer;
        String token = "";
        synchronized (state) {
            state.requestLog.add(apiPath);
            Endpoint endpoint = endpoints.get(apiPath);
            if (endpoint == null) {
                state.unknownPaths.add(API_ROOT + apiPath);
                System.err.println("backend stand-in: unknown API " + apiPath);
                answer = Answer.error(404, "接口不存在: " + apiPath);
            } else {
                try {
                    Call call = new Call(apiPath, exchange.getRequestURI().getRawQuery(),
                            exchange.getRequestHeaders().getFirst("Content-Type"), raw);
                    answer = null;
                    if (needsSession.get(apiPath)) {
                        answer = resolveSession(call);
                    }
                    if (answer == null) {
                        answer = endpoint.handle(call);
                    }
                    token = answer.token != null ? answer.token : (call.account != null ? call.token : "");
                } catch (JSONException e) {
                    answer = Answer.error(400, "请求格式错误");
                } catch (Exception e) {
                    e.printStackTrace();
                    answer = Answer.error(500, "服务器错误: " + e);
                }
            }
        }
        JSONObject envelope = new JSONObject();
        try {
            JSONObject body = new JSONObject();
            body.put("code", answer.code);
            body.put("msg", answer.msg == null ? "" : answer.msg);
            body.put("response", answer.response == null ? new JSONObject() : answer.response);
            envelope.put("body", body);
            envelope.put("common", new JSONObject().put("token", token));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        send(exchange, 200, "application/json; charset=utf-8", envelope.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Finds the caller's account from its token; answers the app's session codes when there is none. */
    private Answer resolveSession(Call call) {
        String token = call.token;
        if (token == null || token.isEmpty() || !state.tokens.containsKey(token)) {
            return Answer.error(CODE_TOKEN_INVALID, "登录已失效，请重新登录");
        }
        State.Account account = state.accounts.get(state.tokens.get(token));
        if (account == null || account.annulled) {
            return Answer.error(CODE_ACCOUNT_GONE, "账号已注销，请重新登录");
        }
        if (!token.equals(account.token)) {
            return Answer.error(CODE_LOGGED_IN_ELSEWHERE, "您的账号已在其他设备登录，请重新登录");
        }
        call.account = account;
        return null;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
