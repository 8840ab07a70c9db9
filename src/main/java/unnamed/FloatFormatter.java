/*
 * Turns a float value into its display string for output.
 */
package unnamed;

public interface FloatFormatter {
	public String format(float value);
}
