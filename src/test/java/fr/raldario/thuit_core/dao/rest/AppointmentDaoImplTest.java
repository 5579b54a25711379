/*
 * Tests the REST appointment DAO against a JDK HttpServer on a free local port. The server records
 * each request URI and answers any path with one fixed appointment for sampler 5 and patient 300.
 * setUp points an Environment at that server and initialises the REST and database helpers. The
 * test then calls findBySampler and checks both the request it sent and what it stored locally.
 */
package fr.raldario.thuit_core.dao.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import fr.raldario.core.dao.rest.utils.RestManager;
import fr.raldario.thuit_core.beans.AppointmentBeans;
import fr.raldario.thuit_core.beans.SamplerBeans;
import fr.raldario.thuit_core.dao.sql.util.ThuitCoreDatabaseHelper;
import fr.raldario.thuit_core.environment.Environment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The sampler's appointments fetched from a local HTTP server are stored with their patient and
 * read back from the local database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppointmentDaoImplTest {

    private HttpServer mServer;
    /**
     * Filled on the server's handler thread and read by the test, so additions synchronize on the
     * list.
     */
    private final List<String> mRequests = new ArrayList<>();
    private Context mContext;
    private Environment mEnvironment;

    @Before
    public void setUp() throws Exception {
        // Port 0 picks a free port, and a backlog of 0 leaves the system default.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            synchronized (mRequests) {
                mRequests.add(exchange.getRequestURI().toString());
            }
            // The body is one page of beans with a size field. Its id 77 and patient id 300 are
            // the values the test asserts.
            byte[] body = ("{\"beans\":[{\"id\":\"77\",\"samplerId\":\"5\",\"establishmentSampleId\":\"9\","
                    + "\"date\":\"2024-03-01T10:00:00Z\",\"patient\":{\"id\":\"300\"}}],\"size\":1}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            // The exact body length is sent, so the client reads a fixed-length response.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        mServer.start();

        mContext = RuntimeEnvironment.getApplication();
        mEnvironment = new Environment();
        SamplerBeans sampler = new SamplerBeans();
        sampler.setMnemonic("NURSE");
        mEnvironment.setUser(sampler);
        mEnvironment.setPassword("secret");
        mEnvironment.setLabo("labo1");
        mEnvironment.setApi(Environment.API);
        mEnvironment.setRootApplication(Environment.ROOT_APPLICATION);
        // The %1$s slot takes the request path. The test expects that path to start with the
        // laboratory, labo1.
        mEnvironment.setUrl("http://127.0.0.1:" + mServer.getAddress().getPort() + "/%1$s");
        RestManager.init(mContext, mEnvironment);
        ThuitCoreDatabaseHelper.init(mContext, mEnvironment);
    }

    @After
    public void tearDown() {
        // Stops at once, with no delay for open exchanges.
        mServer.stop(0);
    }

    @Test
    public void samplersAppointmentsAreStoredWithTheirPatient() {

        List<AppointmentBeans> day = new AppointmentDaoImpl(mContext).findBySampler(mEnvironment, "5", new Long[]{12L},
                "9", new java.util.Date(1709287200000L), new fr.raldario.thuit_core.dao.sql.AppointmentDaoImpl.AppointmentFilter());

        // The first page is requested, at position 0 with quantity 50.
        assertTrue(mRequests.get(0), mRequests.get(0).startsWith("/labo1/api/appointment/sampler/5?todos=12&position=0&quantity=50"));
        assertEquals(1, day.size());
        assertEquals("77", day.get(0).getServerPK());
        // Appointments that come from the server are stored as synced.
        assertTrue(day.get(0).isSync());
        // The patient is found by the local id its save assigned, and its server key must be the
        // id from the JSON.
        assertEquals("300", new fr.raldario.slc_med_core.dao.sql.PatientDaoImpl(mContext)
                .find(mEnvironment, Integer.toString(day.get(0).getPatient().getId())).getServerPK());
    }
}
