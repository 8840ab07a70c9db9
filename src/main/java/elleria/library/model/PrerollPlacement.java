/*
 * Pairs an optional ima config with an optional freewheel config for one preroll placement. Either
 * or both may be null, and nothing here picks between them. The empty constructor routes through
 * the masked one with mask 3, leaving both null.
 */
package elleria.library.model;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Keep
public final class PrerollPlacement {
    @Nullable
    public final PrerollFreewheelConfig freewheel;
    @Nullable
    public final PrerollImaConfig ima;

    public PrerollPlacement() {
        this((PrerollImaConfig) null, (PrerollFreewheelConfig) null, 3, (DefaultConstructorMarker) null);
    }

    /**
     * Arguments come ima first and freewheel second, the reverse of the field declaration order.
     */
    public PrerollPlacement(@Nullable PrerollImaConfig prerollImaConfig,
                            @Nullable PrerollFreewheelConfig prerollFreewheelConfig) {
        this.ima = prerollImaConfig;
        this.freewheel = prerollFreewheelConfig;
    }

    @Nullable
    public final PrerollFreewheelConfig getFreewheel() {
        return this.freewheel;
    }

    @Nullable
    public final PrerollImaConfig getIma() {
        return this.ima;
    }

    /**
     * Mask bit 1 nulls the ima argument and bit 2 nulls the freewheel argument. Mask 1 therefore
     * keeps only freewheel.
     */
    public PrerollPlacement(PrerollImaConfig prerollImaConfig, PrerollFreewheelConfig prerollFreewheelConfig, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? null : prerollImaConfig, (i & 2) != 0 ? null : prerollFreewheelConfig);
    }
}
