/*
 * Factory for the Context binding. Each get asks ModuleApp for the application context, and the
 * static getContext throws NullPointerException with the given message if the module returns null,
 * so callers never receive a null Context.
 */
package com.k.basemanager.Injection.Sync.Module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ModuleApp_GetContextFactory implements Factory<Context> {
  private final ModuleApp module;

  public ModuleApp_GetContextFactory(ModuleApp module) {
    this.module = module;
  }

  public static ModuleApp_GetContextFactory create(ModuleApp module) {
    return new ModuleApp_GetContextFactory(module);
  }

  public static Context getContext(ModuleApp instance) {
    return Preconditions.checkNotNull(
        instance.getContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public final Context get() {
    return getContext(module);
  }
}
