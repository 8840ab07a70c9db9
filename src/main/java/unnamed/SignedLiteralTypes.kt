/*
 * Returns a list of four values, each obtained from a separate call on o().
 */
package unnamed

fun rr2.allSignedLiteralTypes():
    Collection<ja2> {
        return listOf<fq4>(
            o().F(),
            o().H(),
            o().t(),
            o().V()
        )
    }
