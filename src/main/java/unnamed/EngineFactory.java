/*
 * Builds Engine instances from three providers: a context and two schedulers.
 */
package unnamed;

import android.content.Context;

public final class EngineFactory implements Factory<Engine> {
  private final Provider2<Context> contextProvider;

  private final Provider2<Scheduler> firstProvider;

  private final Provider2<Scheduler> secondProvider;

  public EngineFactory(Provider2<Context> contextProvider, Provider2<Scheduler> firstProvider, Provider2<Scheduler> secondProvider) {
    this.contextProvider = contextProvider;
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
  }

  public static EngineFactory create(Provider2<Context> contextProvider, Provider2<Scheduler> firstProvider, Provider2<Scheduler> secondProvider) {
    return new EngineFactory(contextProvider, firstProvider, secondProvider);
  }

  @Override
  public Engine get() {
    // Each call asks every provider anew and returns a new Engine; nothing is cached, so two calls
    // give two separate engines.
    return newInstance(contextProvider.get(), firstProvider.get(), secondProvider.get());
  }

  /**
   * Lets callers build an Engine straight from values, without providers; the two schedulers are
   * passed on in the given order.
   */
  public static Engine newInstance(Context context, Scheduler firstScheduler, Scheduler secondScheduler) {
    return new Engine(context, firstScheduler, secondScheduler);
  }
}
