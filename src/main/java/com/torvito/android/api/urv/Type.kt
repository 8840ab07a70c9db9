/*
 * Declares a four-value enum; @Keep stops code shrinking from removing or renaming it.
 */
package com.torvito.android.api.urv

import androidx.annotation.Keep

@Keep
enum class Type {
    RATE,
    COMMENT,
    COMMENT_AND_RATE,
    FULL
}
