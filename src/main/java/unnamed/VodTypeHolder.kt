package unnamed

/**
 * The card type of a format's row on the VOD home (BaseVodHomeFragment, VodProgramTypeAdapter): a
 * VOD program card, as VodProgramAdapter shows it.
 */
typealias VodTypeHolder = VodProgramAdapter
