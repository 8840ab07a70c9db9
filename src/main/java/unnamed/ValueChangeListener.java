/*
 * Callback receiving a key together with its new boolean value.
 */
package unnamed;

public interface ValueChangeListener {

    void onValueChanged(String key, boolean value);

}
