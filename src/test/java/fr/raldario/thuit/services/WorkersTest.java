/*
 * Runs each background job that Services.startJobs enqueues, one at a time and on demand, against
 * a LabServer. The server is seeded from a modified copy of the shipped seed. setUp builds an
 * Environment for the sampler, initialises the REST and database helpers, and logs the sampler in.
 * It also loads the sampler's appointments, stores a default transmission catalog entry and
 * registers a launcher that receives badge broadcasts. Each test prepares its data and calls
 * startJobs, then uses scheduled to find the single enqueued work under a unique name and run to
 * start it at once. synced polls until an appointment is stored as sent, and badge reads the last
 * badge count broadcast.
 */
package fr.raldario.thuit.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import androidx.work.NetworkType;
import androidx.work.WorkInfo;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkGenerationalId;
import androidx.work.impl.model.WorkSpec;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import fr.raldario.core.beans.CatalogBeans;
import fr.raldario.core.beans.EnterpriseBeans;
import fr.raldario.core.dao.CatalogDao;
import fr.raldario.core.dao.sql.CatalogDaoImpl;
import fr.raldario.core.dao.rest.utils.RestManager;
import fr.raldario.thuit.ThuitApplication;
import fr.raldario.thuit.record.SampleRecordWaitingQueue;
import fr.raldario.thuit_core.beans.AppointmentBeans;
import fr.raldario.thuit_core.beans.SamplerBeans;
import fr.raldario.thuit_core.beans.ThuitParamsBeans;
import fr.raldario.thuit_core.dao.rest.SamplerDaoImpl;
import fr.raldario.thuit_core.dao.sql.AnalysisResultHeaderDaoImpl;
import fr.raldario.thuit_core.dao.sql.AppointmentDaoImpl;
import fr.raldario.thuit_core.dao.sql.util.ThuitCoreDatabaseHelper;
import fr.raldario.thuit_core.environment.Environment;
import labserver.LabServer;

