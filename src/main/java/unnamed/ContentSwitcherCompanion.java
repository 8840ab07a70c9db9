package unnamed;

/**
 * The companion object of elleria.section.sport.ui.view.ContentSwitcher (the switcher is Kotlin
 * compiled to Java): it holds no members; the byte argument is the compiler's constructor marker.
 */
public final class ContentSwitcherCompanion {
    public ContentSwitcherCompanion(byte marker) {
    }
}
