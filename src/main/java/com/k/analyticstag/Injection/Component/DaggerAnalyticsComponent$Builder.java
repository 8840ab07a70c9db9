package com.k.analyticstag.Injection.Component;

import com.k.basemanager.Injection.Sync.Module.ModuleApp;
import com.k.basemanager.Injection.Sync.Module.ModuleConfig;
import com.k.basemanager.Injection.Sync.Module.ModuleEventBus;
import com.k.basemanager.Injection.Sync.Module.ModuleLogger;
import com.k.basemanager.Injection.Sync.Module.ModulePrivacy;
import com.k.basemanager.Injection.Sync.Module.ModuleSdkParametersHttpClient;
import com.k.basemanager.Injection.Sync.Module.ModuleSdkParametersManager;

import dagger.internal.Preconditions;

/**
 * Setters reject null at once. moduleConfig and moduleApp are required, and every other module
 * falls back to a default when left unset.
 */
public final class DaggerAnalyticsComponent$Builder {
	private ModuleApp moduleApp;

	private ModuleConfig moduleConfig;

	private ModuleEventBus moduleEventBus;

	private ModuleLogger moduleLogger;

	private ModulePrivacy modulePrivacy;

	private ModuleSdkParametersHttpClient moduleSdkParametersHttpClient;

	private ModuleSdkParametersManager moduleSdkParametersManager;

	DaggerAnalyticsComponent$Builder() {
	}

	/**
	 * Calling a setter again replaces the earlier module.
	 */
	public DaggerAnalyticsComponent$Builder moduleApp(ModuleApp moduleApp) {
		this.moduleApp = Preconditions.checkNotNull(moduleApp);
		return this;
	}

	public DaggerAnalyticsComponent$Builder moduleConfig(ModuleConfig moduleConfig) {
		this.moduleConfig = Preconditions.checkNotNull(moduleConfig);
		return this;
	}

	public DaggerAnalyticsComponent$Builder moduleEventBus(ModuleEventBus moduleEventBus) {
		this.moduleEventBus = Preconditions.checkNotNull(moduleEventBus);
		return this;
	}

	public DaggerAnalyticsComponent$Builder moduleLogger(ModuleLogger moduleLogger) {
		this.moduleLogger = Preconditions.checkNotNull(moduleLogger);
		return this;
	}

	public DaggerAnalyticsComponent$Builder modulePrivacy(ModulePrivacy modulePrivacy) {
		this.modulePrivacy = Preconditions.checkNotNull(modulePrivacy);
		return this;
	}

	public DaggerAnalyticsComponent$Builder moduleSdkParametersHttpClient(ModuleSdkParametersHttpClient moduleSdkParametersHttpClient) {
		this.moduleSdkParametersHttpClient = Preconditions.checkNotNull(moduleSdkParametersHttpClient);
		return this;
	}

	public DaggerAnalyticsComponent$Builder moduleSdkParametersManager(ModuleSdkParametersManager moduleSdkParametersManager) {
		this.moduleSdkParametersManager = Preconditions.checkNotNull(moduleSdkParametersManager);
		return this;
	}

	public AnalyticsComponent build() {
		// Fails here, before anything is constructed, if moduleConfig or moduleApp was never set.
		Preconditions.checkBuilderRequirement(this.moduleConfig, ModuleConfig.class);
		Preconditions.checkBuilderRequirement(this.moduleApp, ModuleApp.class);
		// A default is created only when no module was given. It is stored in the field, so a
		// second build() reuses the same default module objects.
		if (this.modulePrivacy == null) {
			this.modulePrivacy = new ModulePrivacy();
		}

		if (this.moduleEventBus == null) {
			this.moduleEventBus = new ModuleEventBus();
		}

		if (this.moduleLogger == null) {
			this.moduleLogger = new ModuleLogger();
		}

		if (this.moduleSdkParametersManager == null) {
			this.moduleSdkParametersManager = new ModuleSdkParametersManager();
		}

		if (this.moduleSdkParametersHttpClient == null) {
			this.moduleSdkParametersHttpClient = new ModuleSdkParametersHttpClient();
		}

		return new DaggerAnalyticsComponent(this.moduleConfig, this.moduleApp, this.modulePrivacy, this.moduleEventBus, this.moduleLogger, this.moduleSdkParametersManager, this.moduleSdkParametersHttpClient);
	}
}
