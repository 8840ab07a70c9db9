/*
 * Supplies a Locale by integer index, plus one untyped item.
 */
package unnamed;

import java.util.Locale;

interface LocaleSource {

    public Locale get(int index);

    public Object getItem();

}
