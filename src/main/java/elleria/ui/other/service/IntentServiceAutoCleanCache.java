/*
 * Runs CacheCleaner.clean with this service as context for each intent it receives, on the
 * service's worker thread.
 */
package elleria.ui.other.service;

import android.app.IntentService;
import android.content.Intent;

import elleria.library.utils.CacheCleaner;

/**
 * Job to clean the cache
 */
public class IntentServiceAutoCleanCache extends IntentService {

    public IntentServiceAutoCleanCache() {
        super("IntentServiceAutoCleanCache");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onHandleIntent(Intent pIntent) {
        CacheCleaner.clean(this);
    }

}
