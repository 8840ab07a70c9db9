package unnamed;

/**
 * Logging sink with one method per log level.
 */
public interface Logger4 {

    //Info
    void info(String source, String message, Object... params);

    //Debug
    void debug(String source, String message, Object... params);

    //Error
    void error(Throwable throwable, String source, String message, Object... params);

    //Warn
    void warn(Throwable throwable, String source, String message, Object... params);

    //Trace
    void trace(String source, String message, Object... params);

    //Fatal
    void fatal(String source, String message, Object... params);
}
