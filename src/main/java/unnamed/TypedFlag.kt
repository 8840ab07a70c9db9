package unnamed

/**
 * Bundle together a Flag plus types info
 */
class TypedFlag(private val type: Style, private val enabled: Boolean) {

  fun getEnabled(): Boolean {
    return enabled
  }

  fun getType(): Style {
    return type
  }
}
