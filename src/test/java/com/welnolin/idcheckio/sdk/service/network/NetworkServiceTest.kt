/*
 * Checks that NetworkService relays a websocket's frames and life events to its INetworkCallback.
 * The callback turns event kinds and message payloads into strings in a blocking queue. The test
 * thread reads that queue with a 5-second wait, since the callbacks arrive on other threads. One
 * test scripts a local MockWebServer websocket that greets, echoes and answers a close; the other
 * connects to a server that has already shut down.
 */
package com.welnolin.idcheckio.sdk.service.network

import android.app.Application
import com.welnolin.idcheckio.sdk.module.network.INetworkCallback
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.NetworkEvent
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.NetworkMessage
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.ByteString
import okio.ByteString.Companion.encodeUtf8
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The websocket relay against a local echo server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)   // the SDK alone, without the app's Application
class NetworkServiceTest {

    private val server = MockWebServer()
    /**
     * Filled on the socket's threads and read on the test thread, so a blocking queue lets each
     * assert wait for the next item in order.
     */
    private val received = LinkedBlockingQueue<String>()
    private val service = NetworkService(object : INetworkCallback {
        override fun onNetworkEvent(networkEvent: NetworkEvent) {
            received.add(networkEvent.kind.name)
        }

        override fun onServerMessage(networkMessage: NetworkMessage) {
            received.add(networkMessage.data.toStringUtf8())
        }
    })

    @After
    fun tearDown() {
        service.close()
        server.shutdown()
    }

    /**
     * Returns null after 5 s with nothing queued, so a missing event fails the assert instead of
     * hanging the test.
     */
    private fun next() = received.poll(5, TimeUnit.SECONDS)

    @Test
    fun relaysFramesBothWaysAndReportsTheSocketsLife() {
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        // Only the ByteString onMessage is overridden, so only binary frames are echoed; the
        // default listener drops text frames.
        server.enqueue(MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                webSocket.send("hello".encodeUtf8())
            }

            override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                webSocket.send(bytes)   // echo
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                // Answering the client's close completes the close handshake, so the client can
                // report CLOSED.
                webSocket.close(code, "bye")
            }
        }))

        service.connect(server.url("/beacon/").toString(), "token-1")
        assertEquals("OPENED", next())
        assertEquals("hello", next())
        // Getting "ping" back through the echo shows that the service sent it as a binary frame.
        service.sendMessage("ping".toByteArray())
        assertEquals("ping", next())
        // The upgrade request is the first request the server recorded, and it must carry the
        // token as a Bearer header.
        assertEquals("Bearer token-1", server.takeRequest().getHeader("Authorization"))

        service.disconnect()
        assertEquals("CLOSED", next())
    }

    @Test
    fun aServerThatIsGoneIsReportedAsAFailure() {
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        val url = server.url("/beacon/").toString()
        // The port is closed once the server stops, so the connection attempt below is refused.
        server.shutdown()

        service.connect(url, null)
        assertEquals("FAILED", next())
    }
}
