/*
 * Lazily builds a single DataSource over the application context and returns that same instance on
 * every later call.
 */
package tv.zenbetix.witness.mediarithmics.data.db

import android.content.Context

object DatabaseService {
    @Volatile private var dataSource: DataSource? = null
    private var ctx: Context? = null

    fun getDataSource(context: Context) : DataSource {
        if(dataSource == null) {
            // The second null check inside the lock stops two threads that both saw null from
            // creating two data sources; the volatile field makes the stored instance visible to
            // threads that skip the lock.
            synchronized(context.applicationContext) {
                ctx = context.applicationContext
                if(dataSource == null) dataSource =
                        DataSource(DatabaseSQLActivity(context.applicationContext))
            }
        }
        return dataSource!!
    }
}
