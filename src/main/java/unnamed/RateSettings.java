/*
 * Exposes an enabled flag, a ratio and a limit, and lets callers set the limit.
 */
package unnamed;

public interface RateSettings {

    boolean isEnabled();

    int getLimit();

    void setLimit(Integer limit);

    double getRatio();
}