/**
 * The background jobs that Services.startJobs schedules, each run once as WorkManager runs it,
 * against the laboratory server stand-in (the shipped seed, with one analysis result for the
 * sampler NURSE in place of its results), after the sampler's appointments were loaded as the login loads them.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkersTest {

    /**
     * The action that badge counts are broadcast with. setUp registers a receiver for it and
     * badge() searches for it.
     */
    private static final String BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    /**
     * Started in setUp and stopped in tearDown.
     */
    private LabServer mServer;
    private ThuitApplication mApplication;
    private Environment mEnvironment;
    private AppointmentDaoImpl mAppointments;

    @Before
    public void setUp() throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        // The seed path is relative to the working directory. putArray replaces any
        // analysisResultHeader list with one result for sampler 2 and patient 100, and its
        // resultDate keeps the {today} text as written.
        ObjectNode seed = (ObjectNode) mapper.readTree(new File("stubs/server/seed.json"));
        ((ObjectNode) seed.get("beans")).putArray("analysisResultHeader").addObject()
                .put("id", "600").put("samplerId", "2").put("patientId", "100").put("resultDate", "{today}T09:00:00Z");
        // The changed seed goes to a temporary file, deleted when the JVM exits, because
        // LabServer.start takes a path.
        File seedFile = File.createTempFile("seed", ".json");
        seedFile.deleteOnExit();
        mapper.writeValue(seedFile, seed);
        // Port 0 lets the server pick a free port, which is read back through port() to build the
        // URL.
        mServer = LabServer.start(0, seedFile.toPath());

        mApplication = (ThuitApplication) RuntimeEnvironment.getApplication();
        mEnvironment = new Environment();
        SamplerBeans sampler = new SamplerBeans();
        sampler.setMnemonic("NURSE");
        mEnvironment.setSampler(sampler);
        mEnvironment.setPassword("nurse");
        mEnvironment.setLabo("demo");
        mEnvironment.setApi(Environment.API);
        mEnvironment.setLang(-280L);
        mEnvironment.setRootApplication(Environment.ROOT_APPLICATION);
        // The %1$s slot takes the rest of each request path. In AppointmentDaoImplTest, requests
        // arrive under the laboratory name followed by /api/.
        mEnvironment.setUrl("http://127.0.0.1:" + mServer.port() + "/%1$s");
        mEnvironment.setParams(new ThuitParamsBeans());
        // The REST and database helpers are initialised with this environment before any DAO is
        // built.
        RestManager.init(mApplication, mEnvironment);
        ThuitCoreDatabaseHelper.init(mApplication, mEnvironment);
        // The REST connect returns the server's sampler, which the SQL DAO stores by server key.
        // The stored bean then replaces the bare sampler that holds only a mnemonic.
        mEnvironment.setSampler(new fr.raldario.thuit_core.dao.sql.SamplerDaoImpl(mApplication).saveByServerPK(mEnvironment,
                new SamplerDaoImpl(mApplication).connect(mEnvironment)));
        new fr.raldario.thuit_core.dao.rest.AppointmentDaoImpl(mApplication).findBySampler(mEnvironment, "2", new Long[0]);
        EnterpriseBeans laboratory = new EnterpriseBeans();
        laboratory.setServerPK("30");
        // The default care establishment carries only its server key, 30.
        mEnvironment.setEstablishmentCareDefault(laboratory);
        // the laboratory's default way of sending results, which a record takes
        CatalogBeans transmission = new CatalogBeans();
        transmission.setServerPK("90");
        transmission.setType(CatalogDao.TYPE_TRANSMISSION_PATIENT);
        transmission.setLabel("Courrier");
        new CatalogDaoImpl(mApplication).save(mEnvironment, transmission);
        // The environment is set on the application after the sampler, establishment and catalog
        // entry are in place.
        mApplication.setEnvironment(mEnvironment);
        mAppointments = new AppointmentDaoImpl(mApplication);

        // a launcher that takes badge counts, as ShortcutBadger's default badger sends them
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "launcher";
        launcher.activityInfo.name = "launcher.BadgeReceiver";
        // Robolectric's package manager now resolves the badge action to this receiver, so a query
        // for it finds a launcher.
        shadowOf(mApplication.getPackageManager()).addResolveInfoForIntent(new Intent(BADGE_COUNT_UPDATE), launcher);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void startJobsSchedulesTheWorkers() throws Exception {
        // The waiting sample is stored before startJobs, and scheduled below finds a work for it
        // afterwards.
        AppointmentBeans waiting = waitingSample("201");
        Services.startJobs(mApplication, mEnvironment);

        // The sync and record services repeat and need a connected network, while the purge runs a
        // single time.
        for (String name : new String[]{SyncService.TAG, RecordService.TAG}) {
            WorkSpec spec = scheduled(name);
            assertTrue(name, spec.isPeriodic());
            assertEquals(name, NetworkType.CONNECTED, spec.constraints.getRequiredNetworkType());
        }
        assertFalse(scheduled(PurgeService.TAG).isPeriodic());
        // the sampler's 15 minutes of waiting count from the validation
        WorkSpec wait = scheduled(SampleRecordWaitingQueue.TAG + waiting.getId());
        // The check uses 14 minutes, not 15, because time passes between the validation date and
        // the enqueue. That shortens the delay still to run.
        assertTrue(wait.initialDelay > TimeUnit.MINUTES.toMillis(14));
        assertEquals(SampleRecordWaitingQueue.SampleRecordWaitingQueueWorker.class.getName(), wait.workerClassName);
    }

    @Test
    public void syncServiceSendsTheSamplerFetchesTheResultsAndTheBadgeFollows() throws Exception {
        // a change of the sampler that the server refused for now, queued for the next sync
        mEnvironment.getSampler().setMailPersonal("julie.petit@lab.example");
        // setSync(false) marks the change as not yet sent, and SyncService.sampler hands it to the
        // service for its next run.
        mEnvironment.getSampler().setSync(false);
        SyncService.sampler(mEnvironment.getSampler());
        Services.startJobs(mApplication, mEnvironment);

        // Runs the periodic sync once, as its schedule would.
        run(SyncService.TAG);

        // This DAO is the REST one, so the sampler is read back from the server's copy.
        SamplerBeans stored = new SamplerDaoImpl(mApplication).findByServerPK(mEnvironment, "2");
        assertEquals("julie.petit@lab.example", stored.getMailPersonal());
        // Counts sampler 2's stored results with a null and a false filter. The one result added
        // to the seed must be there.
        assertEquals(1, new AnalysisResultHeaderDaoImpl(mApplication).count(mEnvironment, "2", null, false));
        // one unread result, the seed's two unseen videos, no LabPad result, a personal mail
        assertEquals(3, badge());
    }

    @Test
    public void recordServiceSendsTheRecordsNotSent() throws Exception {
        AppointmentBeans appointment = appointment("200");
        appointment.setSection(AppointmentBeans.Section.SAMPLE);
        appointment.setDateSample(new Date());
        appointment.setOver(true);
        appointment.setStatus(AppointmentBeans.Status.UNSYNCHRONIZED);
        appointment.setSync(false);
        // update stores these flags before startJobs, so the record service sees the appointment
        // as finished and unsent.
        mAppointments.update(mEnvironment, appointment);
        Services.startJobs(mApplication, mEnvironment);

        run(RecordService.TAG);

        // The sending finishes on the main thread in two saves, which is why synced polls for it.
        AppointmentBeans sent = synced(appointment);
        assertEquals(AppointmentBeans.Status.SYNCHRONIZED, sent.getStatus());
        // sent for the patient it was made for
        assertEquals("100", sent.getPatient().getServerPK());
    }

    @Test
    public void purgeServiceDeletesTheAppointmentsPastTheSamplersDays() throws Exception {
        // the seed's sampler keeps 30 days: its appointment of January goes, today's stay
        appointment("203");
        Services.startJobs(mApplication, mEnvironment);

        run(PurgeService.TAG);

        // After the run, only the old appointment is gone.
        assertNull(mAppointments.findByServerPK(mEnvironment, "203"));
        assertNotNull(mAppointments.findByServerPK(mEnvironment, "200"));
        // no result yet, no video, no LabPad result, no personal mail
        assertEquals(1, badge());
    }

    @Test
    public void waitingQueueWorkerSendsTheRecordOnceTheWaitIsOver() throws Exception {
        AppointmentBeans waiting = waitingSample("201");
        Services.startJobs(mApplication, mEnvironment);

        // The waiting work is started at once rather than after its delay, because run clears its
        // last enqueue time.
        run(SampleRecordWaitingQueue.TAG + waiting.getId());

        AppointmentBeans sent = synced(waiting);
        // The worker moves the appointment from WAITING_SAMPLE to SAMPLE when it sends it.
        assertEquals(AppointmentBeans.Section.SAMPLE, sent.getSection());
        assertEquals(AppointmentBeans.Status.SYNCHRONIZED, sent.getStatus());
    }

    /** An appointment validated now that waits the sampler's 15 minutes before it is sent. */
    private AppointmentBeans waitingSample(String serverPK) {
        // The value 15 is the waiting time that startJobsSchedulesTheWorkers reads back as minutes
        // of delay.
        mEnvironment.getSampler().setSendPadWaitingTime(15);
        AppointmentBeans appointment = appointment(serverPK);
        appointment.setSection(AppointmentBeans.Section.WAITING_SAMPLE);
        appointment.setDateSample(new Date());
        appointment.setStatus(AppointmentBeans.Status.UNSYNCHRONIZED);
        appointment.setDateValidation(new Date());
        appointment.setSync(false);
        // update returns the stored appointment, with the local id that the waiting work's name
        // uses.
        return mAppointments.update(mEnvironment, appointment);
    }

    /** The sampler's appointment, as the appointments screen loads it. */
    private AppointmentBeans appointment(String serverPK) {
        // Both filters are null. An unknown key fails the test with an AssertionError that names
        // it.
        for (AppointmentBeans appointment : mAppointments.findBySampler(mEnvironment, "2", null, null)) {
            if (serverPK.equals(appointment.getServerPK())) {
                return appointment;
            }
        }
        throw new AssertionError(serverPK);
    }

    /** The one work that startJobs left under this unique name, still to run. */
    private WorkSpec scheduled(String name) throws Exception {
        List<WorkInfo> infos = WorkManagerImpl.getInstance(mApplication).getWorkInfosForUniqueWork(name).get();
        // Exactly one work must exist under the name, still ENQUEUED, so a duplicate or an already
        // finished work fails here.
        assertEquals(name, 1, infos.size());
        assertEquals(name, WorkInfo.State.ENQUEUED, infos.get(0).getState());
        // The WorkInfo's UUID is looked up in WorkManager's own database to reach the WorkSpec
        // with its delay, constraints and worker class.
        return WorkManagerImpl.getInstance(mApplication).getWorkDatabase().workSpecDao().getWorkSpec(infos.get(0).getId().toString());
    }

    /** Runs the scheduled work now, as WorkManager does once its delay and constraints are met. */
    private void run(String name) throws Exception {
        WorkManagerImpl workManager = WorkManagerImpl.getInstance(mApplication);
        String id = scheduled(name).id;
        // With the last enqueue time at 0, the initial delay counts from the epoch and has long
        // passed, so the work may start now.
        workManager.getWorkDatabase().workSpecDao().setLastEnqueuedTime(id, 0);
        // Starts the worker directly with a StartStopToken for generation 0 of its id, without
        // waiting for the scheduler.
        workManager.startWork(new StartStopToken(new WorkGenerationalId(id, 0)));
        shadowOf(Looper.getMainLooper()).idle();
        WorkInfo info = workManager.getWorkInfoById(java.util.UUID.fromString(id)).get();
        // ENQUEUED is accepted too, because a periodic work goes back to ENQUEUED after each run
        // instead of SUCCEEDED.
        assertTrue(name + " " + info.getState(), info.getState() == WorkInfo.State.SUCCEEDED || info.getState() == WorkInfo.State.ENQUEUED);
    }

    /** Waits (10 s at most) for the record's sending, which ends on the main thread. */
    private AppointmentBeans synced(AppointmentBeans appointment) throws InterruptedException {
        // Waits up to 10 s, re-reading the appointment every 50 ms after idling the main looper.
        long end = System.currentTimeMillis() + 10_000;
        AppointmentBeans stored = mAppointments.find(mEnvironment, Integer.toString(appointment.getId()));
        // the server's answer is stored first (sent), the record's SYNCHRONIZED status in a second save
        while (!(stored.isSync() && AppointmentBeans.Status.SYNCHRONIZED.equals(stored.getStatus()))
                && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            stored = mAppointments.find(mEnvironment, Integer.toString(appointment.getId()));
        }
        // If time ran out before the appointment was synced, the test fails here.
        assertTrue("sent", stored.isSync());
        return stored;
    }

    /** The count that the launcher last received. */
    private int badge() {
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(mApplication).getBroadcastIntents();
        // Walks from the newest broadcast back, so the latest count wins. The result is -1 when no
        // badge broadcast was sent or it has no badge_count extra.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (BADGE_COUNT_UPDATE.equals(sent.get(i).getAction())) {
                return sent.get(i).getIntExtra("badge_count", -1);
            }
        }
        return -1;
    }
}
