/*
 * Factory for Logger that depends on Config. Each get obtains a Config from its provider, hands it
 * to ModuleLogger.getLogger, and throws NullPointerException if the module returns null.
 */
package com.k.basemanager.Injection.Sync.Module;

import com.k.basemanager.Config;
import com.k.basemanager.Logger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ModuleLogger_GetLoggerFactory implements Factory<Logger> {
  private final ModuleLogger module;

  private final Provider<Config> configProvider;

  public ModuleLogger_GetLoggerFactory(ModuleLogger module, Provider<Config> configProvider) {
    this.module = module;

    this.configProvider = configProvider;
  }

  public static ModuleLogger_GetLoggerFactory create(
      ModuleLogger module, Provider<Config> configProvider) {
    return new ModuleLogger_GetLoggerFactory(module, configProvider);
  }

  public static Logger getLogger(ModuleLogger instance, Config config) {
    return Preconditions.checkNotNull(
        instance.getLogger(config), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public final Logger get() {
    // The Config is fetched on every call before the Logger is built, so the logger's tag and
    // flags reflect whatever that provider returns at that moment.
    return getLogger(module, configProvider.get());
  }
}
