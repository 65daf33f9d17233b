/*
 * Stand-in for the app's backend, written for this project: what an endpoint answers; the server
 * wraps it in the app's envelope {"body":{"code","msg","response"},"common":{"token"}}.
 */
package standin.backend;

import org.json.JSONObject;

/** code 1 is success; any other code is an error shown with msg. */
public final class Answer {

    public final int code;
    public final String msg;
    public final JSONObject response;
    /** The token to send in common.token; null keeps the caller's session token. */
    public String token;

    private Answer(int code, String msg, JSONObject response) {
        this.code = code;
        this.msg = msg;
        this.response = response;
    }

    public static Answer ok(JSONObject response) {
        return new Answer(1, "成功", response);
    }

    public static Answer ok(String msg, JSONObject response) {
        return new Answer(1, msg, response);
    }

    public static Answer error(int code, String msg) {
        return new Answer(code, msg, null);
    }

    public Answer withToken(String token) {
        this.token = token;
        return this;
    }
}
