/*
 * Adds no members to BaseObserver and only names a distinct type.
 */
package unnamed

interface DrawerBadgeObserver : BaseObserver
