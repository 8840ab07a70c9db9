package elleria.worker

import androidx.work.Data
import androidx.work.ForegroundUpdater
import androidx.work.ProgressUpdater
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.sun.net.httpserver.HttpServer
import elleria.library.api.ApiHosts
import localserver.AppStateRule
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor
import java.net.InetSocketAddress

/**
 * A local HTTP server for a test that answers every call with [status] and [body], and records the calls; the
 * app's base URLs point at it when [pointApp]. The app's state is left as AppStateRule leaves it.
 */
class LocalApi(var status: Int = 200, var body: String = "{}", private val pointApp: Boolean = true) : AppStateRule() {
    data class Call(val method: String, val path: String, val authorization: String?, val body: String, val query: String?)

    // a copy-on-write list: the tests read it while the server's thread adds to it
    val calls = CopyOnWriteArrayList<Call>()
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
        createContext("/") { ex ->
            calls += Call(ex.requestMethod, ex.requestURI.path, ex.requestHeaders.getFirst("Authorization"),
                ex.requestBody.readBytes().decodeToString(), ex.requestURI.query)
            val bytes = body.toByteArray()
            ex.responseHeaders.add("Content-Type", "application/json")
            // an empty body is no body
            ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
    }

    val base get() = "http://localhost:${server.address.port}/"

    override fun before() {
        super.before()
        server.start()
        if (pointApp) System.setProperty(ApiHosts.PROPERTY, base)
    }

    override fun after() {
        server.stop(0)
        if (pointApp) System.clearProperty(ApiHosts.PROPERTY)
        super.after()
    }
}

/** Parameters of a worker run on the calling thread: its input [data], its [attempt] (from 0). */
fun workerParams(data: Data = Data.EMPTY, attempt: Int = 0): WorkerParameters {
    val direct = Executor { it.run() }
    return WorkerParameters(
        UUID.randomUUID(), data, emptyList(), WorkerParameters.RuntimeExtras(), attempt,
        direct, WorkManagerTaskExecutor(direct), WorkerFactory.getDefaultWorkerFactory(),
        ProgressUpdater { _, _, _ -> SettableFuture.create<Void>().apply { set(null) } },
        ForegroundUpdater { _, _, _ -> SettableFuture.create<Void>().apply { set(null) } }
    )
}
