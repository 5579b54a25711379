/*
 * Runs under Robolectric with a MockWebServer standing in for the gateway. setUp starts the
 * server, then publishes its address through a system property before RetrofitClient and
 * ApiExecutor are built. It also stores a fixed device id. The login test checks the request path,
 * form body and device header. The error test checks how IpsRepositoryImpl wraps a structured
 * error, an unparseable error and an unreachable server. tearDown clears the property and stops
 * the server.
 */
package com.welnolin.idcheckio.gateway

import android.app.Application
import android.provider.Settings
import com.welnolin.idcheckio.gateway.api.ApiExecutor
import com.welnolin.idcheckio.gateway.network.RetrofitClient
import com.welnolin.idcheckio.gateway.network.helper.ResultWrapper
import com.welnolin.idcheckio.gateway.repository.AuthRepositoryImpl
import com.welnolin.idcheckio.gateway.repository.IpsRepositoryImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetAddress

/** The gateway's REST calls, through RetrofitClient and ApiExecutor, against a local server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)   // the SDK alone, without the app's Application
class GatewayTest {

    private val server = MockWebServer()
    private lateinit var api: ApiExecutor

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port on the loopback address, so parallel runs do not
        // collide.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        // The address is published before the client is built in this method. tearDown clears it
        // so it does not leak into later tests in the same JVM.
        System.setProperty(RetrofitClient.BASE_URL_PROPERTY, server.url("/").toString())
        val context = RuntimeEnvironment.getApplication()
        // A fixed device id lets the login test compare the device header with a known value.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        val client = RetrofitClient(context)
        api = ApiExecutor(client.api, client.apiDev)
    }

    @After
    fun tearDown() {
        System.clearProperty(RetrofitClient.BASE_URL_PROPERTY)
        server.shutdown()
    }

    @Test
    fun loginSendsTheClientCredentialsAndReadsTheToken() = runBlocking {
        server.enqueue(MockResponse().setBody("""{"access_token":"token-1","expires_in":300}"""))

        // runBlocking waits for the suspend call, which runs on the IO dispatcher.
        val result = AuthRepositoryImpl(api, Dispatchers.IO).login("client", "secret")

        assertEquals("token-1", (result as ResultWrapper.Success).value.accessToken)
        val request = server.takeRequest()
        assertEquals("/auth/protocol/openid-connect/token", request.path)
        // The body is form encoded, with the fields in the order client_id, client_secret,
        // grant_type.
        assertEquals("client_id=client&client_secret=secret&grant_type=client_credentials", request.body.readUtf8())
        assertEquals("device-1", request.getHeader("axt_origin-user-device-id"))
    }

    @Test
    fun failuresComeBackWrappedBySafeApiCall() = runBlocking {
        val repository = IpsRepositoryImpl(api, Dispatchers.IO)
        // a gateway error body: "[CODE] message"
        server.enqueue(MockResponse().setResponseCode(404).setBody("""{"message":"[FOLDER_NOT_FOUND] no such folder"}"""))
        // The message after the bracketed code keeps its leading space: "[FOLDER_NOT_FOUND] no
        // such folder" gives the code FOLDER_NOT_FOUND and the message " no such folder".
        assertEquals(ResultWrapper.GenericError(404, " no such folder", "FOLDER_NOT_FOUND"), repository.startSession("folder-1"))
        assertEquals("/ips/start", server.takeRequest().path)
        // a body that is not the gateway's JSON keeps the status alone
        server.enqueue(MockResponse().setResponseCode(500).setBody("<html>down</html>"))
        // The HTML body cannot be read as the gateway's JSON, so only the status 500 is set and
        // the other fields keep their defaults.
        assertEquals(ResultWrapper.GenericError(code = 500), repository.startSession("folder-1"))
        // no server
        server.shutdown()
        // With the server stopped the call cannot connect, and the failure comes back as
        // NetworkError rather than as a thrown exception.
        assertEquals(ResultWrapper.NetworkError, repository.startSession("folder-1"))
    }
}
