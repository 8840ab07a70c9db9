/*
 * Three render modes, with ordinals in declaration order.
 */
package unnamed

public enum class RenderMode {    
    RENDER_OVERRIDE, RENDER_OPEN, RENDER_OPEN_OVERRIDE
}
