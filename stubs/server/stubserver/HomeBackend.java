/*
 * Stand-in for the app's home data and image pack (see StubServer): service.html?SERVERID=180000094 answers the
 * blocks named by PARAM (every block without PARAM) from data/home.json, plus idxSrcMD5 / idxSrcImgNum computed
 * from data/idxSrc.zip; webdocs/idxSrc.zip serves that pack (GET or POST) and webdocs/img/<name> one image of it,
 * under /oycfmobile/ and /PYTMobile/. It counts the requests it answered, for tests that read server state.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class HomeBackend {
    public static final File HOME = new File(StubServer.DATA, "home.json");
    public static final File PACK = new File(StubServer.DATA, "idxSrc.zip");
    /** Answers given: home data, image-pack version checks, image-pack downloads. */
    public static final AtomicInteger homeRequests = new AtomicInteger();
    public static final AtomicInteger packChecks = new AtomicInteger();
    public static final AtomicInteger packDownloads = new AtomicInteger();

    private HomeBackend() {
    }

    static void register(HttpsServer s) {
        StubServer.context(s, "/service.html", HomeBackend::service);
        for (String base : new String[]{"/oycfmobile/", "/PYTMobile/"}) {
            StubServer.context(s, base + "webdocs/idxSrc.zip", ex -> {
                packDownloads.incrementAndGet();
                StubServer.send(ex, 200, "application/zip", Files.readAllBytes(PACK.toPath()));
            });
            StubServer.context(s, base + "webdocs/img/", HomeBackend::image);
        }
    }

    private static void service(HttpExchange ex) throws IOException {
        Map<String, String> params = StubServer.params(ex, StubServer.body(ex));
        if (!"180000094".equals(params.get("SERVERID"))) {
            StubServer.send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        JsonObject all = JsonParser.parseString(Files.readString(HOME.toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
        all.add("idxSrcMD5", value(md5(Files.readAllBytes(PACK.toPath()))));
        all.add("idxSrcImgNum", value(String.valueOf(imageCount())));
        String param = params.get("PARAM");
        JsonObject answer = all;
        if (param != null) {
            answer = new JsonObject();
            for (String key : param.split(",")) {
                if (all.has(key.trim())) {
                    answer.add(key.trim(), all.get(key.trim()));
                }
            }
        }
        if (answer.has("idxSrcVersion") && answer.size() <= 3) {
            packChecks.incrementAndGet();
        } else {
            homeRequests.incrementAndGet();
        }
        StubServer.json(ex, answer.toString());
    }

    private static void image(HttpExchange ex) throws IOException {
        String name = new File(ex.getRequestURI().getPath()).getName();
        try (ZipFile zip = new ZipFile(PACK)) {
            ZipEntry entry = zip.getEntry("idxSrc/" + name);
            if (entry == null) {
                StubServer.send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            StubServer.send(ex, 200, "image/png", zip.getInputStream(entry).readAllBytes());
        }
    }

    private static JsonObject value(String v) {
        JsonObject o = new JsonObject();
        o.addProperty("value", v);
        return o;
    }

    /** Files the pack puts into srcimag/idxSrc/. */
    private static int imageCount() throws IOException {
        try (ZipFile zip = new ZipFile(PACK)) {
            return (int) zip.stream().filter(e -> !e.isDirectory() && e.getName().startsWith("idxSrc/")).count();
        }
    }

    static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
