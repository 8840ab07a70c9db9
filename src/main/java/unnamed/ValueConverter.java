/*
 * Converts between a mapped type and a persisted type, exposing both classes and a persisted size.
 */
package unnamed;

public interface ValueConverter<A, B> {

    A convertToMapped(Class<? extends A> type, B value);

    B convertToPersisted(A value);

    Class<A> getMappedType();

    Class<B> getPersistedType();

    Integer getPersistedSize();
}
