/*
 * Connects to an ISO-DEP NFC tag on behalf of one activity and exchanges raw commands with it.
 * start turns on foreground dispatch so tag intents reach the activity, which must hand them to
 * handleIntent. handleIntent opens the IsoDep connection on an IO coroutine and passes the
 * historical bytes to the callback once connected. transceive then sends commands over that
 * connection. stop closes it, disables dispatch and clears the field so start can register again.
 * The single isoDep field is shared between the calling thread and background coroutines.
 */
package com.welnolin.idcheckio.sdk.service.nfc

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.content.IntentFilter
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.TagLostException
import android.nfc.tech.IsoDep
import android.os.Build
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import java.io.IOException
import java.util.Arrays
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Class handling ISO-DEP connection with the NFC device.
 * @param activity Activity receiving the NFC intents, necessary to declare a PendingIntent
 * @param callback Provides the onIntentParsed method triggered when NFC communication is established
 */
internal class NfcConnector(
    private val activity: Activity,
    private val callback: INfcCallback
) : INfcConnector {
    /**
     * While this is set, start skips registration; only stop resets it to null.
     */
    private var isoDep: IsoDep? = null
    private var mNfcAdapter: NfcAdapter? = null

    override fun start() {
        mNfcAdapter = NfcAdapter.getDefaultAdapter(activity.applicationContext)
        if (mNfcAdapter != null && isoDep == null) {
            val notifyIntent = Intent(activity.applicationContext, activity.javaClass)
            notifyIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            // From Android 12 a PendingIntent must state its mutability; it is mutable here so the
            // system can add the tag extras to the delivered intent.
            var flag = PendingIntent.FLAG_UPDATE_CURRENT
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flag += PendingIntent.FLAG_MUTABLE
            }
            val pendingIntent =
                PendingIntent.getActivity(activity.applicationContext, 0, notifyIntent, flag)
            val filter = IntentFilter()
            filter.addAction(NfcAdapter.ACTION_TECH_DISCOVERED)
            filter.addCategory(Intent.CATEGORY_DEFAULT)
            try {
                filter.addDataType("text/plain")
            } catch (e: IntentFilter.MalformedMimeTypeException) {
                throw RuntimeException("Check your mime type.")
            }

            // While the activity is in the foreground, only tags that list IsoDep among their
            // technologies are routed to it.
            mNfcAdapter?.enableForegroundDispatch(
                activity,
                pendingIntent,
                arrayOf(filter),
                arrayOf(arrayOf<String>(IsoDep::class.java.name))
            )
        }
    }

    override fun stop() {
        // close runs asynchronously but captures isoDep before the line below nulls it.
        close()
        mNfcAdapter?.disableForegroundDispatch(activity)
        isoDep = null
    }

    override fun handleIntent(intent: Intent) {
        if (NfcAdapter.ACTION_TECH_DISCOVERED == intent.action) {
            // The double-bang throws if the intent carries no tag extra.
            val tag = intent.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG)!!
            for (tech in tag.techList) {
                if (tech == IsoDep::class.java.name) {
                    isoDep = IsoDep.get(tag)
                    if (isoDep == null) {
                        continue
                    }
                    // Type A tags report historical bytes and type B tags a hi-layer response, so
                    // whichever exists is passed on; both may be null.
                    val historicalBytes =
                        if (isoDep!!.historicalBytes != null) isoDep!!.historicalBytes else isoDep!!.hiLayerResponse
                    // Each transceive waits up to 5000 ms before failing.
                    isoDep!!.timeout = 5000
                    // LoggingService writes only INFO, WARN and ERROR, so these DEBUG and VERBOSE
                    // messages are dropped.
                    LoggingService.writeLog(
                        "NfcService",
                        "Tag : ${isoDep?.tag}",
                        EnumLogLevel.DEBUG
                    )
                    val data = if (historicalBytes == null) "null" else Arrays.toString(
                        historicalBytes
                    )
                    LoggingService.writeLog(
                        "NfcService",
                        "Data : $data",
                        EnumLogLevel.DEBUG
                    )

                    connect(historicalBytes)
                }
            }
        }
    }

    override suspend fun transceive(byteArray: ByteArray): ByteArray? {
        // The blocking IsoDep call runs on the IO dispatcher while the caller suspends; an
        // exception from doTransceive is rethrown by await.
        return GlobalScope.async {
            withContext(Dispatchers.IO) {
                doTransceive(byteArray)
            }
        }.await()

    }

    override fun close() {
        // Fire-and-forget; the current connection is captured first so stop() may clear isoDep
        // before this runs.
        val currentIsoDep = isoDep
        GlobalScope.launch(Dispatchers.IO) {
            currentIsoDep?.close()
        }
    }

    private fun connect(historicalBytes: ByteArray?) {
        GlobalScope.launch(Dispatchers.IO) {
            LoggingService.writeLog(
                "NfcService",
                "doConnect()",
                EnumLogLevel.VERBOSE
            )
            try {
                isoDep?.connect()
            } catch (e: IOException) {
                LoggingService.writeLog(
                    "NfcService",
                    "connect failed: ${e.message}",
                    EnumLogLevel.DEBUG
                )
            }
        }.invokeOnCompletion {
            // This runs after the connect attempt whether it succeeded or failed, so a failed
            // connect only logs and never reaches the callback.
            if (isoDep?.isConnected == true) {
                callback.onIntentParsed(historicalBytes)
            }
        }
    }

    @Throws(TagLostException::class, IOException::class)
    private fun doTransceive(byteArray: ByteArray): ByteArray? {
        var result: ByteArray? = null
        // Returns null without sending when no tag is connected; TagLostException or IOException
        // from the tag reaches transceive's caller.
        if (isoDep != null && isoDep!!.isConnected) {
            LoggingService.writeLog("NfcService", "doTransceive()", EnumLogLevel.VERBOSE)
            result = isoDep?.transceive(byteArray)
        }

        return result
    }
}
