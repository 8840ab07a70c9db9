/*
 * Creates the single analytics tag instance. After the BaseManager constructor runs, it injects
 * base dependencies through DaggerAnalyticsComponent and builds an asynchronous production
 * component from them. It keeps the returned futures for the analytics manager and history client,
 * registers itself on the event bus and starts an SDK-parameters update.
 */
package com.k.analyticstag;

import android.app.Application;

import androidx.annotation.Keep;

import com.k.analyticstag.Injection.Component.AnalyticsComponent;
import com.k.analyticstag.Injection.Component.AnalyticsProductionComponent;
import com.k.analyticstag.Injection.Component.DaggerAnalyticsComponent;
import com.k.analyticstag.Injection.Component.DaggerAnalyticsProductionComponent;
import com.k.basemanager.BaseManager;
import com.k.basemanager.BaseManagerInterface;
import com.k.basemanager.Injection.Async.Producer.ProducerConfig;
import com.k.basemanager.Injection.Async.Producer.ProducerEventBus;
import com.k.basemanager.Injection.Async.Producer.ProducerLogger;
import com.k.basemanager.Injection.Async.Producer.ProducerPrivacy;
import com.k.basemanager.Injection.Async.Producer.ProducerTrackingParameters;
import com.k.basemanager.Injection.Sync.Module.ModuleApp;
import com.k.basemanager.Injection.Sync.Module.ModuleConfig;

@Keep
public final class KAnalyticsTag extends BaseManager implements KAnalyticsTagInterface {
    AnalyticsComponent mAnalyticsComponent;

    private KAnalyticsTag(final Application application, final String appToken, final String sdkToken, final BaseManagerInterface.ManagerListener listener) {
        super(application, appToken, sdkToken, listener);

        // Only the config and app modules are given, and the component's builder supplies defaults
        // for the rest. The config module is keyed by the simple class name and both tokens.
        mAnalyticsComponent = DaggerAnalyticsComponent.builder()
                .moduleConfig(new ModuleConfig(KAnalyticsTag.class.getSimpleName(), sdkToken, appToken))
                .moduleApp(new ModuleApp(application))
                .build();
        mAnalyticsComponent.Inject(this);

        // Built after Inject(this) because its producer modules read the inherited config,
        // mLogger, mEventBus and mPrivacyManager fields.
        AnalyticsProductionComponent prod = DaggerAnalyticsProductionComponent.builder()
                .producerTrackingParameters(new ProducerTrackingParameters(application.getApplicationContext()))
                .producerConfig(new ProducerConfig(config))
                .producerLogger(new ProducerLogger(mLogger))
                .producerEventBus(new ProducerEventBus(mEventBus))
                .producerPrivacy(new ProducerPrivacy(mPrivacyManager))
                .build();
        // The futures are stored as returned and not waited on, so the manager and client may not
        // be ready when the constructor ends.
        mAnalyticsManagerFuture = prod.getAnalyticsManager();
        mHistoryClientFuture = prod.getHistoryClient();
        mEventBus.register(this);

        // Debug mode is requested only for debug builds, after the regular update.
        mSdkParametersManager.update(mApp.getApplicationContext());
        if(config.isDebugBuild()){
            mSdkParametersManager.debug(mApp.getApplicationContext());
        }
    }

    /**
     * Synchronized lazy creation: the first call builds the instance, and later calls return it
     * and ignore their arguments.
     */
    public static synchronized KAnalyticsTag getInstance(final Application application, final String appToken, final String sdkToken, final BaseManagerInterface.ManagerListener listener) {
        if (mInstance == null) {
            mInstance = new KAnalyticsTag(application, appToken, sdkToken, listener);
        }
        return (KAnalyticsTag) mInstance;
    }
}
