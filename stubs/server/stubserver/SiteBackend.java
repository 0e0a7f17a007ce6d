/* Stand-in for the app's update text and downloads (webdocs/): handlers of stubs/server (see StubServer). */
package stubserver;

import com.sun.net.httpserver.HttpsServer;

final class SiteBackend {
    private SiteBackend() {
    }

    static void register(HttpsServer s) {
    }
}
