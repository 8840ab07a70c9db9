/*
 * Joins the ContextProvider and ElementSink contracts into one interface for E elements.
 */
package unnamed

interface EntryCollection<E> : ContextProvider, ElementSink<E>
