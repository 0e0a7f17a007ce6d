/*
 * Reads, writes and deletes text files by name in the app's private files directory. write
 * replaces a file's whole contents, and read gives the contents back as a String through
 * readInStream, which drains and closes the stream. read swallows errors and returns an empty
 * string when the file cannot be opened.
 */
package com.melrelix.authentication.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Description：文件操作工具类</br>
 */

public class FileUtils {

    /**
     * 详细描述：增加 </br>
     */
    public static void write(Context context, String fileName, String content) throws IOException {
        FileOutputStream fos = null;
        try {
            if (content == null) {
                // A null content becomes an empty file rather than an error.
                content = "";
            }

            // MODE_PRIVATE without append truncates an existing file, so each write replaces the
            // previous contents.
            fos = context.openFileOutput(fileName,
                    Context.MODE_PRIVATE);
            // Encodes with the default charset; ByteArrayOutputStream.toString in readInStream
            // decodes with the same default, so the pair round-trips.
            fos.write(content.getBytes());
        } finally {
            if (fos != null) {
                fos.close();
            }
        }
    }

    /**
     * 详细描述：查询 </br>
     */
    public static String read(Context context, String fileName) {
        String content = "";
        try {
            FileInputStream in = context.openFileInput(fileName);
            // readInStream returns null on an IOException, so read can return null as well as "".
            content = readInStream(in);
        } catch (Exception e) {
        }

        return content;
    }

    /**
     * 详细描述：删除 </br>
     */
    public static void delete(Context context, String fileName) {
        String path = context.getFilesDir().getAbsolutePath();
        final File file = new File(path, fileName);
        HBECLog.i("delete", file.getAbsolutePath());
        if (file != null) {
            // The boolean result is ignored, so deleting a file that does not exist is a silent
            // no-op.
            file.delete();
        }
    }

    /**
     * The inStream to string.
     *
     * @param inStream the in stream
     * @return the string
     */
    public static String readInStream(InputStream inStream) {
        try {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            // Reads in 512-byte chunks; for example, a 1300-byte file arrives as 512, 512 and 276
            // bytes, and then read returns -1.
            byte[] buffer = new byte[512];
            int length = -1;
            while ((length = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, length);
            }

            outStream.close();
            return outStream.toString();
        } catch (IOException e) {

        } finally {
            try {
                inStream.close();
            } catch (IOException e) {
            }
        }
        // Reached only after an IOException while reading; the stream has still been closed in the
        // finally block.
        return null;
    }

}
