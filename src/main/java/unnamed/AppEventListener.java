/*
 * Declares a deprecated callback that receives an event name and an info string.
 */
package unnamed;

@Deprecated
public interface AppEventListener {
    void onAppEvent(String name, String info);
}
