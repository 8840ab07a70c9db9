/*
 * Holds an optional zone id for a preroll placement. The no-argument constructor goes through the
 * masked constructor with bit 1 set, so zoneId ends up null.
 */
package elleria.library.model;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Keep
public final class PrerollFreewheelConfig {
    @Nullable
    public final Integer zoneId;

    public PrerollFreewheelConfig() {
        this((Integer) null, 1, (DefaultConstructorMarker) null);
    }

    public PrerollFreewheelConfig(@Nullable Integer zoneId) {
        this.zoneId = zoneId;
    }

    @Nullable
    public final Integer getZoneId() {
        return this.zoneId;
    }

    /**
     * When bit 1 of i is set, the zoneId argument is ignored and null is stored instead.
     */
    public PrerollFreewheelConfig(Integer zoneId, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? null : zoneId);
    }
}
