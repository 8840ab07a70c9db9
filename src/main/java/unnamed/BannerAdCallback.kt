/*
 * Declares a marker type extending SportResultItem that adds no members.
 */
package unnamed

interface BannerAdCallback : SportResultItem
