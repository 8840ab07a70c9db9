/*
 * Factory for the EventBus binding. Each get forwards to ModuleEventBus.getEventBus, which builds
 * a new bus per call. The static getEventBus throws NullPointerException with the given message if
 * the module returns null.
 */
package com.k.basemanager.Injection.Sync.Module;

import com.google.common.eventbus.EventBus;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ModuleEventBus_GetEventBusFactory implements Factory<EventBus> {
  private final ModuleEventBus module;

  public ModuleEventBus_GetEventBusFactory(ModuleEventBus module) {
    this.module = module;
  }

  public static ModuleEventBus_GetEventBusFactory create(ModuleEventBus module) {
    return new ModuleEventBus_GetEventBusFactory(module);
  }

  public static EventBus getEventBus(ModuleEventBus instance) {
    return Preconditions.checkNotNull(
        instance.getEventBus(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public final EventBus get() {
    return getEventBus(module);
  }
}
