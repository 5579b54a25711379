package labserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The laboratory server stand-in, through HTTP, on the shipped seed file: what the DAO tests of
 * LibrariesAgainstServerTest leave out.
 */
public class LabServerTest {

    private static final ObjectMapper JSON = new ObjectMapper();
    private LabServer server;
    private int status;
    private HttpURLConnection last;

    @Before
    public void start() throws IOException {
        server = LabServer.start(0, Paths.get("stubs/server/seed.json"));
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void connectChecksTheLaboratoryAndTheRole() throws IOException {
        call("GET", "http://127.0.0.1:" + server.port() + "/nowhere/user/connect", null, "nurse:nurse", null);
        assertEquals(404, status);
        call("GET", "sampler/connect", null, "admin:admin", null);
        assertEquals(401, status);
    }

    @Test
    public void updatesAreListedSinceIfModifiedSinceAndDeletesRemove() throws IOException {
        call("PUT", "catalog/-20", "{\"label\":\"At the patient's home\"}", "nurse:nurse", null);
        JsonNode changed = json(call("GET", "catalog", null, "nurse:nurse", "Mon, 01 Jun 2026 00:00:00 GMT"));
        assertEquals(1, changed.get("size").asInt());
        assertEquals("At the patient's home", changed.get("beans").get(0).get("label").asText());

        call("DELETE", "catalog/-20", null, "nurse:nurse", null);
        assertEquals(204, status);
        assertEquals(0, json(call("GET", "catalog/-20", null, "nurse:nurse", null)).get("size").asInt());
        call("DELETE", "catalog/-20", null, "nurse:nurse", null);
        assertEquals(404, status);

        // a password is only taken when the update names the password attribute
        call("PUT", "sampler/2", "{\"object\":{\"password\":\"ignored\"},\"tAttributs\":[-90]}", "nurse:nurse", null);
        call("PUT", "sampler/2", "{\"object\":{\"password\":\"n3w\"},\"tAttributs\":[-172,-468]}", "nurse:nurse", null);
        call("GET", "user/connect", null, "nurse:nurse", null);
        assertEquals(401, status);
        call("GET", "user/connect", null, "nurse:n3w", null);
        assertEquals(200, status);
    }

    @Test
    public void filesAreUploadedAndServedBack() throws IOException {
        byte[] photo = {(byte) 0xff, (byte) 0xd8, 0, 13, 10, 45, 45, (byte) 0xd9};
        String boundary = "b0undary";
        byte[] multipart = concat(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"p1.jpg\"\r\n"
                + "Content-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1), photo,
                ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.ISO_8859_1));
        call("POST", "enclosure/file", multipart, "multipart/form-data;boundary=" + boundary);
        assertEquals(200, status);

        JsonNode fact = json(call("POST", "fact", "{\"uuid\":\"f\",\"enclosure\":{\"uuid\":\"e\",\"originalFileName\":\"p1.jpg\"}}",
                "nurse:nurse", null)).get("beans").get(0);
        assertArrayEquals(photo, call("GET", "enclosure/file/" + fact.get("enclosure").get("id").asText(), null, "nurse:nurse", null));
        assertArrayEquals(photo, call("GET", "enclosure/file/fact/" + fact.get("id").asText(), null, "nurse:nurse", null));

        byte[] print = call("GET", "appointment/print/200", null, "nurse:nurse", null);
        assertTrue(new String(print, StandardCharsets.ISO_8859_1).startsWith("%PDF-") && new String(print).contains("MARTIN"));
    }

    private byte[] call(String method, String path, String body, String credentials, String ifModifiedSince) throws IOException {
        last = open(method, path, credentials, ifModifiedSince);
        return send(body == null ? null : body.getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private byte[] call(String method, String path, byte[] body, String contentType) throws IOException {
        last = open(method, path, "nurse:nurse", null);
        return send(body, contentType);
    }

    private HttpURLConnection open(String method, String path, String credentials, String ifModifiedSince) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(path.startsWith("http") ? path : server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
        if (ifModifiedSince != null) c.setRequestProperty("If-Modified-Since", ifModifiedSince);
        return c;
    }

    private byte[] send(byte[] body, String contentType) throws IOException {
        if (body != null) {
            last.setDoOutput(true);
            last.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = last.getOutputStream()) {
                out.write(body);
            }
        }
        status = last.getResponseCode();
        InputStream in = status < 400 ? last.getInputStream() : last.getErrorStream();
        return in == null ? new byte[0] : in.readAllBytes();
    }

    private static JsonNode json(byte[] bytes) throws IOException {
        return JSON.readTree(bytes);
    }

    private static byte[] concat(byte[]... parts) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (byte[] p : parts) out.writeBytes(p);
        return out.toByteArray();
    }
}
