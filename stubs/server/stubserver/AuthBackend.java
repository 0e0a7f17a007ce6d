/* Stand-in for the authentication server of the SDK: its handlers of stubs/server (see StubServer). */
package stubserver;

import com.sun.net.httpserver.HttpsServer;

final class AuthBackend {
    private AuthBackend() {
    }

    static void register(HttpsServer s) {
    }
}
