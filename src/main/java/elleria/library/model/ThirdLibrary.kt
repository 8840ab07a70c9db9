/*
 * Holds optional name, description, author and link; @Keep stops shrinking from removing it.
 */
package elleria.library.model

import androidx.annotation.Keep

@Keep
data class ThirdLibrary(
        val name: String? = null,
        val description: String? = null,
        val author: String? = null,
        val link: String? = null
)
