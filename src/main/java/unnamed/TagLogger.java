/*
 * Logs to one Android tag and prefixes each message with the bracketed sub-tags. The constructor
 * probes Log.isLoggable once to find the lowest enabled level, which debug then checks, while
 * print logs at INFO with no level check.
 */
package unnamed;

import android.util.Log;

import androidx.annotation.RecentlyNonNull;

import java.util.Locale;

public class TagLogger {

    private final String prefix;
    private final String tag;
    private final int minLevel;

    public TagLogger(@RecentlyNonNull String tag, @RecentlyNonNull String... subTags) {
        this(tag, formatTags(subTags));
    }

    private static String formatTags(@RecentlyNonNull String... subTags) {
        // No sub-tags give an empty prefix, while sub-tags "net" and "io" give "[net,io] ".
        if (subTags.length == 0) {
            return "";
        } else {
            StringBuilder prefix=new StringBuilder();
            prefix.append('[');
            for (String subTag : subTags) {
                // A length above 1 means a sub-tag already follows the opening bracket, so a comma
                // goes before the next one.
                if(prefix.length() > 1){
                    prefix.append(",");
                }
                prefix.append(subTag);
            }
            prefix.append(']');
            prefix.append(' ');
            return prefix.toString();
        }
    }

    public void debug(@RecentlyNonNull String message, Object... args) {
        if (isLoggable(Log.DEBUG)) {
            Log.d(tag, formatMessage(message, args));
        }
    }

    public void print(@RecentlyNonNull String message, Object... args) {
        Log.i(tag, formatMessage(message, args));
    }

    @RecentlyNonNull
    protected String formatMessage(@RecentlyNonNull String message, Object... args) {
        // Without arguments the message is used literally, so a lone % in it is not treated as a
        // format specifier.
        if(args != null && args.length > 0){
            message = String.format(Locale.US, message, args);
        }
        return prefix.concat(message);
    }

    public boolean isLoggable(int level) {
        return minLevel <= level;
    }


    private TagLogger(@RecentlyNonNull String tag, @RecentlyNonNull String prefix) {
        this.prefix = prefix;
        this.tag = tag;
        new LogTag(tag);
        // Lowest log level (VERBOSE..ASSERT) enabled for the tag; 8 if none is.
        int i = 2;
        while (7 >= i && !Log.isLoggable(this.tag, i)) {
            i++;
        }
        // For example, if the tag is loggable from INFO (4), minLevel is 4 and debug messages are
        // skipped.
        this.minLevel = i;
    }
}
