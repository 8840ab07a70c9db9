/*
 * Puts an Android LocaleList behind the LocaleSource interface, passing index lookups, hashing and
 * text straight to it; equals compares the wrapped list with whatever the other LocaleSource
 * returns from getItem.
 */
package unnamed;

import android.os.LocaleList;

import java.util.Locale;

final class LocaleListWrapper implements LocaleSource {
    private final LocaleList impl;

    LocaleListWrapper(LocaleList localeList) {
        this.impl = localeList;
    }

    @Override
    public Object getItem() {
        return impl;
    }

    @Override
    public boolean equals(Object obj) {
        return this.impl.equals(((LocaleSource) obj).getItem());
    }

    @Override
    public Locale get(int i) {
        return this.impl.get(i);
    }

    @Override
    public int hashCode() {
        return this.impl.hashCode();
    }

    @Override
    public String toString() {
        return this.impl.toString();
    }
}
