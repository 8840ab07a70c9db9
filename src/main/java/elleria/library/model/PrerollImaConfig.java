/*
 * Immutable holder for an optional ad URL and an optional timeout, both nullable. The empty
 * constructor passes mask 3 to the masked constructor, which sets both fields to null.
 */
package elleria.library.model;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Keep
public final class PrerollImaConfig {
    @Nullable
    public final Float timeoutInMs;
    @Nullable
    public final String url;

    public PrerollImaConfig() {
        this((String) null, (Float) null, 3, (DefaultConstructorMarker) null);
    }

    public PrerollImaConfig(@Nullable String url, @Nullable Float timeoutInMs) {
        this.url = url;
        this.timeoutInMs = timeoutInMs;
    }

    @Nullable
    public final Float getTimeoutInMs() {
        return this.timeoutInMs;
    }

    @Nullable
    public final String getUrl() {
        return this.url;
    }

    /**
     * Each set bit of i drops the matching argument: bit 1 nulls url and bit 2 nulls timeoutInMs.
     * For example, mask 3 gives two nulls, and mask 2 keeps url but nulls the timeout.
     */
    public PrerollImaConfig(String url, Float timeoutInMs, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? null : url, (i & 2) != 0 ? null : timeoutInMs);
    }
}
