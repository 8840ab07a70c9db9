/*
 * Concrete navigation model whose Filter adds a "provider" filter type on top of the shared filter
 * types; whenever the shared lookup returns a non-null value, that value wins.
 */
package elleria.library.model.init;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import unnamed.ThemeUtils;

@Keep
public class Navigation extends NavigationCommon {

    @Keep
    public static class Filter extends FilterCommon {

        @Override
        public String getValuesForType(Context context) {
            String adType = super.getValuesForType(context);
            if (adType != null) {
                return adType;
            }

            switch (Type) {
                case "provider":
                    String provider = ThemeUtils.getProvider(context);
                    // An empty or null provider falls back to "tnt", so a provider filter always
                    // yields a non-null value to compare against its conditions.
                    return TextUtils.isEmpty(provider) ? "tnt" : provider;
            }

            return null;
        }
    }
}
