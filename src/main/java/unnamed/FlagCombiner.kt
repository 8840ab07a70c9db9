/*
 * Builds an Int bit mask by OR-ing together the ContentType value of each content kind whose flag
 * is true.
 */
@file:JvmName("FlagCombiner")

package unnamed

/**
 * Because OR is order-independent, checking natureRadio last does not change the result. For
 * example, news and music true gives news() or music(), and all flags false gives 0.
 */
fun combine(
    isTypeNews: Boolean,
    isTypeEvent: Boolean,
    isTypeMovie: Boolean,
    isTypeTelevision: Boolean,
    isTypeNatureRadio: Boolean,
    isTypeDownload: Boolean,
    isTypeMusic: Boolean,
    isTypeRadioCountry: Boolean
): Int {
    var combinedSeed = 0
    if (isTypeNews) {
        combinedSeed = combinedSeed or ContentType.news()
    }
    if (isTypeEvent) {
        combinedSeed = combinedSeed or ContentType.event()
    }
    if (isTypeMovie) {
        combinedSeed = combinedSeed or ContentType.movie()
    }
    if (isTypeTelevision) {
        combinedSeed = combinedSeed or ContentType.television()
    }
    if (isTypeDownload) {
        combinedSeed = combinedSeed or ContentType.download()
    }
    if (isTypeMusic) {
        combinedSeed = combinedSeed or ContentType.music()
    }
    if (isTypeRadioCountry) {
        combinedSeed = combinedSeed or ContentType.radioCountry()
    }
    if (isTypeNatureRadio) {
        combinedSeed = combinedSeed or ContentType.natureRadio()
    }
    return combinedSeed
}
