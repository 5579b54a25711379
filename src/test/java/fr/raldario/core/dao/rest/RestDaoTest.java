/*
 * Exercises the REST DAOs against an in-process JDK HttpServer on a free loopback port. The
 * handler records each request as "URI | Authorization | If-Modified-Since" in mRequests and
 * answers every request with the body in mAnswer and the status in mStatus, so a test sets those
 * two values, calls a DAO and then reads the recorded lines. setUp points the environment's URL
 * template at the server and initialises RestManager and DatabaseHelper with it before any DAO is
 * used; tearDown stops the server. Several tests read the local SQL DAO of the same name to check
 * what the REST call stored.
 */
package fr.raldario.core.dao.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.sun.net.httpserver.HttpServer;

import fr.raldario.core.beans.AbstractBeans;
import fr.raldario.core.beans.ColorBeans;
import fr.raldario.core.beans.EnclosureBeans;
import fr.raldario.core.beans.FormBeans;
import fr.raldario.core.beans.ListResponse;
import fr.raldario.core.beans.UserBeans;
import fr.raldario.core.dao.environment.AbstractEnvironment;
import fr.raldario.core.dao.rest.exception.HttpClientErrorResponseException;
import fr.raldario.core.dao.rest.utils.RestManager;
import fr.raldario.core.dao.sql.utils.DatabaseHelper;
import fr.raldario.core.update.UpdaterDao;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;

