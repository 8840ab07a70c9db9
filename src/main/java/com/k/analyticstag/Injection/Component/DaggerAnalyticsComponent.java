/*
 * Wires the analytics tag's base dependencies and injects them into a KAnalyticsTag. The Builder
 * requires the config and app modules and fills the other five with default instances, then the
 * constructor keeps five modules and builds providers from them in initialize. Inject sets config,
 * privacy manager, logger, event bus and SDK-parameters manager through
 * BaseManager_MembersInjector. Only the event bus and privacy manager go through DoubleCheck, so
 * each is created once per component; the other objects come from calling module factory methods
 * again on every request.
 */
package com.k.analyticstag.Injection.Component;

import com.k.analyticstag.KAnalyticsTag;
import com.k.basemanager.BaseManager_MembersInjector;
import com.k.basemanager.Config;
import com.k.basemanager.Injection.Sync.Module.ModuleApp;
import com.k.basemanager.Injection.Sync.Module.ModuleApp_GetContextFactory;
import com.k.basemanager.Injection.Sync.Module.ModuleConfig;
import com.k.basemanager.Injection.Sync.Module.ModuleConfig_GetConfigFactory;
import com.k.basemanager.Injection.Sync.Module.ModuleEventBus;
import com.k.basemanager.Injection.Sync.Module.ModuleEventBus_GetEventBusFactory;
import com.k.basemanager.Injection.Sync.Module.ModuleLogger;
import com.k.basemanager.Injection.Sync.Module.ModuleLogger_GetLoggerFactory;
import com.k.basemanager.Injection.Sync.Module.ModulePrivacy;
import com.k.basemanager.Injection.Sync.Module.ModulePrivacy_GetPrivacyManagerFactory;
import com.k.basemanager.Injection.Sync.Module.ModuleSdkParametersHttpClient;
import com.k.basemanager.Injection.Sync.Module.ModuleSdkParametersHttpClient_GetClientFactory;
import com.k.basemanager.Injection.Sync.Module.ModuleSdkParametersManager;
import com.k.basemanager.Injection.Sync.Module.ModuleSdkParametersManager_GetManagerFactory;
import com.k.basemanager.Logger;
import com.k.basemanager.OkHttp.Client.SdkParametersHttpClient;
import com.k.basemanager.Privacy.PrivacyManagerV2;
import com.k.basemanager.SdkParameter.SdkParametersManager;

