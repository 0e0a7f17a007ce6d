/*
 * Stand-in for the authentication server of the SDK (com.melrelix.authentication): handshakeService (two steps),
 * refresh, authService and exit under /aut/ (development) and /ac/aut/ (emulate, production). It holds the
 * private halves of the keys in the app's assets (data/authPrivateKeys[_DEV].txt, PKCS#8 Base64, same order),
 * really decrypts what the app sends, makes a data key, device uuid, anonymous and login tickets, AES-encrypts
 * them with the data key and refuses unknown tickets and wrong passwords. Users: data/users.txt (shared with
 * AppBackend: login, tab, password, ...).
 * State lives in memory for the life of the process. No caching headers are sent.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class AuthBackend {
    /** The alphabet of AESUtil.keyBaseCharsAndNum; a data key is 16 of these characters. */
    private static final String KEY_CHARS = "abcdefghijklmnopqrstuvwxyz=*-!@#$%1234567890";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Handshake token of step 1 -> {key index for step 2, device id}. */
    private static final Map<String, String[]> HANDSHAKES = new ConcurrentHashMap<>();
    /** Device id -> device uuid (a device keeps its uuid); device uuid -> data key of its last handshake. */
    private static final Map<String, String> UUIDS = new ConcurrentHashMap<>();
    private static final Map<String, String> DATA_KEYS = new ConcurrentHashMap<>();
    /** Login ticket -> {device uuid, user name}. */
    private static final Map<String, String[]> TICKETS = new ConcurrentHashMap<>();

    private AuthBackend() {
    }

    static void register(HttpsServer s) {
        for (String base : new String[] {"/aut/", "/ac/aut/"}) {
            StubServer.context(s, base + "handshakeService", handler(AuthBackend::handshake));
            StubServer.context(s, base + "refresh", handler(AuthBackend::refresh));
            StubServer.context(s, base + "authService", handler(AuthBackend::authService));
            StubServer.context(s, base + "exit", handler(AuthBackend::exit));
        }
    }

    private interface Call {
        void run(HttpExchange ex) throws Exception;
    }

    private static HttpHandler handler(Call call) {
        return ex -> {
            try {
                call.run(ex);
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new IOException(e);
            }
        };
    }

    private static void handshake(HttpExchange ex) throws Exception {
        JsonObject req = request(ex);
        List<PrivateKey> keys = keys(ex);
        if (req.has("token") && !req.has("keyIndex")) {
            String[] shake = HANDSHAKES.remove(req.get("token").getAsString());
            if (shake == null || number(rsaDecrypt(keys.get(Integer.parseInt(shake[0])), req)) < 0) {
                refuse(ex, "unknown handshake");
                return;
            }
            String uuid = UUIDS.computeIfAbsent(shake[1], d -> UUID.randomUUID().toString());
            StringBuilder dataKey = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                dataKey.append(KEY_CHARS.charAt(RANDOM.nextInt(KEY_CHARS.length())));
            }
            DATA_KEYS.put(uuid, dataKey.toString());
            int keyIndex = RANDOM.nextInt(keys.size());
            JsonObject reply = new JsonObject();
            reply.addProperty("code", "200");
            reply.addProperty("keyIndex", keyIndex);
            reply.addProperty("encData", rsaEncrypt(keys.get(keyIndex), dataKey.toString()));
            reply.addProperty("uuid", aes(dataKey.toString(), uuid, true));
            reply.addProperty("ticket", aes(dataKey.toString(), "AT-" + token(), true));
            StubServer.json(ex, reply.toString());
            return;
        }
        JsonObject term = req.has("termInfo") ? req.getAsJsonObject("termInfo") : new JsonObject();
        String devId = text(term, "devId");
        String appId = text(term, "appId");
        int index = req.has("keyIndex") ? req.get("keyIndex").getAsInt() : -1;
        if (devId.isEmpty() || appId.isEmpty() || index < 0 || index >= keys.size()
                || number(rsaDecrypt(keys.get(index), req)) < 0) {
            refuse(ex, "device refused");
            return;
        }
        int next = RANDOM.nextInt(keys.size());
        int replyIndex = RANDOM.nextInt(keys.size());
        String token = token();
        HANDSHAKES.put(token, new String[] {String.valueOf(next), devId});
        JsonObject reply = new JsonObject();
        reply.addProperty("keyIndex", replyIndex);
        reply.addProperty("encData", rsaEncrypt(keys.get(replyIndex), String.valueOf(next)));
        reply.addProperty("token", token);
        StubServer.json(ex, reply.toString());
    }

    private static void refresh(HttpExchange ex) throws Exception {
        String[] owner = TICKETS.remove(text(request(ex), "ticket"));
        String dataKey = owner == null ? null : DATA_KEYS.get(owner[0]);
        if (dataKey == null) {
            refuse(ex, "unknown ticket");
            return;
        }
        StubServer.json(ex, ticketReply(owner, dataKey).toString());
    }

    private static void authService(HttpExchange ex) throws Exception {
        JsonObject req = request(ex);
        JsonObject term = req.has("termInfo") ? req.getAsJsonObject("termInfo") : new JsonObject();
        String uuid = text(term, "uuid");
        String dataKey = DATA_KEYS.get(uuid);
        JsonObject login = null;
        if (dataKey != null) {
            try {
                login = JsonParser.parseString(aes(dataKey, text(req, "encryptData"), false)).getAsJsonObject();
            } catch (Exception e) {
                login = null;
            }
        }
        String user = login == null ? "" : text(login, "userName");
        if (user.isEmpty() || !text(login, "password").equals(password(user))) {
            refuse(ex, "wrong user name or password");
            return;
        }
        StubServer.json(ex, ticketReply(new String[] {uuid, user}, dataKey).toString());
    }

    private static void exit(HttpExchange ex) throws Exception {
        TICKETS.remove(text(request(ex), "ticket"));
        StubServer.json(ex, "{\"code\":\"200\"}");
    }

    /** A new login ticket for the owner {uuid, user}, AES-encrypted with the device's data key. */
    private static JsonObject ticketReply(String[] owner, String dataKey) throws Exception {
        String ticket = "TGT-" + token();
        TICKETS.put(ticket, owner);
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "200");
        reply.addProperty("ticket", aes(dataKey, ticket, true));
        return reply;
    }

    private static String password(String user) throws IOException {
        for (String line : Files.readAllLines(new File(StubServer.DATA, "users.txt").toPath(), StandardCharsets.UTF_8)) {
            String[] parts = line.split("\t");
            if (!line.startsWith("#") && parts.length > 1 && parts[0].equals(user)) {
                return parts[1];
            }
        }
        return null;
    }

    /** The private keys of the environment the host names, in the order of the app's key asset. */
    private static List<PrivateKey> keys(HttpExchange ex) throws Exception {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
        String file = host.contains(".dev.") ? "authPrivateKeys_DEV.txt" : "authPrivateKeys.txt";
        List<PrivateKey> keys = new ArrayList<>();
        KeyFactory factory = KeyFactory.getInstance("RSA");
        for (String line : Files.readAllLines(new File(StubServer.DATA, file).toPath())) {
            if (!line.isBlank()) {
                keys.add(factory.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(line.trim()))));
            }
        }
        return keys;
    }

    /** The number the app sent in encryptData (0..99998), or -1 when it does not decrypt to one. */
    private static int number(String text) {
        try {
            int n = Integer.parseInt(text);
            return n >= 0 && n < 99999 ? n : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String rsaDecrypt(PrivateKey key, JsonObject req) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text(req, "encryptData"))),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /** "Private-key encryption" (PKCS#1 type 1), which the app opens with the public half. */
    private static String rsaEncrypt(PrivateKey key, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String aes(String dataKey, String text, boolean encrypt) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
                new SecretKeySpec(dataKey.getBytes(StandardCharsets.US_ASCII), "AES"));
        if (encrypt) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static JsonObject request(HttpExchange ex) throws IOException {
        try {
            return JsonParser.parseString(new String(StubServer.body(ex), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String text(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : "";
    }

    private static void refuse(HttpExchange ex, String msg) throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "401");
        reply.addProperty("msg", msg);
        StubServer.json(ex, reply.toString());
    }
}
