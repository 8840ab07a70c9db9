package unnamed;

/**
 * One value that may be absent: an account setting as the API returns it under its key
 * ({"value": ...}), or a configuration value.
 */
public class Setting<T> {

    public T value;

    public Setting() {
    }

    private Setting(T value) {
        this.value = value;
    }

    public static <T> Setting<T> of(T value) {
        if (value == null) {
            throw new NullPointerException("value");
        }
        return new Setting<>(value);
    }

    public static <T> Setting<T> ofNullable(T value) {
        return new Setting<>(value);
    }

    public T get() {
        return value;
    }

    public boolean isPresent() {
        return value != null;
    }
}
