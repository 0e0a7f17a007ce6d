/* Stand-in for the app's backend: the handlers of stubs/server (see StubServer). */
package stubserver;

import com.sun.net.httpserver.HttpsServer;

final class AppBackend {
    private AppBackend() {
    }

    static void register(HttpsServer s) {
    }
}
