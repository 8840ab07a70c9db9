/*
 * Holds the current consent settings, starting from ConsentSettingsModel.default(), and replaces
 * them only through configureType. Each call seeds a ConsentSettingsBuilder with the current
 * settings, runs the caller's block on it, and stores the built result, so successive calls build
 * on one another. configureFlags folds eight booleans into a type with ConsentFlagsHelper.or, then
 * takes the same path.
 */
package unnamed

class ConsentSettings {
    var settings: ConsentSettingsModel.ConsentSettingsData =
        ConsentSettingsModel.default()
        private set

    fun configureType(type: Int, f: ConsentSettingsBuilder.() -> Unit) {
        // Zero is rejected before any builder is made, leaving settings unchanged.
        if (type == 0) throw IllegalArgumentException("A type is required")
        settings =
            ConsentSettingsBuilder(type, settings)
                .let {
                    f.invoke(it)
                    it.build()
                }
    }

    fun configureFlags(
        purposes: Boolean = false,
        partners: Boolean = false,
        access: Boolean = false,
        callAnalytics: Boolean = false,
        contextual: Boolean = false,
        geoLocation: Boolean = false,
        profilingTargeting: Boolean = false,
        trustedAuth: Boolean = false,
        f: ConsentSettingsBuilder.() -> Unit
    ) {
        configureType(
            ConsentFlagsHelper.or(
                purposes,
                partners,
                access,
                callAnalytics,
                contextual,
                geoLocation,
                profilingTargeting,
                trustedAuth
            ), f
        )
    }

}
