package unnamed;

import java.util.concurrent.Executor;

/**
 * A decorator around an executor that catches and logs exceptions thrown by submitted {@link Runnable}s
 * so that they do not propagate to the executing thread.
 */
class SafeExecutor implements Executor {
  private final Executor delegate;

  SafeExecutor(Executor delegate) {
    this.delegate = delegate;
  }

  @Override
  public void execute(Runnable runnable) {
    delegate.execute(new SafeRunnable(runnable));
  }

  static class SafeRunnable implements Runnable {
    private final Runnable task;

    SafeRunnable(Runnable task) {
      this.task = task;
    }

    @Override
    public void run() {
      try {
        task.run();
      } catch (Exception ex) {
        LogUtils.logError("Executor", "Background execution failure.", ex);
      }
    }
  }
}
