/*
 * Stand-in for the app's update text and downloads (webdocs/): handlers of stubs/server (see StubServer).
 * webdocs/update_dradano_Android.txt serves data/update_dradano_Android.txt (kept in UTF-8 here) as the GBK text
 * the app decodes; webdocs/<name>.apk serves data/<name>.apk, the package that text points to. GET or POST, under
 * /oycfmobile/ and /PYTMobile/. It counts the downloads it answered, for tests; a test may set its own update text.
 */
package stubserver;

import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

public final class SiteBackend {
    public static final File UPDATE = new File(StubServer.DATA, "update_dradano_Android.txt");
    public static final AtomicInteger apkDownloads = new AtomicInteger();
    /** The update text served instead of the data file's, when a test sets it. */
    public static volatile String text;

    private SiteBackend() {
    }

    static void register(HttpsServer s) {
        for (String base : new String[]{"/oycfmobile/", "/PYTMobile/"}) {
            StubServer.context(s, base + "webdocs/update_dradano_Android.txt", ex -> {
                StubServer.body(ex);
                String text = SiteBackend.text != null ? SiteBackend.text : Files.readString(UPDATE.toPath(), StandardCharsets.UTF_8);
                StubServer.send(ex, 200, "text/plain;charset=GBK", text.getBytes(Charset.forName("GBK")));
            });
            for (File apk : StubServer.DATA.listFiles((dir, name) -> name.endsWith(".apk"))) {
                StubServer.context(s, base + "webdocs/" + apk.getName(), ex -> {
                    StubServer.body(ex);
                    apkDownloads.incrementAndGet();
                    StubServer.send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(apk.toPath()));
                });
            }
        }
    }
}
