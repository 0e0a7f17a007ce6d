/* Stand-in for the app's home data and image pack (service.html, webdocs/idxSrc.zip): handlers of stubs/server (see StubServer). */
package stubserver;

import com.sun.net.httpserver.HttpsServer;

final class HomeBackend {
    private HomeBackend() {
    }

    static void register(HttpsServer s) {
    }
}
