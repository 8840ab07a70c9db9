package com.torvito.android.ui.social

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.sun.net.httpserver.HttpServer
import elleria.library.api.ApiHosts
import localserver.LocalServerRule
import localserver.settle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.R
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Collections

// Facebook sign-in on a TV (the social sign-in opens this screen for a result): the screen asks
// Facebook's device login for a code, shows it with the page to visit, then polls the code until
// the user has allowed the app, and answers the user's token.
@RunWith(RobolectricTestRunner::class)
class FacebookCodeTvActivityTest {

    @get:Rule
    val local = LocalServerRule()

    /** Facebook's device login endpoints as the Graph API answers them: pending once, then the token. */
    private val graph: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val polls: MutableList<String> = Collections.synchronizedList(mutableListOf())

    private fun serveGraph() {
        graph.createContext("/facebook/v2.6/device/login") { exchange ->
            val body = """{"code": "long-code", "user_code": "AB12CD", "verification_uri": "https://www.facebook.com/device",
                "expires_in": 420, "interval": 1}""".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        graph.createContext("/facebook/v2.6/device/login_status") { exchange ->
            polls.add(exchange.requestURI.query)
            val pending = polls.size == 1
            val body = (if (pending) """{"error": {"message": "authorization pending", "code": 31}}"""
                else """{"access_token": "fb-token", "expires_in": 5183999}""").toByteArray()
            exchange.sendResponseHeaders(if (pending) 400 else 200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        graph.start()
        System.setProperty(ApiHosts.PROPERTY, "http://127.0.0.1:${graph.address.port}/")
    }

    @After
    fun stopGraph() = graph.stop(0)

    @Test
    fun theCodeIsShownThenTheTokenAnswersOnceTheUserHasAllowedTheApp() {
        serveGraph()
        val activity = Robolectric.buildActivity(FacebookCodeTvActivity::class.java).setup().get()
        val content = activity.findViewById<View>(R.id.pmc_login_code_content)
        settle { content.visibility == View.VISIBLE }

        assertEquals("AB12CD", activity.findViewById<TextView>(R.id.pmc_login_tv_code).text.toString())
        assertTrue(activity.findViewById<TextView>(R.id.pmc_login_tv_nextstep).text.contains(" facebook.com/device "))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progress_bar).visibility)

        // the first poll is answered "pending" and polled again; the token closes the screen with it
        settle { activity.isFinishing }
        assertEquals(2, polls.size)
        assertTrue(polls[1], polls[1].contains("code=long-code"))
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("fb-token", shadowOf(activity).resultIntent.getStringExtra("tokenUserSignUp"))
    }
}
