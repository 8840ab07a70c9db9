package unnamed;

/**
 * Result of a load from an API, as the view models hand it to their screens: the data (null until
 * loaded), whether it succeeded, and else the HTTP code, message, error and exception; loading
 * while the request runs. handled marks a result whose error a screen has already shown.
 */
public class Resource<T> {

    /** The loaded data; {@link #getData()} and {@link #setData(Object)} read and write it too. */
    public T Data;

    public boolean success;

    /** Whether the answer was usable (as success, for the screens that read status). */
    public boolean status;

    public boolean isLoading;

    public boolean handled;

    public int code;

    public String message;

    public String error;

    public Throwable throwable;

    public Resource() {
    }

    public Resource(T data) {
        this.Data = data;
        this.success = true;
        this.status = true;
    }

    public T getData() {
        return Data;
    }

    public void setData(T data) {
        this.Data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isSuccessful() {
        return success;
    }
}
