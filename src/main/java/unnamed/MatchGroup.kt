/*
 * Data holder that pairs a matched string value with its MatchRange.
 */
package unnamed

data class MatchGroup(val value:String, val range: MatchRange)
