/*
 * Stand-in for Decoder.BASE64Encoder of the "BASE64Decoder.jar" (a repackaged sun.misc coder), which no
 * registry serves. It hands on to the JDK's MIME Base64 with sun.misc's layout: 76 characters a line, "\n".
 */
package Decoder;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class BASE64Encoder {
    private static final Base64.Encoder MIME = Base64.getMimeEncoder(76, new byte[] {'\n'});

    public String encode(byte[] data) {
        return new String(MIME.encode(data), StandardCharsets.US_ASCII);
    }
}
