// Stand-in for the Smart AdServer display SDK (com.smartadserver), which no registry serves (a: the first view
// of a class in a layout, or null).
package com.smartadserver.android.library.mediation;

import android.view.View;
import android.view.ViewGroup;

public final class SASMediationSDKUtil {

    private SASMediationSDKUtil() {
    }

    public static View a(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = a(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
