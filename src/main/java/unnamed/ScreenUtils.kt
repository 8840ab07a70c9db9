package unnamed

/** The screen size checks (isLargeScreen...), which ConnectivityUtils holds. */
typealias ScreenUtils = ConnectivityUtils
