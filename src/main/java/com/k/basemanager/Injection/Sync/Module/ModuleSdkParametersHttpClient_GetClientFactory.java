/*
 * Factory for SdkParametersHttpClient. Each get asks the Logger provider and then the Config
 * provider for a value, builds the client through the module, and throws NullPointerException if
 * the module returns null.
 */
package com.k.basemanager.Injection.Sync.Module;

import com.k.basemanager.Config;
import com.k.basemanager.Logger;
import com.k.basemanager.OkHttp.Client.SdkParametersHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ModuleSdkParametersHttpClient_GetClientFactory
    implements Factory<SdkParametersHttpClient> {
  private final ModuleSdkParametersHttpClient module;

  private final Provider<Logger> loggerProvider;
  private final Provider<Config> configProvider;

  /**
   * The providers are only stored here and none is called until get, so building this factory does
   * not create a Logger or Config.
   */
  public ModuleSdkParametersHttpClient_GetClientFactory(
      ModuleSdkParametersHttpClient module,
      Provider<Logger> loggerProvider,
      Provider<Config> configProvider) {
    this.module = module;

    this.loggerProvider = loggerProvider;
    this.configProvider = configProvider;
  }

  public static ModuleSdkParametersHttpClient_GetClientFactory create(
      ModuleSdkParametersHttpClient module,
      Provider<Logger> loggerProvider,
      Provider<Config> configProvider) {
    return new ModuleSdkParametersHttpClient_GetClientFactory(
        module, loggerProvider, configProvider);
  }

  /**
   * Can be called without a factory instance when a Logger and Config are already at hand, and the
   * null check still applies.
   */
  public static SdkParametersHttpClient getClient(
      ModuleSdkParametersHttpClient instance, Logger logger, Config config) {
    return Preconditions.checkNotNull(
        instance.getClient(logger, config),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public final SdkParametersHttpClient get() {
    return getClient(module, loggerProvider.get(), configProvider.get());
  }
}
