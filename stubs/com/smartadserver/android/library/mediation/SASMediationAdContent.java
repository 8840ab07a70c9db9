// Stand-in for the Smart AdServer display SDK (com.smartadserver), which no registry serves: a mediated ad as an adapter
// hands it over (a: its view, b: native content, c: show, d: can show).
package com.smartadserver.android.library.mediation;

import android.view.View;

import com.smartadserver.android.library.exception.SASAdDisplayException;

public interface SASMediationAdContent {

    interface NativeAdContent {
    }

    View a();

    NativeAdContent b();

    void c() throws SASAdDisplayException;

    boolean d();
}
