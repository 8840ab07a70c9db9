/*
 * Declares a two-value enum; @Keep stops code shrinking from removing or renaming it.
 */
package com.torvito.android.api.urv

import androidx.annotation.Keep

@Keep
enum class Brand {
    CAC,
    TEL
}
