/*
 * Schedules runnables to run immediately or after a delay.
 */
package unnamed;

public interface TaskScheduler {
  void post(Runnable runnable);
  
  void postDelayed(long delay, Runnable runnable);
}
