package unnamed;

/**
 * Wrapper for a {@link Format} value.
 */
public final class ValueHolder2 {

  /**
   * The wrapped value.
   */
  public Format value;

}
