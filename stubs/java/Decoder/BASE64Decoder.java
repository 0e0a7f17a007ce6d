/*
 * Stand-in for Decoder.BASE64Decoder of the "BASE64Decoder.jar" (a repackaged sun.misc coder), which no
 * registry serves. It hands on to the JDK's MIME Base64 decoder, which skips line breaks and whitespace.
 */
package Decoder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class BASE64Decoder {

    public byte[] decodeBuffer(String data) throws IOException {
        try {
            return Base64.getMimeDecoder().decode(data.getBytes(StandardCharsets.US_ASCII));
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
