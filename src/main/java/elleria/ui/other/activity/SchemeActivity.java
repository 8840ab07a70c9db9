/*
 * Accepts only the exact, case-sensitive schemes tl, elleria-android and elleria.
 */
package elleria.ui.other.activity;

public class SchemeActivity extends BaseSchemeActivity {

    @Override
    final boolean matchesScheme(String scheme) {
        return scheme.equals("tl") || scheme.equals("elleria-android") || scheme.equals("elleria");
    }
}