/**
 * The REST base against a local HTTP server: the JSON envelope, the stored sync date sent back as
 * If-Modified-Since, paging, an HTTP error mapped to its exception and the downloaded update package.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RestDaoTest {

    private HttpServer mServer;
    /**
     * The server's handler thread writes this list while the test thread reads it, hence the
     * synchronized block around each add.
     */
    private final List<String> mRequests = new ArrayList<>();
    /**
     * AtomicReference makes values set by the test thread visible to the handler thread; mAnswer
     * starts empty, so a test must set it before any request reaches the handler.
     */
    private final AtomicReference<String> mAnswer = new AtomicReference<>();
    private final AtomicReference<Integer> mStatus = new AtomicReference<>(200);
    private Context mContext;
    private AbstractEnvironment mEnvironment;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS choose a free port, which is read back when the URL is built; the
        // backlog argument 0 keeps the system default.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            synchronized (mRequests) {
                mRequests.add(exchange.getRequestURI() + " | " + exchange.getRequestHeaders().getFirst("Authorization")
                        + " | " + exchange.getRequestHeaders().getFirst("If-Modified-Since"));
            }
            byte[] body = mAnswer.get().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            // The length argument is the body's byte count; an empty mAnswer passes 0, which
            // HttpExchange treats as a chunked body of unknown length, and the stream closed just
            // after ends it empty.
            exchange.sendResponseHeaders(mStatus.get(), body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        mServer.start();

        mContext = RuntimeEnvironment.getApplication();
        // An anonymous subclass with no overrides, only so that the abstract environment can be
        // instantiated.
        mEnvironment = new AbstractEnvironment() {
        };
        UserBeans user = new UserBeans();
        user.setMnemonic("NURSE");
        mEnvironment.setUser(user);
        mEnvironment.setPassword("secret");
        mEnvironment.setClient("lab1");
        mEnvironment.setApi("api");
        mEnvironment.setRootApplication(3L);
        // The recorded URIs show the %1$s placeholder receiving client, API and resource, giving
        // for example /lab1/api/color.
        mEnvironment.setUrl("http://127.0.0.1:" + mServer.getAddress().getPort() + "/%1$s");
        // Both managers read this environment, so its user, password, client, API and URL must all
        // be set before these calls.
        RestManager.init(mContext, mEnvironment);
        DatabaseHelper.init(mContext, mEnvironment);
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    @Test
    public void getStoresBeansAndSendsTheSyncDateBack() {
        mAnswer.set("{\"beans\":[{\"id\":\"7\",\"orderNumber\":\"2\"}],\"lastUpdateDate\":\"2024-03-01T10:00:00Z\",\"size\":1}");

        // Two finds on the same answer: the first request carries no If-Modified-Since, and the
        // second carries the lastUpdateDate from the first response, rewritten as an HTTP date in
        // GMT.
        List<ColorBeans> colors = new ColorDaoImpl(mContext).find(mEnvironment);
        new ColorDaoImpl(mContext).find(mEnvironment);

        assertEquals(1, colors.size());
        assertEquals("7", colors.get(0).getServerPK());
        // The fully qualified name selects the SQL DAO that shares this class name, so this reads
        // back what the REST find stored locally.
        List<ColorBeans> stored = new fr.raldario.core.dao.sql.ColorDaoImpl(mContext).find(mEnvironment);
        assertEquals(1, stored.size());
        assertEquals("2", stored.get(0).getOrderNumber());
        // The Authorization value is the fixed Basic header built from the user's mnemonic and the
        // password; "null" is what string concatenation writes when the header is absent.
        assertEquals("/lab1/api/color | Basic TlVSU0U6c2VjcmV0 | null", mRequests.get(0));
        assertEquals("/lab1/api/color | Basic TlVSU0U6c2VjcmV0 | Fri, 01 Mar 2024 10:00:00 GMT", mRequests.get(1));
    }

    @Test
    public void pagedGetWalksPositionsUntilTheReportedSize() {
        // The test relies on synchronous mode so that every page has been fetched before exchange
        // returns and the assertions run.
        mEnvironment.setSynchronous(true);
        // Every page returns the same two beans with a size of 5, so paging follows the reported
        // size alone: positions 0, 2 and 4 are requested because each is below 5 and 6 is not,
        // which gives three requests and 3 × 2 = 6 beans passed to finish.
        mAnswer.set("{\"beans\":[{\"id\":\"1\"},{\"id\":\"2\"}],\"size\":5}");
        final List<ListResponse<ColorBeans>> finished = new ArrayList<>();

        new ColorDaoImpl(mContext).exchange(mEnvironment, HttpMethod.GET, "color", 2, new AbstractDao.LimitHandler<ColorBeans>() {
            @Override
            public void publish(ListResponse<ColorBeans> response) {
            }

            @Override
            public void finish(ListResponse<ColorBeans> response) {
                finished.add(response);
            }
        });

        assertEquals(3, mRequests.size());
        assertTrue(mRequests.get(0).startsWith("/lab1/api/color?position=0&quantity=2 "));
        assertTrue(mRequests.get(1).startsWith("/lab1/api/color?position=2&quantity=2 "));
        assertTrue(mRequests.get(2).startsWith("/lab1/api/color?position=4&quantity=2 "));
        assertEquals(6, finished.get(0).getBeans().size());
    }

    @Test
    public void clientErrorCarriesTheServerMessage() {
        mStatus.set(404);
        // The body is an error envelope with a message and a code; the test expects the exception
        // to carry the parsed envelope and to use its message as its own.
        mAnswer.set("{\"message\":\"Laboratoire inconnu\",\"code\":12}");

        try {
            new ColorDaoImpl(mContext).find(mEnvironment);
            // Reached only if find returns normally; the expected path is the catch, where the 404
            // arrives as HttpClientErrorResponseException with NOT_FOUND.
            fail();
        } catch (HttpClientErrorResponseException e) {
            assertEquals(HttpStatus.NOT_FOUND, e.getStatusCode());
            assertEquals("Laboratoire inconnu", e.getErrorResponse().getMessage());
            assertEquals("Laboratoire inconnu", e.getMessage());
        }
    }

    @Test
    public void aUserKeyHeldAsTextIsReadAndStored() {
        // The user key carries its value as text in dataStr, and the test checks that this text
        // reaches the returned user unchanged.
        mAnswer.set("{\"beans\":[{\"id\":\"1\",\"keys\":[{\"id\":\"9\",\"userId\":1,\"typeId\":3,\"dataStr\":\"B12\"}]}],\"size\":1}");
        mEnvironment.getUser().setServerPK("1");
        // The server key and the unsynced flag give update a known user to send; saved is the user
        // built from the server's answer, including its keys.
        mEnvironment.getUser().setSync(false);

        UserBeans saved = new UserDaoImpl(mContext).update(mEnvironment, mEnvironment.getUser());

        assertEquals("B12", saved.getKeys().iterator().next().getDataStr());
    }

    @Test
    public void aFileWithNoOriginalNameIsWrittenInSynchronousMode() {
        mEnvironment.setSynchronous(true);
        // The body is not JSON and becomes the file's content; the enclosure has a server key but
        // no link, so the assertions check that download set a link and that a file with that name
        // exists under filesDir.
        mAnswer.set("page");
        EnclosureBeans enclosure = new EnclosureBeans();
        enclosure.setServerPK("4");

        new EnclosureDaoImpl(mContext).download(mEnvironment, enclosure);

        assertTrue(enclosure.isUploaded());
        assertTrue(new File(mContext.getFilesDir(), enclosure.getLink()).exists());
    }

    @Test
    public void aFileWithNoOriginalNameIsMarkedUploadedOnceSent() throws Exception {
        // The upload needs only a 200 status, so the body is left empty.
        mAnswer.set("");
        Files.write(new File(mContext.getFilesDir(), "page.jpg").toPath(), new byte[]{1, 2, 3});
        EnclosureBeans enclosure = new EnclosureBeans();
        enclosure.setLink("page.jpg");
        // Saving through the SQL DAO gives the enclosure its local id, which is used below to read
        // it back.
        new fr.raldario.core.dao.sql.EnclosureDaoImpl(mContext).save(mEnvironment, enclosure);

        new EnclosureDaoImpl(mContext).upload(mEnvironment, enclosure);

        // The bean is read back from the database rather than taken from memory, so the uploaded
        // flag must have been persisted.
        assertTrue(new fr.raldario.core.dao.sql.EnclosureDaoImpl(mContext).find(mEnvironment, Integer.toString(enclosure.getId())).isUploaded());
    }

    @Test
    public void fetchedFormIsReadBackWithItsCurrentFields() {
        mEnvironment.setSynchronous(true);
        // First answer: form -2 with two fields, one of them linked to attribute 5 of type 6, plus
        // one catalog entry.
        mAnswer.set("{\"beans\":[{\"id\":\"-2\",\"fields\":[{\"id\":\"10\",\"label\":\"Nom\",\"inputObligatory\":-300,"
                + "\"attribute\":{\"id\":\"5\",\"type\":6}},{\"id\":\"11\",\"label\":\"Sexe\"}],"
                + "\"formCatalogs\":[{\"id\":\"20\",\"label\":\"M\"}]}],\"size\":1}");
        new FormDaoImpl(mContext).find(mEnvironment, "-2");
        // The second answer, with one field and no catalog, is set now; before is read from the
        // database between the two fetches, so it reflects the first answer only.
        mAnswer.set("{\"beans\":[{\"id\":\"-2\",\"fields\":[{\"id\":\"10\",\"label\":\"Nom\"}],\"formCatalogs\":[]}],\"size\":1}");
        FormBeans before = new fr.raldario.core.dao.sql.FormDaoImpl(mContext).findByServerPK(mEnvironment, "-2");
        new FormDaoImpl(mContext).find(mEnvironment, "-2");

        // Only the path part of the recorded line is compared; splitting on spaces drops the two
        // header values.
        assertEquals("/lab1/api/form/-2", mRequests.get(0).split(" ")[0]);
        assertEquals(2, before.getFields().size());
        assertEquals(Long.valueOf(-300L), before.getField(10L).getInputObligatory());
        assertEquals(Integer.valueOf(6), new fr.raldario.core.dao.sql.AttributeDaoImpl(mContext)
                .findByServerPK(mEnvironment, "5").getType());
        assertEquals(1, before.getFormCatalogs().size());
        // After the second fetch, the field and the catalog entry missing from the answer must be
        // gone from the database rather than merged with the earlier ones.
        FormBeans after = new fr.raldario.core.dao.sql.FormDaoImpl(mContext).findByServerPK(mEnvironment, "-2");
        assertEquals(1, after.getFields().size());
        assertEquals("Nom", after.getField(10L).getLabel());
        assertEquals(0, after.getFormCatalogs().size());
    }

    @Test
    public void updatePackageIsKeptInTheAppFolderAndOfferedToTheInstaller() throws Exception {
        mAnswer.set("APK");
        UpdaterDao dao = new UpdaterDao(mContext);
        // downloadUpdate is expected to report success and to write the body "APK" to
        // newVersion.apk under filesDir.
        assertTrue(dao.downloadUpdate(mEnvironment));

        File update = new File(mContext.getFilesDir(), "newVersion.apk");
        assertEquals("APK", new String(Files.readAllBytes(update.toPath()), StandardCharsets.UTF_8));
        dao.installUpdate(mContext);
        // Robolectric records the intent started by installUpdate instead of launching it; its
        // data must be the FileProvider URI of the downloaded file under the given authority.
        Intent install = shadowOf((Application) mContext).getNextStartedActivity();
        assertEquals(FileProvider.getUriForFile(mContext, "fr.raldario.thuit.utils.provider", update), install.getData());
    }
}
