/*
 * Exposes a player's active, visible and attached state plus its options, controller and renderer.
 */
package unnamed;

public interface PlayerStateProvider extends BaseState {

  boolean isActive();

  boolean isVisible();

  Options getOptions();

  boolean isAttached();

  Controller getController();

  Renderer getRenderer();

}
