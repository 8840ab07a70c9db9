/*
 * Factory for PrivacyManagerV2 with three inputs. Each get pulls a Context, a Logger and an
 * EventBus from their providers, passes them to ModulePrivacy.getPrivacyManager, and throws
 * NullPointerException if that returns null.
 */
package com.k.basemanager.Injection.Sync.Module;

import android.content.Context;

import com.k.basemanager.Logger;
import com.k.basemanager.Privacy.PrivacyManagerV2;

import com.google.common.eventbus.EventBus;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ModulePrivacy_GetPrivacyManagerFactory implements Factory<PrivacyManagerV2> {
  private final ModulePrivacy module;

  private final Provider<Context> contextProvider;
  private final Provider<Logger> loggerProvider;
  private final Provider<EventBus> eventBusProvider;

  public ModulePrivacy_GetPrivacyManagerFactory(
      ModulePrivacy module,
      Provider<Context> contextProvider,
      Provider<Logger> loggerProvider,
      Provider<EventBus> eventBusProvider) {
    this.module = module;

    this.contextProvider = contextProvider;
    this.loggerProvider = loggerProvider;
    this.eventBusProvider = eventBusProvider;
  }

  public static ModulePrivacy_GetPrivacyManagerFactory create(
      ModulePrivacy module,
      Provider<Context> contextProvider,
      Provider<Logger> loggerProvider,
      Provider<EventBus> eventBusProvider) {
    return new ModulePrivacy_GetPrivacyManagerFactory(
        module, contextProvider, loggerProvider, eventBusProvider);
  }

  public static PrivacyManagerV2 getPrivacyManager(
      ModulePrivacy instance, Context context, Logger logger, EventBus eventBus) {
    return Preconditions.checkNotNull(
        instance.getPrivacyManager(context, logger, eventBus),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public final PrivacyManagerV2 get() {
    // Java evaluates the arguments left to right, so the Context provider runs first. A provider
    // that throws stops the later providers from being called, and no manager is built. The
    // manager shares an EventBus with other consumers only if eventBusProvider returns the same
    // bus each time.
    return getPrivacyManager(
        module, contextProvider.get(), loggerProvider.get(), eventBusProvider.get());
  }
}
