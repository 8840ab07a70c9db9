/*
 * Names a Flow2 of T as a repository without adding any members.
 */
package unnamed

interface GenericRepository<T> : Flow2<T>
