/*
 * Joins ContextProvider and ItemSource for items of type T, adding no members.
 */
package unnamed

interface ListItem2<T> : ContextProvider, ItemSource<T>
