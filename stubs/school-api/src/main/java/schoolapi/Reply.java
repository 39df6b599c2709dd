package schoolapi;

import com.google.gson.JsonObject;

/** What a handler answers: an HTTP status and a JSON body (or raw bytes for files). */
public final class Reply {
    public final int status;
    public final Object body;
    final byte[] raw;
    final String contentType;

    private Reply(int status, Object body, byte[] raw, String contentType) {
        this.status = status;
        this.body = body;
        this.raw = raw;
        this.contentType = contentType;
    }

    /** 200 with body as JSON (a JsonElement, a Map, a List, or any object Gson can write). */
    public static Reply ok(Object body) {
        return new Reply(200, body, null, null);
    }

    /** 201: the app reads a created record's reply code as 201. */
    public static Reply created(Object body) {
        return new Reply(201, body, null, null);
    }

    public static Reply status(int status, Object body) {
        return new Reply(status, body, null, null);
    }

    /** {"message": message, "code": status} with that status. */
    public static Reply error(int status, String message) {
        JsonObject o = Json.message(status, message);
        return new Reply(status, o, null, null);
    }

    public static Reply bytes(int status, String contentType, byte[] data) {
        return new Reply(status, null, data, contentType);
    }
}
