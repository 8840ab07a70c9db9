/*
 * Provider-based members injector for KAnalyticsTag: it holds five providers and, on each
 * injectMembers call, fetches one value from each and hands it to the matching
 * BaseManager_MembersInjector setter.
 */
package com.k.analyticstag;

import com.k.basemanager.BaseManager_MembersInjector;
import com.k.basemanager.Config;
import com.k.basemanager.Logger;
import com.k.basemanager.Privacy.PrivacyManagerV2;
import com.k.basemanager.SdkParameter.SdkParametersManager;

import com.google.common.eventbus.EventBus;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class KAnalyticsTag_MembersInjector implements MembersInjector<KAnalyticsTag> {
	private final Provider<Config> cfgProvider;
	private final Provider<PrivacyManagerV2> pmProvider;
	private final Provider<Logger> loggerProvider;
	private final Provider<EventBus> busProvider;
	private final Provider<SdkParametersManager> mSdkParametersManagerProvider;

	public KAnalyticsTag_MembersInjector(
			Provider<Config> cfgProvider, Provider<PrivacyManagerV2> pmProvider, Provider<Logger> loggerProvider, Provider<EventBus> busProvider, Provider<SdkParametersManager> mSdkParametersManagerProvider) {
		this.cfgProvider = cfgProvider;
		this.pmProvider = pmProvider;
		this.loggerProvider = loggerProvider;
		this.busProvider = busProvider;
		this.mSdkParametersManagerProvider = mSdkParametersManagerProvider;
	}

	/**
	 * Returns the raw MembersInjector type, so callers lose the KAnalyticsTag type argument.
	 */
	public static MembersInjector create(Provider<Config> cfgProvider, Provider<PrivacyManagerV2> pmProvider, Provider<Logger> loggerProvider, Provider<EventBus> busProvider, Provider<SdkParametersManager> mSdkParametersManagerProvider) {
		return new KAnalyticsTag_MembersInjector(cfgProvider, pmProvider, loggerProvider, busProvider, mSdkParametersManagerProvider);
	}

	@Override
	public void injectMembers(KAnalyticsTag instance) {
		BaseManager_MembersInjector.injectSetConfig(instance, cfgProvider.get());
		BaseManager_MembersInjector.injectSetPrivacyManager(instance, pmProvider.get());
		BaseManager_MembersInjector.injectSetLogger(instance, loggerProvider.get());
		BaseManager_MembersInjector.injectSetEventBus(instance, busProvider.get());
		BaseManager_MembersInjector.injectSetSdkParametersManager(instance, mSdkParametersManagerProvider.get());
	}
}
