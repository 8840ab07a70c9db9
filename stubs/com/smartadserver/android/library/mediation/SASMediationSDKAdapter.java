// Stand-in for the Smart AdServer display SDK (com.smartadserver), which no registry serves: the interface of
// its mediation adapters (obfuscated member names, as the adapters call them): a = request an ad, a() = its
// content, b = destroy, c = is the network's SDK there.
package com.smartadserver.android.library.mediation;

import android.content.Context;

import com.smartadserver.android.library.model.SASReward;
import com.smartadserver.android.library.ui.SASAdView;

import java.util.HashMap;

public interface SASMediationSDKAdapter {

    int COMPLETED_RESULT = 1;
    int USER_INTERACTED_RESULT = 2;
    int ENDED_OUTCOME = 1;
    int USER_INTERACTION_OUTCOME = 2;

    /** What an adapter tells the SDK: a(String) failed, a(content)/e() loaded, b() clicked, a(id, ...) video events. */
    interface AdRequestHandler {
        void a(String error);

        void a(SASMediationAdContent content);

        void e();

        void b();

        void a(String transactionId, int result, int outcome);

        void a(String transactionId, SASReward reward);
    }

    void a(Context context, SASAdView adView, HashMap<String, String> parameters, AdRequestHandler requestHandler);

    SASMediationAdContent a();

    void b();

    boolean c();
}
