/*
 * Runs the REST DAOs of three packages against a LabServer loaded from the seed file, under
 * Robolectric. Each test gets a fresh server and a fresh Environment for sampler NURSE, and
 * RestManager and ThuitCoreDatabaseHelper are initialised from it. The tests cover a refused then
 * accepted login, a patient list written to local SQL, a device created then read back, and a PDF
 * download skipped when the stored copy is current.
 */
package labserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import fr.raldario.core.beans.UserBeans;
import fr.raldario.core.dao.rest.UserDaoImpl;
import fr.raldario.core.dao.rest.exception.HttpClientErrorResponseException;
import fr.raldario.core.dao.rest.utils.RestManager;
import fr.raldario.slc_med_core.dao.rest.PatientDaoImpl;
import fr.raldario.thuit_core.beans.AesBeans;
import fr.raldario.thuit_core.beans.DeviceBeans;
import fr.raldario.thuit_core.beans.SamplerBeans;
import fr.raldario.thuit_core.dao.rest.AesDaoImpl;
import fr.raldario.thuit_core.dao.rest.DeviceDaoImpl;
import fr.raldario.thuit_core.dao.sql.util.ThuitCoreDatabaseHelper;
import fr.raldario.thuit_core.environment.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.springframework.http.HttpStatus;

/**
 * The REST DAOs of core, slc_med_core and thuit_core against the laboratory server stand-in, on the
 * shipped seed: the sampler NURSE (server key 2, password "nurse") of laboratory "demo".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LibrariesAgainstServerTest {

    private LabServer mServer;
    private Context mContext;
    private Environment mEnvironment;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take a free port; the port in use is read back through port() for
        // the URL.
        mServer = LabServer.start(0, Paths.get("stubs/server/seed.json"));
        mContext = RuntimeEnvironment.getApplication();
        mEnvironment = new Environment();
        SamplerBeans sampler = new SamplerBeans();
        sampler.setMnemonic("NURSE");
        sampler.setServerPK("2");
        mEnvironment.setSampler(sampler);
        mEnvironment.setPassword("nurse");
        mEnvironment.setLabo("demo");
        mEnvironment.setApi(Environment.API);
        mEnvironment.setRootApplication(Environment.ROOT_APPLICATION);
        // The loopback address carries the server's port, and "%1$s" is a Java format slot for the
        // first argument.
        mEnvironment.setUrl("http://127.0.0.1:" + mServer.port() + "/%1$s");
        // Both initialisations come after every environment field is set.
        RestManager.init(mContext, mEnvironment);
        ThuitCoreDatabaseHelper.init(mContext, mEnvironment);
    }

    @After
    public void tearDown() {
        // Stopping here means the next test starts a new server from the unchanged seed.
        mServer.stop();
    }

    @Test
    public void coreConnectRefusesAWrongPasswordThenAnswersTheUser() {
        // The same environment object is used for both connects, so the password is set back to
        // "nurse" before the second.
        mEnvironment.setPassword("wrong");
        try {
            new UserDaoImpl(mContext).connect(mEnvironment);
            // Reached only if connect returns normally, which a wrong password must not do.
            fail();
        } catch (HttpClientErrorResponseException e) {
            // A refused login must surface as HttpClientErrorResponseException carrying 401.
            assertEquals(HttpStatus.UNAUTHORIZED, e.getStatusCode());
        }

        mEnvironment.setPassword("nurse");
        UserBeans user = new UserDaoImpl(mContext).connect(mEnvironment);

        // Server key 2 and name PETIT are the seed's values for this sampler.
        assertEquals("2", user.getServerPK());
        assertEquals("PETIT", user.getName());
    }

    @Test
    public void slcMedCorePagedPatientListIsStored() {
        // The returned value is ignored; the test checks only that this REST call wrote the
        // patients into the local database.
        new PatientDaoImpl(mContext).findBySampler(mEnvironment);

        // Fully qualified because the REST PatientDaoImpl already holds the simple name in the
        // imports.
        fr.raldario.slc_med_core.dao.sql.PatientDaoImpl local = new fr.raldario.slc_med_core.dao.sql.PatientDaoImpl(mContext);
        assertEquals("MARTIN", local.findByServerPK(mEnvironment, "100").getName());
        assertEquals("BERNARD", local.findByServerPK(mEnvironment, "101").getName());
    }

    @Test
    public void thuitCorePostedDeviceIsReadBack() {
        DeviceBeans sent = new DeviceBeans();
        // The negative type must come back from the server as the same Long.
        sent.setType(-70128L);
        sent.setSerialNumber("LP-0042");
        // a new device is unsynced, as the LabPad set-up makes it
        sent.setSync(false);

        // create returns a bean carrying the server-assigned key, and find then fetches that key
        // from the server.
        DeviceBeans created = new DeviceDaoImpl(mContext).create(mEnvironment, sent);
        assertNotNull(created.getServerPK());
        DeviceBeans back = new DeviceDaoImpl(mContext).find(mEnvironment, created.getServerPK());

        assertEquals("LP-0042", back.getSerialNumber());
        assertEquals(Long.valueOf(-70128L), back.getType());
    }

    @Test
    public void aesPdfIsNotDownloadedAgainWhileUnchanged() throws Exception {
        AesDaoImpl dao = new AesDaoImpl(mContext);
        // Takes the first AES returned for sampler key "2"; the seed must list at least one.
        AesBeans aes = dao.findBySampler(mEnvironment, "2").get(0);

        dao.download(mEnvironment, aes);
        // getPdf holds a file name relative to the app's files directory.
        String first = aes.getPdf();
        // ISO-8859-1 maps each byte to one char, so the PDF signature can be matched whatever the
        // rest of the file holds.
        assertTrue(new String(Files.readAllBytes(new File(mContext.getFilesDir(), first).toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF-"));
        dao.download(mEnvironment, aes);

        // the server answered 304 to the checksum of the stored copy: no new file
        assertEquals(first, aes.getPdf());
    }
}
