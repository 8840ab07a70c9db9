/*
 * Formats log messages from printf-style arguments plus an optional bracketed prefix. Verbose
 * calls first pass isLoggable; the other levels format without that check. The prefix is shared
 * state set through setPrefix and read on every format.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;

import java.util.Locale;

public class GmsLogger {
    private final String tag;
    /**
     * True when the tag has at most 23 characters; fixed at construction.
     */
    private final boolean tagFitsLimit;
    private boolean forceLogging;
    /**
     * Holds the already wrapped "[name] " text, or null when no prefix is set.
     */
    private String prefix;

    public GmsLogger(String tag) {
        this(tag, false);
    }

    /**
     * Formats only when arguments are given, so a message with a literal % and no arguments is
     * left as is; a non-empty prefix is then prepended, e.g. prefix "[net] " and message "ok" give
     * "[net] ok".
     */
    private final String formatMessage(String message, Object... args) {
        if (args.length != 0) {
            message = String.format(Locale.ROOT, message, args);
        }
        if (!TextUtils.isEmpty(this.prefix)) {
            String prefixValue = String.valueOf(this.prefix);
            String messageValue = String.valueOf(message);
            // An empty message yields just the prefix.
            message = messageValue.length() != 0 ? prefixValue.concat(messageValue) : new String(prefixValue);
        }
        return message;
    }

    // Tags longer than 23 characters are never checked with Log.isLoggable
    private final boolean isLoggable() {
        // forceLogging skips both the tag length check and the isLoggable check.
        return forceLogging || (tagFitsLimit && Log.isLoggable(tag, Log.DEBUG));
    }

    /**
     * Wraps a non-empty name as "[name] " with a trailing space, e.g. "sync" becomes "[sync] ";
     * null or empty clears the prefix.
     */
    public final void setPrefix(final String prefix) {
        String formattedPrefix = null;
        if (!TextUtils.isEmpty(prefix)) {
            formattedPrefix = String.format("[%s] ", prefix);
        }
        this.prefix = formattedPrefix;
    }

    public void logDebug(String message, Object... args) {
    }

    public void logError(String message, Object... args) {
        this.formatMessage(message, args);
    }

    public void logErrorThrowable(Throwable tr, String message, Object... args) {
        this.formatMessage(message, args);
    }

    public void logInfo(String message, Object... args) {
        this.formatMessage(message, args);
    }

    public void logVerbose(String message, Object... args) {
        if (!isLoggable()) {
            return;
        }
        this.formatMessage(message, args);
    }

    public void logVerboseThrowable(Throwable tr, String message, Object... args) {
        if (!isLoggable()) {
            return;
        }
        this.formatMessage(message, args);
    }

    public void logWarn(String message, Object... args) {
        this.formatMessage(message, args);
    }

    public void logWarnThrowable(Throwable tr, String message, Object... args) {
        this.formatMessage(message, args);
    }

    /**
     * Rejects a null or empty tag before storing it; tagFitsLimit is computed once here, e.g. a
     * 24-character tag gives false.
     */
    private GmsLogger(String tag, boolean enabled) {
        Preconditions.checkNotEmpty(tag, "The log tag cannot be null or empty.");
        this.tag = tag;
        this.tagFitsLimit = (tag.length() <= 23);
        this.forceLogging = false;
    }
}
