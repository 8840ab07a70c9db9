/*
 * Factory for SdkParametersManager. Each get pulls an SdkParametersHttpClient and then a Logger
 * from their providers, builds the manager through the module, and throws NullPointerException
 * with the given message if the module returns null.
 */
package com.k.basemanager.Injection.Sync.Module;

import com.k.basemanager.Logger;
import com.k.basemanager.OkHttp.Client.SdkParametersHttpClient;
import com.k.basemanager.SdkParameter.SdkParametersManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ModuleSdkParametersManager_GetManagerFactory
    implements Factory<SdkParametersManager> {
  private final ModuleSdkParametersManager module;

  private final Provider<SdkParametersHttpClient> clientProvider;
  private final Provider<Logger> loggerProvider;

  public ModuleSdkParametersManager_GetManagerFactory(
      ModuleSdkParametersManager module,
      Provider<SdkParametersHttpClient> clientProvider,
      Provider<Logger> loggerProvider) {
    this.module = module;

    this.clientProvider = clientProvider;
    this.loggerProvider = loggerProvider;
  }

  public static ModuleSdkParametersManager_GetManagerFactory create(
      ModuleSdkParametersManager module,
      Provider<SdkParametersHttpClient> clientProvider,
      Provider<Logger> loggerProvider) {
    return new ModuleSdkParametersManager_GetManagerFactory(
        module, clientProvider, loggerProvider);
  }

  public static SdkParametersManager getManager(
      ModuleSdkParametersManager instance, SdkParametersHttpClient httpClient, Logger logger) {
    return Preconditions.checkNotNull(
        instance.getManager(httpClient, logger),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public final SdkParametersManager get() {
    // Nothing is cached here, so each get yields a new manager and asks clientProvider for a
    // client again. Two managers share a client only if that provider returns the same one.
    return getManager(module, clientProvider.get(), loggerProvider.get());
  }
}
