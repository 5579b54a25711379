/*
 * Runs appointment syncs one at a time on a single background thread. Callers add requests by
 * appointment id to a static set ordered by request time. The thread takes the oldest, starts a
 * SampleRecordSync for it, and waits for its callback before taking the next. addRequest and
 * addUnsyncRequests add to the set, start a thread if none is running, and wake it through mLock.
 * Each request's own callback runs before the one the thread uses to continue; the set, thread and
 * runnable are static and shared by all callers.
 */
package fr.raldario.thuit.record;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fr.raldario.thuit_core.beans.AppointmentBeans;
import fr.raldario.thuit_core.dao.sql.AppointmentDaoImpl;
import fr.raldario.thuit_core.environment.Environment;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentSkipListSet;

public class SampleRecordsSync {

    /**
     * Sorted by compareTo, oldest request first, with ties broken by id. Two requests for one
     * appointment made in the same millisecond count as one entry; made at different times, both
     * are kept and the appointment is synced twice.
     */
    private final static ConcurrentSkipListSet<SampleRecordSyncRequest> mSampleRecordSyncRequests = new ConcurrentSkipListSet<>();
    /**
     * Guards the thread check and the sync thread's wait for new requests.
     */
    private final static Object mLock = new Object();

    private static SyncRunnable mSyncRunnable;
    private static Thread mSyncThread;

    private SampleRecordsSync() {}

    /**
     * The request is added before the notify, so a thread waiting on an empty set wakes up and
     * finds it. Always returns true.
     */
    public static boolean addRequest(Context context, Environment environment, int appointmentId, SampleRecordCallback callback) {
        mSampleRecordSyncRequests.add(new SampleRecordSyncRequest(context, environment, appointmentId, callback));

        synchronized (mLock) {
            createThreadIfNeeded();
            mLock.notifyAll();
        }

        return true;
    }

    /**
     * Queues every appointment findNotSync returns, each with the same callback, which may be
     * null. Returns true even when none are found.
     */
    public static boolean addUnsyncRequests(Context context, Environment environment, SampleRecordCallback callback) {
        AppointmentDaoImpl appointmentDao = new AppointmentDaoImpl(context);

        List<AppointmentBeans> appointmentBeansList = appointmentDao.findNotSync(environment);
        for (AppointmentBeans appointmentBeans : appointmentBeansList) {
            mSampleRecordSyncRequests.add(new SampleRecordSyncRequest(context, environment, appointmentBeans.getId(), callback));
        }

        // Unlike addRequest, the thread check here runs outside mLock.
        createThreadIfNeeded();

        synchronized (mLock) {
            mLock.notifyAll();
        }

        return true;
    }

    private static void createThreadIfNeeded() {
        // A new thread replaces one that was stopped or has ended.
        if (mSyncRunnable == null || !mSyncRunnable.isRunning()) {
            mSyncRunnable = new SyncRunnable();
            mSyncThread = new Thread(mSyncRunnable);
            // An exception that ends the thread is reported; isRunning then sees the dead thread,
            // and the next request starts another.
            mSyncThread.setUncaughtExceptionHandler((th, ex) -> FirebaseCrashlytics.getInstance().recordException(ex));
            mSyncThread.start();
        }
    }

    /**
     * Stops the sync thread, if one was ever started.
     */
    public static void stop() {
        // Only clears the flag. The loop ends when it next checks the flag, and a thread waiting
        // on an empty set keeps waiting until a notify.
        if (mSyncRunnable != null) {
            mSyncRunnable.stop();
        }
    }

    /**
     * One queued sync: the appointment id, its optional callback, and the context and environment
     * used to load and send it. mDate sets its place in the set.
     */
    private static class SampleRecordSyncRequest implements Comparable<SampleRecordSyncRequest> {

        private final int mAppointmentId;
        private final SampleRecordCallback mSampleRecordCallback;
        private Environment mEnvironment;
        private WeakReference<Context> mContextWeakReference;
        private Context mApplicationContext;
        private final Date mDate;

        public SampleRecordSyncRequest(Context context, Environment environment, int appointmentId, SampleRecordCallback sampleRecordCallback) {
            // The caller's context is held weakly so the queue does not keep it alive; the
            // application context is the fallback once it is collected.
            this.mContextWeakReference = new WeakReference<>(context);
            this.mApplicationContext = context.getApplicationContext();
            this.mEnvironment = environment;
            this.mAppointmentId = appointmentId;
            this.mSampleRecordCallback = sampleRecordCallback;
            this.mDate = new Date();
        }

        private Context getContext() {
            if (mContextWeakReference != null && mContextWeakReference.get() != null) {
                return mContextWeakReference.get();
            }
            return mApplicationContext;
        }

        @Override
        public int compareTo(SampleRecordSyncRequest sampleRecordSyncRequest) {
            // Dates compare to the millisecond, so the id decides only between requests made in
            // the same millisecond, as when addUnsyncRequests adds several in one loop.
            int compare = mDate.compareTo(sampleRecordSyncRequest.mDate);

            if (compare != 0) {
                return compare;
            }

            return Integer.compare(mAppointmentId, sampleRecordSyncRequest.mAppointmentId);
        }
    }

    /**
     * Body of the sync thread. mRunning ends the outer loop, while mWaiter and mDone pass each
     * sync's completion back from the thread that reports it.
     */
    static class SyncRunnable implements Runnable {

        private boolean mRunning = true;
        private final Object mWaiter = new Object();
        private boolean mDone;

