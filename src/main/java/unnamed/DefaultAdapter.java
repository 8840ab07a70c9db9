/*
 * Concrete ListenerBase subclass that adds and overrides nothing at all.
 */
package unnamed;

public class DefaultAdapter extends ListenerBase {

}
