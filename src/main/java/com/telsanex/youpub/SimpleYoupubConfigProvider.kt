/*
 * Gives CastStatus implementers defaults: getUserAgent returns null and initialize does nothing
 * with the context.
 */
package com.telsanex.youpub

import android.content.Context
import unnamed.CastStatus

abstract class SimpleYoupubConfigProvider : CastStatus {
    override fun getUserAgent(context: Context): String? {
        return null
    }

    override fun initialize(context: Context) {
    }
}
