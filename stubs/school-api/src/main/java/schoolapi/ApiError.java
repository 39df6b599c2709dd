package schoolapi;

/**
 * Thrown by a handler to answer with an error: the reply is {"message": ..., "code": status}
 * with that HTTP status, the shape the app's response classes read (message, code).
 */
public final class ApiError extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public final int status;

    public ApiError(int status, String message) {
        super(message);
        this.status = status;
    }

    public static ApiError notFound(String message) {
        return new ApiError(404, message);
    }

    /** No or unknown Authorization token. */
    public static ApiError unauthenticated() {
        return new ApiError(401, "Unauthenticated.");
    }

    public static ApiError forbidden(String message) {
        return new ApiError(403, message);
    }

    /** A missing or bad field. */
    public static ApiError invalid(String message) {
        return new ApiError(422, message);
    }
}
