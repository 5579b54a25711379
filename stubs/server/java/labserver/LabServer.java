/*
 * STAND-IN for the laboratory's REST server, which the app and its libraries reach at
 * Environment.URL (https://<laboratory>.sample-service.example) and which can't be had here. It is
 * not the real server: a small in-memory replacement on the JDK's HTTP server and Jackson that
 * serves the paths that the dao/rest classes of fr.raldario.core, slc_med_core and thuit_core call,
 * answering from the beans it holds (seeded from a JSON data file) and from what it is sent.
 *
 * Contract, as core's rest AbstractDao speaks it:
 * - base URL http://127.0.0.1:<port>/<laboratory>/ (or .../<laboratory>/api/, as RestManager builds
 *   it from Environment.URL "http://127.0.0.1:<port>/%1$s"): the first path segment is the laboratory
 *   code; another one gets 404 (the app's "unknown laboratory"). Empty segments are skipped.
 * - every request needs "Authorization: Basic base64(mnemonic:password)" (mnemonics are upper case,
 *   as the app's offline login looks them up, and matched in any case; a trailing line break
 *   or folding is allowed) of a stored user, sampler or driver whose "password" is the lowercase
 *   hex SHA-256 of the password, as StringUtils.sha256 makes it; otherwise 401. Each answer
 *   carries a Date header (the login's clock check).
 * - JSON answers are the envelope {beans, lastUpdateDate, size}; size counts every matching bean
 *   and position/quantity cut the page. Lists honour If-Modified-Since (beans whose dateM, else
 *   dateC, is not before it; beans without dates count as changed just before the start-up's
 *   second, as the header's whole seconds name an answer after the start-up); lookups by key
 *   answer in full, with an empty envelope for an unknown key (the DAOs read that as "none"),
 *   but a patient by an external key that the laboratory doesn't know gets 404 (the scanner's
 *   tasks then fall back on the QR code's fields or on the phone's patients), and so does an
 *   appointment by a rapid-test strip that none holds (the scanner then says "unknown sample");
 *   these 404s carry no message.
 * - POST stores the bean (the "object" of an InsertUpdateGenericQueryRest body), giving server
 *   keys ("id") to it and to each nested bean without one, and its creator's key as userC (the app
 *   finds its own video-seen records and prescriptions by it); a samplerPasserelle (private-sales
 *   account) is keyed by its samplerPasserelleId, the sampler's key, under which the app looks for
 *   it; PUT merges into the stored bean (404 if none); DELETE removes (204). A password is only
 *   taken (hashed) when the body's tAttributs name the password attribute, -172; answers never
 *   carry passwords.
 * - errors answer {"message": ...}. Files: multipart "file" uploads (enclosure/file, log) are
 *   kept by file name and served back through the enclosure whose originalFileName names them.
 *   A file's ETag is the app's checksum (MD5 with each 1024-byte block fed twice); an
 *   If-None-Match that equals it gets 304.
 *
 * Seed file: {"laboratory": code, "files": {name: base64}, "beans": {resource: [bean...]}}; the
 * resource is the first path segment after the laboratory. Properties whose name starts with "_"
 * are server-side only (links the beans don't carry, e.g. "_samplerId") and are never sent.
 * "{today}" in any seed string becomes today's date (UTC, yyyy-MM-dd).
 *
 * Run: java labserver.LabServer <port> <seed.json>   (port 0 picks a free one)
 */
package labserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LabServer {

    /**
     * "METHOD path action", first match wins. In a path, {res} is the resource, {p} keeps the beans
     * whose property p (dotted through objects and arrays) equals the segment, {p#} any of a
     * '#'-joined list, {*} matches anything; "?q={p}" does the same for query parameter q. The
     * resource is {res} or the first segment. Actions: list (honours If-Modified-Since), lookup (answers in
     * full; lookup:p also answers the beans held under property p of any stored bean), find (a lookup answering
     * a bare 404 when none matches), create (create:p keys the bean by its sent
     * property p), record (create, answering no bean),
     * update, delete, connect, and the file ones.
     */
    private static final String[] ROUTES = {
        "GET {res}/connect connect",
        "GET enclosure/file/fact/{id} factFile",
        "GET enclosure/file/{id} enclosureFile",
        "GET enclosure/image/{id} enclosureFile",
        "POST enclosure/file upload",
        "POST log upload",
        "GET aes/pdf file:aes.pdf",
        "GET device/logo file:logo.jpg",
        "GET appointment/print/{id} print",
        "GET aes/{_samplerId} list",
        "GET appointment/sampler/{samplerId} list",
        "GET appointment/infpat/{*}/{_infpat} lookup",
        "GET appointment/dmdivId/{dmdivResultList.dmdivId}/externalPk/{dmdivResultList.productExternalPk} find",
        "GET patient/sampler/{_samplerId} list",
        "GET patient/trsChf/{*}/{_trsChf} lookup",
        "GET patient/externalPK/{externalPk} find",
        "PUT patient/externalPK/{externalPk} update",
        "POST patient/externalPK create",
        "GET prescription/sampler/{_samplerId} list",
        "GET patientSampler/sampler/{sampler.id}/establishments/{establishmentSampleId#} list",
        "GET analysisResultHeader/sampler/{samplerId} list",
        "GET order/sampler/{samplerId} list",
        "GET catalog/type/{type} list",
        "GET catalog/types/{type#} list",
        "GET catalogTranslate/types/{type#} list",
        "GET enterprise/entityType/{entityType} list",
        "GET entityComment/sampler/{_samplerId} list",
        "GET formCatalogTranslate/forms/{formId#} list",
        "GET formFieldTranslate/forms/{formId#} list",
        "GET biologyAnalysis/laboratory/{laboratoryPk} list",
        "GET establishmentSample/alternateSampler/{_alternateSamplerId} list",
        "GET racing/depositDelivery/{depositList.deposit.id} lookup",
        "GET racing/type/{typeId} list",
        "GET tour/traction/{racingId} list",
        "GET samplerPasserelle/sampler/{samplerPasserelleId} list",
        "GET fact/multiPhotos/appointment/{fatherId}/patient/{entityPk} list",
        "GET fact/multiPhotos/sampler/{_samplerId} list",
        "GET applicationParams/application/{_application} lookup",
        "GET autoLogin/{_samplerId} lookup",
        "GET discount/{discountPk} lookup",
        "GET passerelleParams lookup",
        "GET barCode?type={typeId}&number={number} lookup",
        "GET sample?type={*}&number={sampleNumber} lookup",
        "GET device?type={type}&serialNumber={serialNumber} lookup",
        "GET dmdivResult?dmdivId={dmdivId}&externalPk={productExternalPk} lookup:dmdivResultList",
        "POST workFlow/depositAppointment/{depositId} record",
        "POST samplerPasserelle create:samplerPasserelleId",
        "GET {res} list",
        "GET {res}/{id} lookup",
        "POST {res} create",
        "POST {res}/{id} update",
        "PUT {res}/{id} update",
        "DELETE {res}/{id} delete",
    };
    private static final String[] STAFF = {"user", "sampler", "driver"};
    private static final long PASSWORD_ATTRIBUTE = -172L;
    private static final DateTimeFormatter BEAN_DATE =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);

    private final ObjectMapper mapper = new ObjectMapper();
    private final String laboratory;
    private final Map<String, Map<String, ObjectNode>> beans = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Instant started = Instant.now();
    private long lastKey = 1000;
    private HttpServer server;
    private ExecutorService executor;

    public LabServer(Path seed) throws IOException {
        JsonNode root = mapper.readTree(seed.toFile());
        laboratory = root.path("laboratory").asText();
        root.path("files").fields().forEachRemaining(f -> files.put(f.getKey(), Base64.getDecoder().decode(f.getValue().asText())));
        String today = LocalDate.now(ZoneOffset.UTC).toString();
        root.path("beans").fields().forEachRemaining(r -> {
            for (JsonNode bean : r.getValue()) {
                ObjectNode copy = (ObjectNode) replaceToday(bean, today);
                resource(r.getKey()).put(copy.path("id").asText(), copy);
                keepKeys(copy);
            }
        });
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free one. */
    public static LabServer start(int port, Path seed) throws IOException {
        LabServer lab = new LabServer(seed);
        lab.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        lab.server.createContext("/", lab::handle);
        lab.executor = Executors.newCachedThreadPool();
        lab.server.setExecutor(lab.executor);
        lab.server.start();
        return lab;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL that the app's REST calls append their paths to. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/" + laboratory + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdown();
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: LabServer <port> <seed.json>");
            System.exit(2);
        }
        LabServer lab = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Laboratory server stand-in listening at " + lab.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            List<String> segs = new ArrayList<>();
            for (String s : ex.getRequestURI().getPath().split("/")) if (!s.isEmpty()) segs.add(s);
            if (segs.isEmpty() || !segs.get(0).equals(laboratory)) {
                error(ex, 404, "Unknown laboratory");
                return;
            }
            synchronized (this) {
                ObjectNode user = authenticate(ex.getRequestHeaders().getFirst("Authorization"));
                if (user == null) {
                    error(ex, 401, "Wrong login or password");
                    return;
                }
                // the app's REST base is <laboratory>/api/ (Environment.API); the segment is optional here
                int from = segs.size() > 1 && segs.get(1).equals("api") ? 2 : 1;
                dispatch(ex, segs.subList(from, segs.size()), query(ex.getRequestURI().getRawQuery()), user);
            }
        } catch (RuntimeException e) {
            error(ex, 400, String.valueOf(e.getMessage()));
        } finally {
            ex.close();
        }
    }

    private void dispatch(HttpExchange ex, List<String> path, Map<String, List<String>> query, ObjectNode user) throws IOException {
        for (String route : ROUTES) {
            String[] r = route.split(" ");
            String[] pattern = r[1].split("\\?");
            String[] parts = pattern[0].split("/");
            if (!r[0].equals(ex.getRequestMethod()) || parts.length != path.size()) continue;
            String res = null;
            Map<String, String> filters = new LinkedHashMap<>();
            boolean match = true;
            for (int i = 0; i < parts.length && match; i++) {
                if (parts[i].equals("{res}")) res = path.get(i);
                else if (parts[i].startsWith("{")) filters.put(parts[i].substring(1, parts[i].length() - 1), path.get(i));
                else match = parts[i].equals(path.get(i));
            }
            if (!match) continue;
            if (pattern.length > 1) {
                for (String q : pattern[1].split("&")) {
                    String[] kv = q.split("=");
                    if (query.containsKey(kv[0])) filters.put(kv[1].substring(1, kv[1].length() - 1), query.get(kv[0]).get(0));
                }
            }
            filters.remove("*");
            act(ex, r[2], res != null ? res : parts[0], filters, query, user);
            return;
        }
        error(ex, 404, "No such path");
    }

    private void act(HttpExchange ex, String action, String res, Map<String, String> filters, Map<String, List<String>> query,
                     ObjectNode user) throws IOException {
        List<ObjectNode> matched = new ArrayList<>();
        for (ObjectNode bean : resource(res).values()) if (matches(bean, filters)) matched.add(bean);
        if (action.startsWith("lookup:")) {
            for (Map<String, ObjectNode> stored : beans.values()) for (ObjectNode bean : stored.values()) {
                for (JsonNode held : bean.findValues(action.substring(7))) for (JsonNode nested : held) if (nested.isObject() && matches(nested, filters)) matched.add((ObjectNode) nested);
            }
        }
        switch (action.replaceAll(":.*", "")) {
            case "connect":
                for (String staff : res.equals("user") ? STAFF : new String[]{res}) {
                    if (resource(staff).containsValue(user)) {
                        envelope(ex, 200, List.of(user), 1);
                        return;
                    }
                }
                error(ex, 401, "Not a " + res);
                return;
            case "find":
                if (matched.isEmpty()) {
                    send(ex, 404, null, null);
                    return;
                }
                // found: answered as a lookup
            case "list":
            case "lookup":
                list(ex, matched, action.equals("list") ? ex.getRequestHeaders().getFirst("If-Modified-Since") : null, query);
                return;
            case "create":
            case "record": {
                ObjectNode bean = mapper.createObjectNode();
                filters.forEach(bean::put);
                JsonNode body = body(ex);
                if (action.contains(":")) bean.put("id", body.findValue(action.split(":")[1]).asText());
                store(res, bean, body, user);
                // a record is kept but not sent back: its caller reads the answer as abstract beans
                if (action.equals("record")) envelope(ex, 200, List.of(), 0);
                else envelope(ex, 200, List.of(bean), 1);
                return;
            }
            case "update":
                if (matched.isEmpty()) {
                    error(ex, 404, "No " + res + " " + filters.values());
                    return;
                }
                envelope(ex, 200, List.of(store(res, matched.get(0), body(ex), user)), 1);
                return;
            case "delete":
                if (matched.isEmpty()) {
                    error(ex, 404, "No " + res + " " + filters.values());
                    return;
                }
                for (ObjectNode bean : matched) resource(res).remove(bean.path("id").asText());
                send(ex, 204, null, null);
                return;
            case "upload": {
                Map.Entry<String, byte[]> file = multipartFile(ex);
                if (file == null) {
                    error(ex, 400, "No multipart file");
                    return;
                }
                files.put((res.equals("log") ? "log/" : "") + file.getKey(), file.getValue());
                send(ex, 200, null, null);
                return;
            }
            case "file":
                sendFile(ex, action.substring(5));
                return;
            case "enclosureFile":
            case "factFile": {
                ObjectNode found = findNested(action.equals("factFile") ? "fact" : "enclosure", filters.get("id"));
                // an appointment's attachments are facts too, listed in its attachmentList
                if (found == null && action.equals("factFile")) found = findNested("attachmentList", filters.get("id"));
                JsonNode enclosure = found == null ? null : action.equals("factFile") ? found.get("enclosure") : found;
                sendFile(ex, enclosure == null ? null : enclosure.path("originalFileName").asText(null));
                return;
            }
            case "print":
                if (matched.isEmpty()) {
                    error(ex, 404, "No appointment " + filters.get("id"));
                    return;
                }
                send(ex, 200, "application/pdf", pdf(matched.get(0)));
                return;
            default:
                throw new IllegalStateException(action);
        }
    }

    /** The page of matching beans; "todos" names beans that are sent whatever If-Modified-Since says. */
    private void list(HttpExchange ex, List<ObjectNode> matched, String ifModifiedSince, Map<String, List<String>> query) throws IOException {
        List<ObjectNode> result = new ArrayList<>();
        Instant since = ifModifiedSince == null ? null
                : ZonedDateTime.parse(ifModifiedSince, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant();
        List<String> todos = query.getOrDefault("todos", List.of());
        for (ObjectNode bean : matched) {
            if (since == null || !changed(bean).isBefore(since) || todos.contains(bean.path("id").asText())) result.add(bean);
        }
        int position = Integer.parseInt(query.getOrDefault("position", List.of("0")).get(0));
        int quantity = Integer.parseInt(query.getOrDefault("quantity", List.of("0")).get(0));
        int end = quantity > 0 ? Math.min(result.size(), position + quantity) : result.size();
        envelope(ex, 200, result.subList(Math.min(position, end), end), result.size());
    }

    private Instant changed(ObjectNode bean) {
        JsonNode date = bean.hasNonNull("dateM") ? bean.get("dateM") : bean.get("dateC");
        // in whole seconds, as the header carries them: a phone that names the start-up's second has the seed
        return date == null || date.isNull() ? started.truncatedTo(ChronoUnit.SECONDS).minusMillis(1) : Instant.from(BEAN_DATE.parse(date.asText()));
    }

    /** Merges what was sent into the bean, keys it and its nested beans, and stores it under res. */
    private ObjectNode store(String res, ObjectNode bean, JsonNode body, ObjectNode user) {
        JsonNode sent = body.has("object") && body.has("tAttributs") ? body.get("object") : body;
        List<Long> attrs = new ArrayList<>();
        for (JsonNode a : body.path("tAttributs")) attrs.add(a.asLong());
        if (sent instanceof ObjectNode) {
            ObjectNode fields = ((ObjectNode) sent).deepCopy();
            JsonNode password = fields.remove("password");
            fields.remove("id");
            bean.setAll(fields);
            if (password != null && !password.isNull() && attrs.contains(PASSWORD_ATTRIBUTE)) {
                bean.put("password", sha256(password.asText()));
            }
        }
        String now = BEAN_DATE.format(Instant.now());
        if (!bean.hasNonNull("dateC")) bean.put("dateC", now);
        if (!bean.hasNonNull("userC")) bean.put("userC", user.path("id").asText());
        bean.put("dateM", now);
        bean.put("userM", user.path("mnemonic").asText());
        giveKeys(bean, true);
        resource(res).put(bean.get("id").asText(), bean);
        return bean;
    }

    /** Gives a new server key to the bean and to each nested bean (an object with a uuid) that has none. */
    private void giveKeys(JsonNode node, boolean bean) {
        if (node instanceof ObjectNode && (bean || node.has("uuid")) && !node.hasNonNull("id")) {
            ((ObjectNode) node).put("id", String.valueOf(++lastKey));
        }
        for (JsonNode child : node) if (child.isContainerNode()) giveKeys(child, false);
    }

    private ObjectNode authenticate(String header) {
        if (header == null || !header.trim().startsWith("Basic ")) return null;
        String[] credentials;
        try {
            credentials = new String(Base64.getMimeDecoder().decode(header.trim().substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (credentials.length != 2) return null;
        String hash = sha256(credentials[1]);
        for (String staff : STAFF) {
            for (ObjectNode user : resource(staff).values()) {
                if (credentials[0].equalsIgnoreCase(user.path("mnemonic").asText()) && hash.equals(user.path("password").asText())) return user;
            }
        }
        return null;
    }

    private boolean matches(JsonNode bean, Map<String, String> filters) {
        for (Map.Entry<String, String> f : filters.entrySet()) {
            boolean any = f.getKey().endsWith("#");
            String property = any ? f.getKey().substring(0, f.getKey().length() - 1) : f.getKey();
            List<String> wanted = any ? Arrays.asList(f.getValue().split("#", -1)) : List.of(f.getValue());
            List<String> values = new ArrayList<>();
            collect(bean, property.split("\\."), 0, values);
            boolean found = false;
            for (String w : wanted) found |= values.contains(w) || values.contains(urlDecode(w));
            if (!found) return false;
        }
        return true;
    }

    private static void collect(JsonNode node, String[] path, int i, List<String> out) {
        if (node.isArray()) {
            for (JsonNode element : node) collect(element, path, i, out);
        } else if (i == path.length) {
            out.add(node.asText());
        } else if (node.has(path[i])) {
            collect(node.get(path[i]), path, i + 1, out);
        }
    }

    /** The first object with this key under a property (or in a resource) of that name, anywhere in the store. */
    private ObjectNode findNested(String name, String id) {
        for (Map.Entry<String, Map<String, ObjectNode>> r : beans.entrySet()) {
            for (ObjectNode bean : r.getValue().values()) {
                ObjectNode found = findNested(bean, r.getKey(), name, id);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static ObjectNode findNested(JsonNode node, String field, String name, String id) {
        if (node instanceof ObjectNode && field.equals(name) && id.equals(node.path("id").asText())) return (ObjectNode) node;
        for (Iterator<Map.Entry<String, JsonNode>> it = node.fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> child = it.next();
            ObjectNode found = findNested(child.getValue(), child.getKey(), name, id);
            if (found != null) return found;
        }
        if (node.isArray()) {
            for (JsonNode element : node) {
                ObjectNode found = findNested(element, field, name, id);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void sendFile(HttpExchange ex, String name) throws IOException {
        byte[] content = name == null ? null : files.get(name);
        if (content == null) {
            error(ex, 404, "No file " + name);
            return;
        }
        String md5 = hex("MD5", eachBlockTwice(content));
        ex.getResponseHeaders().set("ETag", md5);
        if (md5.equals(ex.getRequestHeaders().getFirst("If-None-Match"))) send(ex, 304, null, null);
        else send(ex, 200, Objects.requireNonNullElse(URLConnection.guessContentTypeFromName(name), "application/octet-stream"), content);
    }

    /**
     * What the app's checksum of a stored copy (aes/pdf, device/logo: its If-None-Match) digests: it
     * reads the file in blocks of 1024 bytes through a DigestInputStream and feeds each block to MD5
     * once more, so every block counts twice.
     */
    private static byte[] eachBlockTwice(byte[] content) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (int i = 0; i < content.length; i += 1024) {
            out.write(content, i, Math.min(1024, content.length - i));
            out.write(content, i, Math.min(1024, content.length - i));
        }
        return out.toByteArray();
    }

    /** The "file" part of a multipart/form-data body, by its file name. */
    private Map.Entry<String, byte[]> multipartFile(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) return null;
        String boundary = type.substring(type.indexOf("boundary=") + 9).replaceAll("^\"([^\"]*)\".*|;.*", "$1");
        byte[] body = ex.getRequestBody().readAllBytes();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0) continue;
            String headers = part.substring(0, headersEnd);
            if (!headers.matches("(?is).*content-disposition:[^\r\n]*name=\"file\".*")) continue;
            String name = headers.replaceAll("(?is).*filename=\"([^\"]*)\".*", "$1");
            String content = part.substring(headersEnd + 4, part.length() - 2);
            return Map.entry(name, content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return null;
    }

    /** A one-page PDF listing the appointment's plain fields and its patient's name. */
    private static byte[] pdf(ObjectNode appointment) {
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 50 800 Td 15 TL (Appointment " + appointment.path("id").asText() + ") Tj");
        JsonNode patient = appointment.path("patient");
        List<String> lines = new ArrayList<>();
        if (patient.isObject()) lines.add("patient: " + patient.path("firstName").asText("") + " " + patient.path("name").asText(""));
        appointment.fields().forEachRemaining(f -> {
            if (f.getValue().isValueNode() && !f.getValue().isNull() && !f.getKey().startsWith("_")) lines.add(f.getKey() + ": " + f.getValue().asText());
        });
        for (String line : lines) text.append(" (").append(line.replaceAll("[\\\\()]", "\\\\$0").replaceAll("[^\\x20-\\x7e]", "?")).append(") '");
        text.append(" ET");
        String[] objects = {
            "<</Type/Catalog/Pages 2 0 R>>",
            "<</Type/Pages/Kids[3 0 R]/Count 1>>",
            "<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Contents 4 0 R/Resources<</Font<</F1 5 0 R>>>>>>",
            "<</Length " + text.length() + ">>\nstream\n" + text + "\nendstream",
            "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>",
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<</Size ").append(objects.length + 1).append("/Root 1 0 R>>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private void envelope(HttpExchange ex, int status, List<ObjectNode> page, int size) throws IOException {
        ObjectNode envelope = mapper.createObjectNode();
        ArrayNode list = envelope.putArray("beans");
        for (ObjectNode bean : page) list.add(strip(bean.deepCopy()));
        envelope.put("lastUpdateDate", BEAN_DATE.format(Instant.now()));
        envelope.put("size", size);
        send(ex, status, "application/json;charset=UTF-8", mapper.writeValueAsBytes(envelope));
    }

    /** Drops passwords and server-only ("_") properties, at every depth. */
    private static JsonNode strip(JsonNode node) {
        if (node instanceof ObjectNode) {
            List<String> hidden = new ArrayList<>(List.of("password"));
            node.fieldNames().forEachRemaining(n -> { if (n.startsWith("_")) hidden.add(n); });
            ((ObjectNode) node).remove(hidden);
        }
        for (JsonNode child : node) strip(child);
        return node;
    }

    private void error(HttpExchange ex, int status, String message) throws IOException {
        send(ex, status, "application/json;charset=UTF-8", mapper.writeValueAsBytes(mapper.createObjectNode().put("message", message)));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Date", DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)));
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        // one request a connection: the app's requests with a body don't ask to close, and a
        // kept connection that this server has dropped fails their next use
        ex.getResponseHeaders().set("Connection", "close");
        boolean empty = body == null || body.length == 0;
        ex.sendResponseHeaders(status, empty ? -1 : body.length);
        if (!empty) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private JsonNode body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            byte[] bytes = in.readAllBytes();
            return bytes.length == 0 ? mapper.createObjectNode() : mapper.readTree(bytes);
        }
    }

    private static Map<String, List<String>> query(String raw) {
        Map<String, List<String>> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.computeIfAbsent(urlDecode(kv[0]), k -> new ArrayList<>()).add(kv.length > 1 ? urlDecode(kv[1]) : "");
        }
        return query;
    }

    private Map<String, ObjectNode> resource(String name) {
        return beans.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    private void keepKeys(JsonNode node) {
        String id = node.path("id").asText();
        if (id.matches("\\d{1,18}")) lastKey = Math.max(lastKey, Long.parseLong(id));
        for (JsonNode child : node) if (child.isContainerNode()) keepKeys(child);
    }

    private static JsonNode replaceToday(JsonNode node, String today) {
        if (node.isTextual()) return TextNode.valueOf(node.asText().replace("{today}", today));
        if (node instanceof ObjectNode) {
            ObjectNode copy = ((ObjectNode) node).objectNode();
            node.fields().forEachRemaining(f -> copy.set(f.getKey(), replaceToday(f.getValue(), today)));
            return copy;
        }
        if (node instanceof ArrayNode) {
            ArrayNode copy = ((ArrayNode) node).arrayNode();
            for (JsonNode element : node) copy.add(replaceToday(element, today));
            return copy;
        }
        return node;
    }

    private static String urlDecode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    static String sha256(String text) {
        return hex("SHA-256", text.getBytes(StandardCharsets.UTF_8));
    }

    private static String hex(String algorithm, byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(bytes)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
