package unnamed;

/**
 * Envelope of the Prisma API answers: the payload is under "data". success, error and code are
 * set by the request helper from the HTTP exchange, not read from the body.
 */
public class PrismaResponse<T> {

    public T data;

    public transient boolean success;

    public transient String error;

    public transient int code;

    public T getData() {
        return data;
    }

    public T getResult() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }
}
