/*
 * Forwards every java.util.logging record to LogSink with its logger name, mapped level, message
 * and throwable. Flush and close do nothing.
 */
package unnamed

import java.util.logging.Handler
import java.util.logging.LogRecord

object LogBridgeHandler : Handler() {

    override fun publish(record: LogRecord) {
        LogSink.log(
                record.loggerName,
                LogLevels.level(record),
                record.message,
                record.thrown
        )
    }

    override fun flush() {}
    override fun close() {}
}