import dagger.internal.DoubleCheck;
import com.google.common.eventbus.EventBus;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class DaggerAnalyticsComponent implements AnalyticsComponent {
    /**
     * Provider fields are set only in initialize, which the constructor calls last, so they are
     * null until construction finishes.
     */
    private Provider getConfigProvider;
    private Provider getContextProvider;
    private Provider getEventBusProvider;
    private Provider getLoggerProvider;
    private Provider getPrivacyManagerProvider;
    /**
     * These modules are kept because the private getters below call the static factory methods on
     * them directly; the privacy and event-bus modules are used only inside initialize.
     */
    private final ModuleApp moduleApp;
    private final ModuleConfig moduleConfig;
    private final ModuleLogger moduleLogger;
    private final ModuleSdkParametersHttpClient moduleSdkParametersHttpClient;
    private final ModuleSdkParametersManager moduleSdkParametersManager;

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Builds a Config from the config module and a fresh context lookup on every call; nothing is
     * cached here.
     */
    private Config getConfig() {
        return ModuleConfig_GetConfigFactory.getConfig(this.moduleConfig, ModuleApp_GetContextFactory.getContext(this.moduleApp));
    }

    /**
     * Each call rebuilds the Config through getConfig before asking the logger module, so one
     * injection reaches the config factory several times.
     */
    private Logger getLogger() {
        return ModuleLogger_GetLoggerFactory.getLogger(this.moduleLogger, this.getConfig());
    }

    private SdkParametersHttpClient getSdkParametersHttpClient() {
        return ModuleSdkParametersHttpClient_GetClientFactory.getClient(this.moduleSdkParametersHttpClient, this.getLogger(), this.getConfig());
    }

    /**
     * getSdkParametersHttpClient calls getLogger and getConfig, then getLogger runs again here, so
     * one call reaches the config factory three times.
     */
    private SdkParametersManager getSdkParametersManager() {
        return ModuleSdkParametersManager_GetManagerFactory.getManager(this.moduleSdkParametersManager, this.getSdkParametersHttpClient(), this.getLogger());
    }

    /**
     * Order matters because each provider is built from earlier ones: context before config,
     * config before logger, and logger and event bus before the privacy manager. The config
     * provider only feeds the logger provider, and DoubleCheck makes the event bus and privacy
     * manager lazy and created once.
     */
    private void initialize(ModuleConfig config, ModuleApp app, ModulePrivacy privacy, ModuleEventBus bus, ModuleLogger logger, ModuleSdkParametersManager manager, ModuleSdkParametersHttpClient client) {
        this.getContextProvider = ModuleApp_GetContextFactory.create(app);
        this.getConfigProvider = ModuleConfig_GetConfigFactory.create(config, this.getContextProvider);
        this.getLoggerProvider = ModuleLogger_GetLoggerFactory.create(logger, this.getConfigProvider);
        this.getEventBusProvider = DoubleCheck.provider(ModuleEventBus_GetEventBusFactory.create(bus));
        this.getPrivacyManagerProvider = DoubleCheck.provider(ModulePrivacy_GetPrivacyManagerFactory.create(privacy, this.getContextProvider, this.getLoggerProvider, this.getEventBusProvider));
    }

    /**
     * Sets the five base dependencies in this fixed order. Config and logger come from the
     * uncached getters, while the privacy manager and event bus come from the DoubleCheck
     * providers and are the same objects for every tag this component injects. The casts are
     * needed because the provider fields are raw.
     */
    private KAnalyticsTag injectKAnalyticsTag(KAnalyticsTag instance) {
        BaseManager_MembersInjector.injectSetConfig(instance, this.getConfig());
        BaseManager_MembersInjector.injectSetPrivacyManager(instance, (PrivacyManagerV2) this.getPrivacyManagerProvider.get());
        BaseManager_MembersInjector.injectSetLogger(instance, this.getLogger());
        BaseManager_MembersInjector.injectSetEventBus(instance, (EventBus) this.getEventBusProvider.get());
        BaseManager_MembersInjector.injectSetSdkParametersManager(instance, this.getSdkParametersManager());
        return instance;
    }

    /**
     * Package-private, so callers go through builder(). The module fields are stored first, and
     * initialize then takes the modules as arguments.
     */
    DaggerAnalyticsComponent(ModuleConfig moduleConfig, ModuleApp moduleApp, ModulePrivacy modulePrivacy, ModuleEventBus moduleEventBus, ModuleLogger moduleLogger, ModuleSdkParametersManager moduleSdkParametersManager, ModuleSdkParametersHttpClient moduleSdkParametersHttpClient) {
        this.moduleApp = moduleApp;
        this.moduleConfig = moduleConfig;
        this.moduleLogger = moduleLogger;
        this.moduleSdkParametersHttpClient = moduleSdkParametersHttpClient;
        this.moduleSdkParametersManager = moduleSdkParametersManager;
        this.initialize(moduleConfig, moduleApp, modulePrivacy, moduleEventBus, moduleLogger, moduleSdkParametersManager, moduleSdkParametersHttpClient);
    }

    @Override
    public void Inject(KAnalyticsTag analyticsTag) {
        this.injectKAnalyticsTag(analyticsTag);
    }

    /**
     * Each setter rejects null with a NullPointerException from Preconditions.checkNotNull, so a
     * module can only stay unset if its setter is never called.
     */
    public static final class Builder {
        private ModuleApp moduleApp;

        private ModuleConfig moduleConfig;

        private ModuleEventBus moduleEventBus;

        private ModuleLogger moduleLogger;

        private ModulePrivacy modulePrivacy;

        private ModuleSdkParametersHttpClient moduleSdkParametersHttpClient;

        private ModuleSdkParametersManager moduleSdkParametersManager;

        Builder() {
        }

        public Builder moduleApp(ModuleApp moduleApp) {
            this.moduleApp = Preconditions.checkNotNull(moduleApp);
            return this;
        }

        public Builder moduleConfig(ModuleConfig moduleConfig) {
            this.moduleConfig = Preconditions.checkNotNull(moduleConfig);
            return this;
        }

        public Builder moduleEventBus(ModuleEventBus moduleEventBus) {
            this.moduleEventBus = Preconditions.checkNotNull(moduleEventBus);
            return this;
        }

        public Builder moduleLogger(ModuleLogger moduleLogger) {
            this.moduleLogger = Preconditions.checkNotNull(moduleLogger);
            return this;
        }

        public Builder modulePrivacy(ModulePrivacy modulePrivacy) {
            this.modulePrivacy = Preconditions.checkNotNull(modulePrivacy);
            return this;
        }

        public Builder moduleSdkParametersHttpClient(ModuleSdkParametersHttpClient moduleSdkParametersHttpClient) {
            this.moduleSdkParametersHttpClient = Preconditions.checkNotNull(moduleSdkParametersHttpClient);
            return this;
        }

        public Builder moduleSdkParametersManager(ModuleSdkParametersManager moduleSdkParametersManager) {
            this.moduleSdkParametersManager = Preconditions.checkNotNull(moduleSdkParametersManager);
            return this;
        }

        /**
         * The config and app modules have no default: checkBuilderRequirement throws
         * IllegalStateException if either is unset. Each of the other five is replaced by a new
         * no-argument instance when unset and stays stored in the builder, so a second build
         * reuses the same modules.
         */
        public AnalyticsComponent build() {
            Preconditions.checkBuilderRequirement(this.moduleConfig, ModuleConfig.class);
            Preconditions.checkBuilderRequirement(this.moduleApp, ModuleApp.class);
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
}
