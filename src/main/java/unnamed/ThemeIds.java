/*
 * Holds two pairs of integer constants, start and end ids for theme attributes and theme styles.
 */
package unnamed;

public final class ThemeIds {
    public static final int themeAttrStart = 2130969614;
    public static final int themeAttrEnd = 2130969615;

    public static final int themeStyleStart = 2130969922;
    public static final int themeStyleEnd = 2130969923;
}
