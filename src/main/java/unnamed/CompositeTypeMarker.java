/*
 * Marker interface that declares no members beyond those of BaseSource.
 */
package unnamed;

public interface CompositeTypeMarker extends BaseSource {
}
