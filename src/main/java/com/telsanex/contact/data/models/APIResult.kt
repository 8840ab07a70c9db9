/*
 * Form data from getForm: app identity, label, theme and messages.
 */
package com.telsanex.contact.data.models

import androidx.annotation.Keep

@Keep
data class APIResult(
  val appId: String,
  val app: String,
  val label: String,
  val theme: APIColor,
  val messages: List<String>,
)
