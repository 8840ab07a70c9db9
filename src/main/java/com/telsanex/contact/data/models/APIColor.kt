/*
 * Holds one color string, used as the theme inside APIResult.
 */
package com.telsanex.contact.data.models

import androidx.annotation.Keep

@Keep
data class APIColor(val color: String)
