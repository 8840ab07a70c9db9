package unnamed

/**
 * Declares no members of its own; everything comes from FlagProvider.
 */
interface FeatureFlag : FlagProvider
