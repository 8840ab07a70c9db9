/*
 * Fills in a BaseManager's dependencies after it is constructed. Each of five providers supplies
 * one object, and injectMembers passes it to the matching setter on the instance. The static
 * injectSet helpers do the same for one member at a time, so a caller can set a single value
 * without holding an injector.
 */
package com.k.basemanager;

import com.k.basemanager.Privacy.PrivacyManagerV2;
import com.k.basemanager.SdkParameter.SdkParametersManager;

import com.google.common.eventbus.EventBus;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class BaseManager_MembersInjector implements MembersInjector<BaseManager> {
    private final Provider<Config> cfgProvider;
    private final Provider<EventBus> busProvider;
    private final Provider<Logger> loggerProvider;
    private final Provider<PrivacyManagerV2> pmProvider;
    private final Provider<SdkParametersManager> mSdkParametersManagerProvider;

    /**
     * Takes providers in the order config, privacy manager, logger, event bus, parameters manager,
     * which differs from the field order; create uses the same order.
     */
    public BaseManager_MembersInjector(
            Provider<Config> cfgProvider,
            Provider<PrivacyManagerV2> pmProvider,
            Provider<Logger> loggerProvider,
            Provider<EventBus> busProvider,
            Provider<SdkParametersManager> mSdkParametersManagerProvider) {
        this.cfgProvider = cfgProvider;
        this.pmProvider = pmProvider;
        this.loggerProvider = loggerProvider;
        this.busProvider = busProvider;
        this.mSdkParametersManagerProvider = mSdkParametersManagerProvider;
    }

    public static MembersInjector<BaseManager> create(
            Provider<Config> cfgProvider,
            Provider<PrivacyManagerV2> pmProvider,
            Provider<Logger> loggerProvider,
            Provider<EventBus> busProvider,
            Provider<SdkParametersManager> mSdkParametersManagerProvider) {
        return new BaseManager_MembersInjector(
                cfgProvider, pmProvider, loggerProvider, busProvider, mSdkParametersManagerProvider);
    }

    /**
     * Calls get() once on every provider per call and sets the values in a fixed order, config
     * first and parameters manager last. Whether repeated calls share objects depends on each
     * provider.
     */
    @Override
    public void injectMembers(BaseManager instance) {
        injectSetConfig(instance, this.cfgProvider.get());
        injectSetPrivacyManager(instance, this.pmProvider.get());
        injectSetLogger(instance, this.loggerProvider.get());
        injectSetEventBus(instance, this.busProvider.get());
        injectSetSdkParametersManager(instance, this.mSdkParametersManagerProvider.get());
    }

    /**
     * Each static helper only forwards the value to one BaseManager setter and does no null check
     * of its own.
     */
    public static void injectSetConfig(BaseManager instance, Config cfg) {
        instance.setConfig(cfg);
    }

    public static void injectSetPrivacyManager(BaseManager instance, PrivacyManagerV2 pm) {
        instance.setPrivacyManager(pm);
    }

    public static void injectSetLogger(BaseManager instance, Logger logger) {
        instance.setLogger(logger);
    }

    public static void injectSetEventBus(BaseManager instance, EventBus bus) {
        instance.setEventBus(bus);
    }

    public static void injectSetSdkParametersManager(BaseManager instance, SdkParametersManager sdkParametersManager) {
        instance.setSdkParametersManager(sdkParametersManager);
    }
}
