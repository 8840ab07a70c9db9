/*
 * Binds a value source, returning a binder, and exposes the bound value.
 */
package unnamed;

public interface ValueBinder extends CompositeTypeMarker {

    ValueBinder bindSource(ValueSource valueSource);

    BoundValue getValue();

}