        @Override
        public void run() {
            // Each pass drains the queue, waiting for a notify only when it is empty: requests are
            // queued before the notify, so none added before the wait is left behind.
            while (mRunning) {
                synchronized (mLock) {
                    try {
                        if (mSampleRecordSyncRequests.isEmpty()) {
                            SampleRecordsSync.mLock.wait();
                        }
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }

                // Drains the set; pollFirst removes the oldest request.
                while (!mSampleRecordSyncRequests.isEmpty()) {
                    SampleRecordSyncRequest sampleRecordSyncRequest = mSampleRecordSyncRequests.pollFirst();
                    synchronized (mWaiter) {
                        // Reset before the sync starts, so the wait below lasts until this
                        // request's own callback.
                        mDone = false;
                    }

                    synchronizeRecord(sampleRecordSyncRequest, new SampleRecordCallback() {
                        @Override
                        public void success(Context context, Environment environment, SampleRecord sampleRecord) {
                            synchronized (mWaiter) {
                                mDone = true;
                                mWaiter.notifyAll();
                            }
                        }

                        @Override
                        public void fail(Context context, Environment environment, Exception e) {
                            synchronized (mWaiter) {
                                mDone = true;
                                mWaiter.notifyAll();
                            }
                        }
                    });

                    // Waits until either callback sets mDone. Checking the flag in a loop also
                    // covers a callback that fires before the wait begins.
                    synchronized (mWaiter) {
                        try {
                            while (!mDone) {
                                mWaiter.wait();
                            }
                        } catch (InterruptedException e) {
                            // An interrupt is reported and the interrupt flag set again, and the
                            // loop moves on to the next request.
                            FirebaseCrashlytics.getInstance().recordException(e);
                            Thread.currentThread().interrupt();
                        }
                    }
                }
            }

            // Reached only once stop has cleared the flag; reported so an ended sync thread shows
            // in Crashlytics.
            FirebaseCrashlytics.getInstance().recordException(new Exception("SampleRecordsSync dead"));
        }

        /**
         * Loads the appointment of the request and starts its synchronization,
         * reporting the outcome to the request's callback and to the given one.
         */
        private synchronized static void synchronizeRecord(SampleRecordSyncRequest sampleRecordSyncRequest,
                                                           SampleRecordCallback sampleRecordCallback) {
            // Uses the caller's context while it still exists, else the application context.
            final Context context = sampleRecordSyncRequest.getContext();
            Environment environment = sampleRecordSyncRequest.mEnvironment;

            AppointmentDaoImpl appointmentDao = new AppointmentDaoImpl(context);
            // Reloaded from local storage, so what gets sent is what was saved before the request
            // was queued.
            AppointmentBeans appointmentBeans = appointmentDao.find(environment, Integer.toString(sampleRecordSyncRequest.mAppointmentId));

            SampleRecordFactory sampleRecordFactory = new SampleRecordFactory(context, environment);
            SampleRecord sampleRecord = sampleRecordFactory.withAppointment(appointmentBeans).build();

            // The request's own callback runs first, then the thread's, which sets mDone. Requests
            // that a caller's callback adds, as the waiting-queue worker does, are therefore in
            // the set before the thread takes its next request.
            SampleRecordCallback callbackProxy = new SampleRecordSyncRequestCallback(sampleRecordCallback) {
                @Override
                public void success(Context context, Environment environment, SampleRecord sampleRecord) {
                    if (sampleRecordSyncRequest.mSampleRecordCallback != null) {
                        sampleRecordSyncRequest.mSampleRecordCallback.success(context, environment, sampleRecord);
                    }
                    super.success(context, environment, sampleRecord);
                }

                @Override
                public void fail(Context context, Environment environment, Exception e) {
                    if (sampleRecordSyncRequest.mSampleRecordCallback != null) {
                        sampleRecordSyncRequest.mSampleRecordCallback.fail(context, environment, e);
                    }
                    super.fail(context, environment, e);
                }
            };

            // An appointment already flagged in error is not sent again; it fails with a null
            // exception, which callbacks must accept.
            if (!sampleRecord.getAppointment().isError()) {
                SampleRecordSync sampleRecordSync = new SampleRecordSync(context, environment, sampleRecord, callbackProxy);
                sampleRecordSync.execute();
            } else {
                // Reported on a separate thread; the wait loop in run catches it whether it lands
                // before or after the wait starts.
                Thread thread = new Thread(() -> callbackProxy.fail(context, environment, null));
                thread.start();
            }
        }

        public void stop() {
            mRunning = false;
        }

        /**
         * False once stopped, or once the sync thread has died (an exception while building a
         * record), so that the next request starts a new one.
         */
        public boolean isRunning() {
            return mRunning && mSyncThread.isAlive();
        }
    }

    /**
     * Passes each outcome to the wrapped callback; subclasses add their own step and then call
     * super. The wrapped callback must not be null, which holds for the one run passes.
     */
    private abstract static class SampleRecordSyncRequestCallback implements SampleRecordCallback {

        private SampleRecordCallback mOriginalCallback;

        public SampleRecordSyncRequestCallback(SampleRecordCallback sampleRecordCallback) {
            mOriginalCallback = sampleRecordCallback;
        }

        @Override
        public void success(Context context, Environment environment, SampleRecord sampleRecord) {
            mOriginalCallback.success(context, environment, sampleRecord);
        }

        @Override
        public void fail(Context context, Environment environment, Exception e) {
            mOriginalCallback.fail(context, environment, e);
        }
    }
}
