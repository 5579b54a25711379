/*
 * Records one capture session as a single EventLog, mirrors it as JSON to a file in app storage
 * after each change, and uploads it through EventRepository when the capture ends. Each mutating
 * call goes through syncAndReturn, which applies the change under eventMutex and then rewrites the
 * file. init() must run first: it sets the file path, resends any log a previous session left on
 * disk (flagged as crashed), and recreates the file. Step methods are called with start=true and
 * later start=false, and QA events attach to whichever step currentStep names.
 * endCaptureAndSendLog() stamps the end time and duration, then uploads the log.
 */
package com.welnolin.idcheckio.sdk.service.event

import android.content.Context
import com.welnolin.idcheckio.gateway.model.response.EmrtdStatus
import com.welnolin.idcheckio.gateway.model.response.VideoScanStatus
import com.welnolin.idcheckio.gateway.repository.EventRepository
import com.welnolin.idcheckio.gateway.repository.Result
import com.welnolin.idcheckio.sdk.bean.DocumentType
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.bean.IntegrityCheck
import com.welnolin.idcheckio.sdk.interfaces.ErrorMsg
import com.welnolin.idcheckio.sdk.interfaces.cis.CISType
import com.welnolin.idcheckio.sdk.service.log.LoggingService.writeLog
import com.welnolin.idcheckio.sdk.utils.DeviceUtils
import com.google.gson.Gson
import com.google.gson.JsonParseException
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileWriter
import java.io.IOException
import java.util.Date
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal object EventLogService {

    private const val tag = "EventLogService"

    /**
     * Replaced wholesale by clear(); field changes below go through syncAndReturn so that each one
     * is written to the file.
     */
    internal var eventLog: EventLog = EventLog()
    /**
     * Stays null until init(); while it is null, actualizeFile writes nothing and sendLog deletes
     * nothing.
     */
    private var fileName: String? = null
    /**
     * Counts retries of the current step. A step start creates a new EventStep only while this is
     * 0, and a step end copies the count into nbRetryDone and resets it.
     */
    internal var currentNbRetry = AtomicInteger(0)

    // Serializes init() with endCaptureAndSendLog()
    private val mutex = Mutex()
    // Guards every operation reading or writing eventLog
    private val eventMutex = Mutex()

    // Background scope used by useScope()
    private val coroutineScope = CoroutineScope(Dispatchers.IO + Job())
    /**
     * Fire-and-forget launch on the IO dispatcher; the receiver lets callers chain the suspend
     * methods, but separately launched blocks have no order relative to each other.
     */
    fun useScope(lambda: suspend EventLogService.() -> Unit) {
        coroutineScope.launch { lambda() }
    }

    suspend fun init(
        context: Context,
        eventRepository: EventRepository,
    ) {
        writeLog(tag, "init()", EnumLogLevel.VERBOSE)
        // Waits for a pending endCaptureAndSendLog() to finish
        mutex.lock()
        mutex.unlock()
        fileName = context.filesDir.toString() + "/" +
                "sdk-event-log"

        val file = File(fileName!!)
        // A file that is still present means the previous log was never deleted by sendLog. If
        // parsing throws, the file is removed and a new one is created below.
        if (file.exists()) {
            val oldEventLog = readFileAsTextUsingInputStream(file)
            val eventLogFallback: EventLog? = try {
                Gson().fromJson(oldEventLog, EventLog::class.java)
            } catch (e: JsonParseException) {
                null
            }
            if (eventLogFallback != null) {
                eventLogFallback.sessionHasCrashed = true
                // If login fails, sendLog returns early and leaves the file in place;
                // actualizeFile below then overwrites it with the in-memory log.
                sendLog(eventRepository, eventLogFallback)
            } else {
                file.delete()
            }
        }

        try {
            writeLog(tag, "createNewFile()", EnumLogLevel.VERBOSE)
            // createNewFile returns false when the file already exists. Either way the file exists
            // afterwards, so actualizeFile, which skips missing files, writes the current log.
            file.createNewFile()
            eventMutex.withLock {
                actualizeFile()
            }
        } catch (e: IOException) {
            writeLog(tag, "Failed to create a log file", EnumLogLevel.WARN)
        }
    }

    /**
     * Not suspend and takes no lock; the atomic increment alone keeps concurrent calls from losing
     * counts.
     */
    fun increaseCurrentRetryNb(): EventLogService {
        writeLog(tag, "increaseCurrentRetryNb()", EnumLogLevel.VERBOSE)
        currentNbRetry.getAndIncrement()
        return this
    }

    suspend fun captureType(eventCaptureType: EventCaptureType): EventLogService {
        // Starts a new session: clear() drops the previous log and the retry count before the type
        // and start time are set, in two separate lock acquisitions.
        clear()
        writeLog(tag, "captureType($eventCaptureType)", EnumLogLevel.VERBOSE)
        return syncAndReturn {
            eventLog.captureType = eventCaptureType
            eventLog.captureStartedTime = date
        }
    }

    suspend fun documentType(type: DocumentType): EventLogService {
        writeLog(tag, "documentType($type)", EnumLogLevel.VERBOSE)
        return syncAndReturn {
            eventLog.documentType = type.name
        }
    }

    suspend fun cisType(type: CISType): EventLogService {
        writeLog(tag, "cisType($type)", EnumLogLevel.VERBOSE)
        return syncAndReturn {
            eventLog.cisType = type.name
        }
    }

    suspend fun integrityCheck(check: IntegrityCheck): EventLogService {
        writeLog(tag, "integrityCheck($check)", EnumLogLevel.VERBOSE)
        return syncAndReturn {
            eventLog.integrityCheck = check
        }
    }

    /**
     * On start with no retries pending, builds a step stamped with the current time and lets the
     * lambda install it and set currentStep. A start during a retry is ignored, so the first
     * attempt's step and start time are kept. On end, the existing step is stamped, gets the retry
     * count, and the counter is reset; if that step is null, nothing happens and the counter is
     * not reset. Example: start, two increaseCurrentRetryNb calls, start (ignored), end gives
     * nbRetryDone = 2 and a counter of 0.
     */
    private suspend fun step(
        start: Boolean,
        eventStep: EventStep?,
        lambda: (EventStep) -> Unit,
    ): EventLogService {
        return syncAndReturn {
            if (start && currentNbRetry.get() == 0) {
                val step = EventStep()
                step.stepStartedTime = date
                lambda(step)
            } else if (!start) {
                eventStep?.let {
                    it.addDate()
                    it.nbRetryDone = currentNbRetry.get()
                    currentNbRetry.set(0)
                }
            }
        }
    }

    suspend fun stepSide1(start: Boolean): EventLogService {
        writeLog(tag, "stepSide1(start=$start)", EnumLogLevel.VERBOSE)
        // The step object passed for the end case is read when this call is made, before
        // syncAndReturn takes the lock.
        return step(start, eventLog.stepSide1) {
            eventLog.currentStep = Step.SIDE_1
            eventLog.stepSide1 = it
        }
    }

    suspend fun side1UploadFallback(useFallback: Boolean): EventLogService {
        writeLog(tag, "side1UploadFallback(useFallback=$useFallback)", EnumLogLevel.VERBOSE)
        return syncAndReturn {
            // Does nothing if stepSide1 was never started; the file is still rewritten.
            eventLog.stepSide1?.useUploadFallback = useFallback
        }
    }

    suspend fun stepSide2(start: Boolean): EventLogService {
        writeLog(tag, "stepSide2(start=$start)", EnumLogLevel.VERBOSE)
        return step(start, eventLog.stepSide2) {
            eventLog.currentStep = Step.SIDE_2
            eventLog.stepSide2 = it
        }
    }

    suspend fun side2UploadFallback(useFallback: Boolean): EventLogService {
        writeLog(tag, "side2UploadFallback(useFallback=$useFallback)", EnumLogLevel.VERBOSE)
        return syncAndReturn {
            eventLog.stepSide2?.useUploadFallback = useFallback
        }
    }

    suspend fun stepDocLivenessSide1(start: Boolean): EventLogService {
        writeLog(tag, "stepDocLivenessSide1(start=$start)", EnumLogLevel.VERBOSE)
        return step(start, eventLog.stepDocLivenessSide1) {
            eventLog.currentStep = Step.DOC_LIVENESS_SIDE_1
            eventLog.stepDocLivenessSide1 = it
        }
    }

    suspend fun stepDocLivenessSide2(start: Boolean): EventLogService {
        writeLog(tag, "stepDocLivenessSide2(start=$start)", EnumLogLevel.VERBOSE)
        return step(start, eventLog.stepDocLivenessSide2) {
            eventLog.currentStep = Step.DOC_LIVENESS_SIDE_2
            eventLog.stepDocLivenessSide2 = it
        }
    }

    suspend fun stepEmrtd(start: Boolean): EventLogService {
        writeLog(tag, "stepEmrtd(start=$start)", EnumLogLevel.VERBOSE)
        return step(start, eventLog.stepEmrtd) {
            eventLog.currentStep = Step.EMRTD
            eventLog.stepEmrtd = it
        }
    }

    suspend fun stepLiveness(start: Boolean): EventLogService {
        writeLog(tag, "stepLiveness(start=$start)", EnumLogLevel.VERBOSE)
        return step(start, eventLog.stepLiveness) {
            eventLog.currentStep = Step.LIVENESS
            eventLog.stepLiveness = it
        }
    }

    suspend fun stepUpload(start: Boolean): EventLogService {
        writeLog(tag, "stepUpload(start=$start)", EnumLogLevel.VERBOSE)
        return step(start, eventLog.stepUpload) {
            eventLog.currentStep = Step.UPLOAD
            eventLog.stepUpload = it
        }
    }

    suspend fun emrtdStatus(status: EmrtdStatus): EventLogService {
        writeLog(tag, "emrtdStatus($status)", EnumLogLevel.VERBOSE)
        return syncAndReturn {
            eventLog.emrtdStatus = status
        }
    }

    suspend fun emrtdInfo(idcheckioError: String): EventLogService {
        writeLog(tag, "emrtdInfo($idcheckioError)", EnumLogLevel.VERBOSE)
        return syncAndReturn {
            eventLog.emrtdInfo = idcheckioError
        }
    }

    suspend fun docLivenessStatus(status: VideoScanStatus): EventLogService {
        writeLog(tag, "docLivenessStatus($status)", EnumLogLevel.VERBOSE)
        return syncAndReturn {
            eventLog.docLivenessStatus = status
        }
    }

    suspend fun fatalError(msg: ErrorMsg): EventLogService {
        writeLog(tag, "fatalError(${msg.cause}, ${msg.details})", EnumLogLevel.VERBOSE)
        return syncAndReturn {
            eventLog.fatalError = msg
        }
    }

    suspend fun back(): EventLogService {
        writeLog(tag, "back()", EnumLogLevel.VERBOSE)
        return syncAndReturn {
            eventLog.didUserLeave = true
        }
    }

    suspend fun deviceModel(): EventLogService {
        writeLog(tag, "deviceModel()", EnumLogLevel.VERBOSE)
        return syncAndReturn {
            eventLog.deviceModel = DeviceUtils.getModelName()
        }
    }

    suspend fun cisDocumentUid(cisDocumentUid: String): EventLogService {
        writeLog(tag, "cisDocumentUid($cisDocumentUid)", EnumLogLevel.VERBOSE)
        return syncAndReturn {
            eventLog.cisDocumentUid = cisDocumentUid
        }
    }

    suspend fun clientId(clientId: String): EventLogService {
        writeLog(tag, "clientId($clientId)", EnumLogLevel.VERBOSE)
        return syncAndReturn {
            eventLog.clientId = clientId
        }
    }

    /**
     * Each QA method bumps one counter on the current step and appends a timeline entry. Both are
     * skipped when no step is current.
     */
    suspend fun brightness(): EventLogService {
        writeLog(tag, "brightness()", EnumLogLevel.VERBOSE)
        return doStuffOnCurrentStep {
            it.eventQA.brightness++
            logTimeline(it, "brightness")
        }
    }

    suspend fun deviceUnstable(): EventLogService {
        writeLog(tag, "deviceUnstable()", EnumLogLevel.VERBOSE)
        return doStuffOnCurrentStep {
            it.eventQA.deviceUnstable++
            logTimeline(it, "deviceUnstable")
        }
    }

    suspend fun zoomIn(): EventLogService {
        writeLog(tag, "zoomIn()", EnumLogLevel.VERBOSE)
        return doStuffOnCurrentStep {
            it.eventQA.zoomIn++
            logTimeline(it, "zoomIn")
        }
    }

    suspend fun blur(): EventLogService {
        writeLog(tag, "blur()", EnumLogLevel.VERBOSE)
        return doStuffOnCurrentStep {
            it.eventQA.blur++
            logTimeline(it, "blur")
        }
    }

    suspend fun noMrzFound(): EventLogService {
        writeLog(tag, "noMrzFound()", EnumLogLevel.VERBOSE)
        return doStuffOnCurrentStep {
            it.eventQA.noMrzFound++
            logTimeline(it, "noMrzFound")
        }
    }

    suspend fun invalidDocument(): EventLogService {
        writeLog(tag, "invalidDocument()", EnumLogLevel.VERBOSE)
        return doStuffOnCurrentStep {
            it.eventQA.invalidDocument++
            logTimeline(it, "invalidDocument")
        }
    }

    /**
     * Maps currentStep to its step field and applies the lambda only when that step exists. With
     * currentStep null, for example after clear(), the event is dropped.
     */
    private suspend fun doStuffOnCurrentStep(lambda: (EventStep) -> Unit): EventLogService {
        writeLog(tag, "doStuffOnCurrentStep()", EnumLogLevel.VERBOSE)
        return syncAndReturn {
            when (eventLog.currentStep) {
                Step.SIDE_1 -> eventLog.stepSide1
                Step.SIDE_2 -> eventLog.stepSide2
                Step.DOC_LIVENESS_SIDE_1 -> eventLog.stepDocLivenessSide1
                Step.DOC_LIVENESS_SIDE_2 -> eventLog.stepDocLivenessSide2
                Step.EMRTD -> eventLog.stepEmrtd
                Step.LIVENESS -> eventLog.stepLiveness
                Step.UPLOAD -> eventLog.stepUpload
                else -> null
            }?.apply(lambda)
        }
    }

    /**
     * Relies on stepStartedTime, which step() sets. Example: a step started at 10000 ms with the
     * clock now at 12500 ms gives 2.5 and appends "2.5-blur|".
     */
    internal fun logTimeline(
        step: EventStep,
        eventName: String,
    ) {
        val timeInSeconds = ((date - step.stepStartedTime!!) / 1000f)
        step.eventQA.timeline += "$timeInSeconds-$eventName|"
    }

    suspend fun clear() {
        writeLog(tag, "clear()", EnumLogLevel.VERBOSE)
        // The new EventLog is not written here; the file keeps the old content until the next
        // syncAndReturn.
        eventMutex.withLock {
            eventLog = EventLog()
            currentNbRetry.set(0)
        }
    }

    suspend fun endCaptureAndSendLog(eventRepository: EventRepository): EventLogService {
        writeLog(tag, "endCapture()", EnumLogLevel.VERBOSE)
        // The mutex is held across both the timestamping and the upload, so a concurrent init()
        // waits for both.
        mutex.withLock {
            return syncAndReturn {
                eventLog.captureEndedTime = Date().time
                eventLog.captureStartedTime?.apply {
                    // Milliseconds are converted to seconds: a start of 1000 and an end of 46000
                    // give 45.0. The duration is skipped when captureType() never set a start
                    // time.
                    val timeInSeconds =
                        (eventLog.captureEndedTime!! - this) / 1000f
                    eventLog.captureDuration = timeInSeconds
                }
            }.sendLog(eventRepository)
        }
    }

    private suspend fun sendLog(
        eventRepository: EventRepository,
        eventLogParam: EventLog? = null,
    ): EventLogService {
        writeLog(
            tag,
            "sendLog(${if (eventLogParam != null) "fallback" else ""})",
            EnumLogLevel.VERBOSE
        )
        // The local variable shadows the field: either the fallback log read from disk or the live
        // session log.
        val eventLog = eventLogParam ?: eventLog

        // On login failure nothing is sent and the file stays on disk for the next init() to find.
        val loginResult = eventRepository.login()
        if (loginResult is Result.KO) {
            return this
        }

        val requestResult = eventRepository.sendEventLog(
            eventLog,
            (loginResult as Result.OK).token!!
        )
        // The request result is compared with a fresh Result.OK(). A resent crash log is deleted
        // whatever the request returned, so a failing old log is not kept on disk.
        if (requestResult == Result.OK() || eventLogParam != null) {
            fileName?.let {
                writeLog(tag, "deleteFile()", EnumLogLevel.VERBOSE)
                File(it).delete()
            }
        }
        return this
    }

    /**
     * The current wall-clock time in milliseconds, read again on each access.
     */
    private val date
        get() = Date().time

    private fun actualizeFile() {
        // Does nothing before init() has set the path.
        fileName ?: return
        val file = File(fileName!!)
        // This method never creates the file. After sendLog deletes it, later changes stay only in
        // memory until init() recreates it.
        if (!file.exists()) {
            return
        }
        val eventLogStr = Gson().toJson(eventLog)
        try {
            // Append is false, so the whole JSON replaces the previous content instead of being
            // added to it.
            BufferedWriter(FileWriter(fileName!!, false)).use {
                it.write(eventLogStr)
            }
        } catch (e: IOException) {
            writeLog(tag, "Error while writing log to file.", EnumLogLevel.VERBOSE, e)
        }
    }

    private fun readFileAsTextUsingInputStream(file: File): String {
        val inputStream = FileInputStream(file)
        val bytes = inputStream.readBytes()
        // The whole file is loaded into memory and decoded as UTF-8 for Gson.
        return String(bytes, Charsets.UTF_8)
    }

    /**
     * The change and the file write happen under one lock, so writes are serialized and the file
     * reflects each change in turn. Because Mutex is not reentrant, lambdas must not call other
     * methods that take eventMutex. It returns this so calls can be chained.
     */
    private suspend fun syncAndReturn(lambda: () -> Unit): EventLogService {
        eventMutex.withLock {
            lambda.invoke()
            actualizeFile()
        }
        return this
    }
}
