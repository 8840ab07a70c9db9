/*
 * Holds one nullable color string, used as APIResult's theme.
 */
package tv.zenbetix.contact.data.models

data class APIColor(val color: String?)
