/*
 * Interface exposing a name, with a nested enum of three receiver kinds.
 */
package unnamed

public interface Named {
    public val name: String
    public enum class ReceiverKind {        
        INSTANCE, EXTENSION_RECEIVER, VALUE    
    }
}
