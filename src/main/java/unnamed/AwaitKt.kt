/*
 * Joins each job in array order, returning once all of them have completed.
 */
package unnamed

public suspend fun Array<out Job>.joinAll(): Unit {
  for (job in this) job.join()
}
