package com.welnolin.idcheckio.sdk.service.network

import com.google.protobuf.ByteString
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.module.network.INetworkCallback
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.NetworkEvent
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.NetworkMessage
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString.Companion.toByteString
import java.util.concurrent.TimeUnit

/**
 * The websocket that relays the engine's traffic to the streaming server: binary frames both ways. The
 * socket's life is reported to [callback] as NetworkEvents (OPENED, CLOSED, FAILED with a reason) and each
 * frame from the server as a NetworkMessage. One socket at a time: connect closes the previous one.
 */
class NetworkService(private val callback: INetworkCallback) {

    /**
     * One client for the service's life; if a ping gets no pong, OkHttp fails the socket and
     * onFailure reports FAILED.
     */
    private val client = OkHttpClient.Builder()
        .pingInterval(PING_INTERVAL_S, TimeUnit.SECONDS)
        .build()
    private var webSocket: WebSocket? = null

    /**
     * Opens the socket to [url] (ws, wss, http or https); a non-null [token] goes as a bearer
     * Authorization header.
     */
    fun connect(url: String, token: String?) {
        LoggingService.writeLog(TAG, "connect($url)", EnumLogLevel.DEBUG)
        // The old socket's listener may still report CLOSED after the new socket has opened.
        webSocket?.close(NORMAL_CLOSURE, null)
        val request = Request.Builder().url(url).apply {
            // With a null token no Authorization header is sent.
            token?.let { header("Authorization", "Bearer $it") }
        }.build()
        // Returns at once; OPENED or FAILED arrives later on an OkHttp thread.
        webSocket = client.newWebSocket(request, Listener())
    }

    /** Queues a binary frame; dropped (with a log) when no socket is open. */
    fun sendMessage(bytes: ByteArray) {
        // send is false once the socket is closing or its outgoing queue is full; no socket counts
        // as not sent.
        val sent = webSocket?.send(bytes.toByteString()) ?: false
        if (!sent) LoggingService.writeLog(TAG, "sendMessage: no open socket, ${bytes.size} bytes dropped", EnumLogLevel.WARN)
    }

    /** Closes the socket gracefully; the service can connect again. */
    fun disconnect() {
        webSocket?.close(NORMAL_CLOSURE, null)
        // From here sendMessage logs and drops until the next connect.
        webSocket = null
    }

    /** Closes the socket and releases the client's threads; the service is not used again. */
    fun close() {
        disconnect()
        // Stops the dispatcher's threads, so this instance cannot connect again.
        client.dispatcher.executorService.shutdown()
        client.connectionPool.evictAll()
    }

    private inner class Listener : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            callback.onNetworkEvent(event(NetworkEvent.Kind.OPENED, ""))
        }

        override fun onMessage(webSocket: WebSocket, bytes: okio.ByteString) {
            // Copied into a protobuf ByteString for the callback.
            callback.onServerMessage(NetworkMessage.newBuilder().setData(ByteString.copyFrom(bytes.toByteArray())).build())
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            // Text frames reach the engine as their UTF-8 bytes, like binary ones.
            callback.onServerMessage(NetworkMessage.newBuilder().setData(ByteString.copyFromUtf8(text)).build())
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            // Answers the server's close at once, so onClosed follows.
            webSocket.close(NORMAL_CLOSURE, null)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            // Carries the server's reason text, which may be empty.
            callback.onNetworkEvent(event(NetworkEvent.Kind.CLOSED, reason))
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            // An Error fails the cast and is logged without its throwable.
            LoggingService.writeLog(TAG, "websocket failure", EnumLogLevel.WARN, t as? Exception)
            // Falls back to the class name because protobuf setters reject null.
            callback.onNetworkEvent(event(NetworkEvent.Kind.FAILED, t.message ?: t.javaClass.simpleName))
        }
    }

    private fun event(kind: NetworkEvent.Kind, reason: String): NetworkEvent =
        NetworkEvent.newBuilder().setKind(kind).setReason(reason).build()

    private companion object {
        const val TAG = "NetworkService"
        // Status code of a normal WebSocket closure.
        const val NORMAL_CLOSURE = 1000
        const val PING_INTERVAL_S = 20L
    }
}
