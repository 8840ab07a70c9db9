package unnamed;

/**
 * One value that may be absent: an account setting as the API returns it under its key
 * ({"value": ...}), or a configuration value.
 */
public class Setting<T> {

    public T value;

    public Setting() {
    }
}
