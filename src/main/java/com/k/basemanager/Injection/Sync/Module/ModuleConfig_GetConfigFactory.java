/*
 * Factory for Config. Each get first pulls a Context from the injected provider, passes it to
 * ModuleConfig.getConfig, and rejects a null result with NullPointerException. Whether the Context
 * is shared or new on each call is decided by that provider, not here.
 */
package com.k.basemanager.Injection.Sync.Module;

import android.content.Context;

import com.k.basemanager.Config;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ModuleConfig_GetConfigFactory implements Factory<Config> {
  private final ModuleConfig module;

  private final Provider<Context> contextProvider;

  public ModuleConfig_GetConfigFactory(
      ModuleConfig module, Provider<Context> contextProvider) {
    this.module = module;

    this.contextProvider = contextProvider;
  }

  public static ModuleConfig_GetConfigFactory create(
      ModuleConfig module, Provider<Context> contextProvider) {
    return new ModuleConfig_GetConfigFactory(module, contextProvider);
  }

  public static Config getConfig(ModuleConfig instance, Context context) {
    return Preconditions.checkNotNull(
        instance.getConfig(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public final Config get() {
    return getConfig(module, contextProvider.get());
  }
}
