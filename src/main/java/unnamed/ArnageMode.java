/*
 * Two modes, VALUES and SELECT, with no behaviour attached.
 */
package unnamed;

public enum ArnageMode {
    VALUES,
    SELECT
}
