/*
 * Stand-in for the app's backend (see StubServer): login.do?SERVERID=300000112 (checks data/users.txt, opens a
 * session, asks for the captcha after a failed login), checkCodeImg.do (a PNG captcha bound to the session cookie
 * the failed login issued), service.do?SERVERID=31000011 (the logged-in user's auth info) under /oycfmobile/ and
 * /PYTMobile/, and the image upload /dradano_upload/uploadtest.action (multipart; the file is stored and served
 * back under /dradano_upload/files/). State lives in memory for the life of the process.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public final class AppBackend {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Session id -> user line of users.txt {login, password, realname, user type, info}; null until logged in. */
    private static final Map<String, String[]> SESSIONS = new ConcurrentHashMap<>();
    /** Session id of a failed login -> captcha code ("" until checkCodeImg.do made one). */
    private static final Map<String, String> CAPTCHAS = new ConcurrentHashMap<>();
    private static File uploads;

    private AppBackend() {
    }

    static void register(HttpsServer s) throws IOException {
        for (String base : new String[]{"/oycfmobile/", "/PYTMobile/"}) {
            StubServer.context(s, base + "login.do", AppBackend::login);
            StubServer.context(s, base + "service.do", AppBackend::service);
            StubServer.context(s, base + "checkCodeImg.do", AppBackend::checkCode);
        }
        if (uploads == null) {
            uploads = Files.createTempDirectory("stub-uploads").toFile();
        }
        StubServer.context(s, "/dradano_upload/uploadtest.action", AppBackend::upload);
        StubServer.context(s, "/dradano_upload/files/", ex -> {
            File f = new File(uploads, new File(ex.getRequestURI().getPath()).getName());
            if (f.isFile()) {
                StubServer.send(ex, 200, "application/octet-stream", Files.readAllBytes(f.toPath()));
            } else {
                StubServer.send(ex, 404, "text/plain", new byte[0]);
            }
        });
    }

    /** The code of the captcha last drawn for a session (what the user reads off the image). */
    public static String captchaCode(String sessionId) {
        return CAPTCHAS.get(sessionId);
    }

    private static String[] user(String login) throws IOException {
        for (String line : Files.readAllLines(new File(StubServer.DATA, "users.txt").toPath(), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t", -1);
            if (!line.startsWith("#") && f.length == 5 && f[0].equals(login)) {
                return f;
            }
        }
        return null;
    }

    private static void login(HttpExchange ex) throws IOException {
        Map<String, String> p = StubServer.params(ex, StubServer.body(ex));
        if (!"300000112".equals(p.get("SERVERID"))) {
            StubServer.send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String old = StubServer.cookie(ex, "JSESSIONID");
        String code = old == null ? null : CAPTCHAS.remove(old);
        String[] user = user(p.getOrDefault("LOGIN_INFO", ""));
        Map<String, Object> ret = new LinkedHashMap<>();
        String session = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        if (code != null && (code.isEmpty() || !code.equalsIgnoreCase(p.getOrDefault("CHECKCODE", "")))) {
            ret.put("FLAG", "F");
            ret.put("MSG", "验证码错误");
        } else if (user == null || !user[1].equals(p.get("LOGPWD"))) {
            ret.put("FLAG", "F");
            ret.put("MSG", "用户名或密码错误");
        } else {
            SESSIONS.put(session, user);
            ret.put("FLAG", "T");
            ret.put("MSG", "登录成功");
            ret.put("JSESSIONID", session);
            ret.put("REALNAME", user[2]);
            ret.put("USER_TYPE", user[3]);
        }
        if ("F".equals(ret.get("FLAG"))) {
            CAPTCHAS.put(session, "");
        }
        if (old != null) {
            SESSIONS.remove(old);
        }
        ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
        StubServer.json(ex, GSON.toJson(Map.of("RETURN", ret)));
    }

    private static void service(HttpExchange ex) throws IOException {
        Map<String, String> p = StubServer.params(ex, StubServer.body(ex));
        if (!"31000011".equals(p.get("SERVERID"))) {
            StubServer.send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String session = StubServer.cookie(ex, "JSESSIONID");
        String[] user = session == null ? null : SESSIONS.get(session);
        Map<String, Object> ret = new LinkedHashMap<>();
        if (user == null) {
            ret.put("FLAG", "F");
            ret.put("MSG", "未登录或Session超时");
        } else {
            ret.put("FLAG", "T");
            ret.put("INFO", user[4]);
        }
        StubServer.json(ex, GSON.toJson(Map.of("RETURN", ret)));
    }

    /** Segments a..g of a seven-segment digit, bit 0 = a (top) ... bit 6 = g (middle). */
    private static final int[] DIGITS = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};
    /** x, y, w, h of each segment in a 12 x 20 cell. */
    private static final int[][] SEGMENTS = {{2, 0, 8, 2}, {10, 2, 2, 7}, {10, 11, 2, 7}, {2, 18, 8, 2},
            {0, 11, 2, 7}, {0, 2, 2, 7}, {2, 9, 8, 2}};

    private static void checkCode(HttpExchange ex) throws IOException {
        String session = StubServer.cookie(ex, "JSESSIONID");
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(RANDOM.nextInt(10));
        }
        if (session != null && CAPTCHAS.containsKey(session)) {
            CAPTCHAS.put(session, code.toString());
        }
        BufferedImage img = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 30; y++) {
            for (int x = 0; x < 80; x++) {
                img.setRGB(x, y, (x + y) % 7 == 0 ? 0xc8d8e8 : 0xf4f4f4);
            }
        }
        for (int i = 0; i < 4; i++) {
            int segs = DIGITS[code.charAt(i) - '0'];
            int ox = 8 + i * 18, oy = 5 + RANDOM.nextInt(4);
            for (int s = 0; s < 7; s++) {
                if ((segs & (1 << s)) != 0) {
                    int[] r = SEGMENTS[s];
                    for (int y = r[1]; y < r[1] + r[3]; y++) {
                        for (int x = r[0]; x < r[0] + r[2]; x++) {
                            img.setRGB(ox + x, oy + y, 0x1a3c8c);
                        }
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        StubServer.send(ex, 200, "image/png", out.toByteArray());
    }

    /** multipart/form-data: each file part is stored; the answer names the last one. */
    private static void upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = StubServer.body(ex);
        String fileUrl = null;
        if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
            byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", ""))
                    .getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, boundary, 0);
            while (start >= 0) {
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, boundary, start + boundary.length);
                if (headEnd < 0 || next < 0) {
                    break;
                }
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int fn = head.indexOf("filename=\"");
                if (fn >= 0) {
                    String name = new File(head.substring(fn + 10, head.indexOf('"', fn + 10))).getName();
                    String stored = System.nanoTime() + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
                    byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
                    Files.write(new File(uploads, stored).toPath(), data);
                    fileUrl = "https://" + ex.getRequestHeaders().getFirst("Host") + "/dradano_upload/files/" + stored;
                }
                start = next;
            }
        }
        Map<String, Object> ret = new LinkedHashMap<>();
        ret.put("status", fileUrl == null ? "fail" : "success");
        if (fileUrl != null) {
            ret.put("fileUrl", fileUrl);
        }
        StubServer.json(ex, GSON.toJson(ret));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
