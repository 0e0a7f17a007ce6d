/* Stand-in for the app's web pages (redirect.do) and what the web screen fetches: handlers of stubs/server (see StubServer). */
package stubserver;

import com.sun.net.httpserver.HttpsServer;

final class WebBackend {
    private WebBackend() {
    }

    static void register(HttpsServer s) {
    }
}
