/*
 * Compresses and decompresses whole byte arrays in GZIP format, entirely in memory; uncompress
 * reverses compress.
 */
package com.velnevik.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * GZIP压缩/解压
 */
public class GzipUtil {

    public static byte[] compress(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(data);
        // Closing writes the GZIP trailer, so the buffer is read only after close; reading it
        // earlier would give an incomplete stream.
        gzip.close();
        return out.toByteArray();
    }

    public static byte[] uncompress(byte[] data) throws IOException {
        GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        // Reads in 1024-byte chunks until read returns -1 at the end of the GZIP data.
        while ((len = gzip.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        gzip.close();
        return out.toByteArray();
    }
}
