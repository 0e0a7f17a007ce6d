/*
 * Stand-in for the app's web pages (see StubServer): redirect.do?v=<page> under /oycfmobile/ and /PYTMobile/ as a
 * small HTML page (titles in data/web/pages.properties, the page in data/web/page.html, an unknown page 404),
 * the cordova.js those pages include, and images/share.png, the thumbnail the pages share.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

final class WebBackend {
    private static final File WEB = new File(StubServer.DATA, "web");

    private WebBackend() {
    }

    static void register(HttpsServer s) {
        for (String base : new String[]{"/oycfmobile/", "/PYTMobile/"}) {
            StubServer.context(s, base + "redirect.do", ex -> page(ex, base));
            StubServer.context(s, base + "cordova.js", ex -> file(ex, "cordova.js", "application/javascript"));
            StubServer.context(s, base + "images/share.png", ex -> file(ex, "share.png", "image/png"));
        }
    }

    private static void page(HttpExchange ex, String base) throws IOException {
        Properties pages = new Properties();
        try (Reader in = Files.newBufferedReader(new File(WEB, "pages.properties").toPath(), StandardCharsets.UTF_8)) {
            pages.load(in);
        }
        String title = pages.getProperty(String.valueOf(StubServer.params(ex, null).get("v")));
        if (title == null) {
            StubServer.send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String query = ex.getRequestURI().getQuery();
        String html = new String(Files.readAllBytes(new File(WEB, "page.html").toPath()), StandardCharsets.UTF_8)
                .replace("{{title}}", title).replace("{{base}}", base)
                .replace("{{query}}", query.replace("&", "&amp;").replace("<", "&lt;"));
        StubServer.send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void file(HttpExchange ex, String name, String type) throws IOException {
        StubServer.send(ex, 200, type, Files.readAllBytes(new File(WEB, name).toPath()));
    }
}
