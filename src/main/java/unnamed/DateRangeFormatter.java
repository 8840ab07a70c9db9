package unnamed;

/**
 * Titles of the television day screens: the formatted day ("tomorrow", "friday 3 may") with a
 * capital first letter.
 */
public final class DateRangeFormatter {

    private DateRangeFormatter() {
    }

    public static String formatTitle(String day) {
        return StringUtils.capitalize(day);
    }
}
