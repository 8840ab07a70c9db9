/*
 * Plain holder of nullable app identity, label, theme color and messages.
 */
package tv.zenbetix.contact.data.models

data class APIResult(val appId: String?, val app: String?, val label: String?, val theme: APIColor?, val messages: List<String>?)
