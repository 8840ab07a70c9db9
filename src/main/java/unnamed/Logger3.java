package unnamed;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Singleton logger that writes under the tag "AppAuth" through a replaceable LogPlatform.
 */
public final class Logger3 {
    @NonNull
    private final LogPlatform platform;
    private final int minLevel;
    private static Logger3 instance;

    Logger3(@NonNull LogPlatform platform) {
        this.platform = ni3.d(platform);
        // Steps down from ASSERT while the tag is loggable, then adds one. Example: loggable at
        // INFO and above gives a minimum of INFO (4). If even ASSERT is not loggable, the minimum
        // is ASSERT + 1 and everything is dropped.
        int minLevel = Log.ASSERT;

        while (minLevel >= Log.VERBOSE && this.platform.isLoggable("AppAuth", minLevel)) {
            --minLevel;
        }

        this.minLevel = minLevel + 1;
    }

    public static void debug(@Nullable String message, @NonNull Object... args) {
        getInstance().log(Log.DEBUG, null, message, args);
    }

    public static void debugWithThrowable(@NonNull Throwable throwable, @Nullable String message, @NonNull Object... args) {
        getInstance().log(Log.DEBUG, throwable, message, args);
    }

    public static void error(@Nullable String message, @NonNull Object... args) {
        getInstance().log(Log.ERROR, null, message, args);
    }

    public static void errorWithThrowable(@NonNull Throwable throwable, @Nullable String message, @NonNull Object... args) {
        getInstance().log(Log.ERROR, throwable, message, args);
    }

    @NonNull
    public static synchronized Logger3 getInstance() {
        if (instance == null) {
            instance = new Logger3(AndroidLogPlatform.INSTANCE);
        }

        return instance;
    }

    public static void info(@Nullable String message, @NonNull Object... args) {
        getInstance().log(Log.INFO, null, message, args);
    }

    public static void warn(@Nullable String message, @NonNull Object... args) {
        getInstance().log(Log.WARN, null, message, args);
    }

    public void log(int logLevel, @Nullable Throwable throwable, @Nullable String message, @NonNull Object... args) {
        if (minLevel > logLevel) {
            return;
        }

        // Formats only when args are given, so a message containing a literal % with no args is
        // logged unchanged.
        if (args != null && args.length >= 1) {
            message = String.format(message, args);
        }

        if (throwable != null) {
            // The stack trace follows the message on a new line, within a single log entry.
            message = message + "\n" + platform.getStackTraceString(throwable);
        }

        platform.println(logLevel, "AppAuth", message);
    }

    private static final class AndroidLogPlatform implements LogPlatform {
        private static final AndroidLogPlatform INSTANCE = new AndroidLogPlatform();

        @Override
        public boolean isLoggable(@NonNull String logTag, int logLevel) {
            return Log.isLoggable(logTag, logLevel);
        }

        @Override
        public void println(int logLevel, @NonNull String tag, @NonNull String message) {
            Log.println(logLevel, tag, message);
        }

        @NonNull
        @Override
        public String getStackTraceString(@NonNull Throwable throwable) {
            return Log.getStackTraceString(throwable);
        }
    }

    public interface LogPlatform {
        boolean isLoggable(@NonNull String logTag, int logLevel);

        void println(int logLevel, @NonNull String tag, @NonNull String message);

        @NonNull
        String getStackTraceString(@NonNull Throwable throwable);
    }
}
