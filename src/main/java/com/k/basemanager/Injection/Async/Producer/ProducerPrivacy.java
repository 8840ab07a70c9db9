/*
 * Holds the PrivacyManagerV2 passed to its constructor and returns that same instance each time
 * getPrivacyManager is called.
 */
package com.k.basemanager.Injection.Async.Producer;

import com.k.basemanager.Privacy.PrivacyManagerV2;

public class ProducerPrivacy {

    private PrivacyManagerV2 mPrivacyManager;

    public ProducerPrivacy(PrivacyManagerV2 privacyManager)
    {
        mPrivacyManager= privacyManager;
    }

    // Async
    PrivacyManagerV2 getPrivacyManager()
    {
        return mPrivacyManager;
    }

}
