/*
 * Extracts every entry of a zip file into an output directory on a background thread, keeping each
 * entry's relative path. On the main thread it then sends an ACTION_IMAGE_DOWNLOAD broadcast if
 * extraction did not fail. doInBackground runs unzip, whose byte count (or -1) becomes the
 * onPostExecute result, and copy moves the bytes of one entry. Files that already exist are kept
 * unless replaceAll was given.
 */
package com.dradano.cf.common;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.velnevik.icolleague2.utils.CacheUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压图片包：把zip中的条目按原路径解压到输出目录，完成后发送图片更新广播，首页据此重绘
 */
public class ZipExtractorTask extends AsyncTask<Void, Integer, Long> {
    public static final String ACTION_IMAGE_DOWNLOAD = "com.dradano.cf.action.IMAGE_DOWNLOAD";
    private final File mInput;
    private final File mOutput;
    /**
     * When false, files already present in the output directory are skipped rather than
     * overwritten.
     */
    private final boolean mReplaceAll;

    /**
     * May be started from a worker thread, so nothing here touches the UI.
     */
    public ZipExtractorTask(String in, String out, boolean replaceAll) {
        mInput = new File(in);
        mOutput = new File(out);
        mReplaceAll = replaceAll;
    }

    @Override
    protected Long doInBackground(Void... params) {
        return unzip();
    }

    @Override
    protected void onPostExecute(Long result) {
        Context context = CacheUtil.getInstance().getContext();
        // A result of 0, where every file was skipped or empty, still broadcasts; the broadcast is
        // suppressed only by -1 from a failed extraction or by no cached context.
        if (context != null && result >= 0) {
            context.sendBroadcast(new Intent(ACTION_IMAGE_DOWNLOAD));
        }
    }

    /**
     * 返回解压的字节数，失败返回-1
     */
    private long unzip() {
        // Counts only bytes actually written, so skipped entries and directory entries add
        // nothing.
        long extractedSize = 0L;
        ZipFile zip = null;
        try {
            zip = new ZipFile(mInput);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Entry names resolve relative to the output directory, so an entry named a/b.png
                // is written to out/a/b.png.
                File destination = new File(mOutput, entry.getName());
                if (entry.isDirectory()) {
                    destination.mkdirs();
                    continue;
                }
                if (destination.exists() && !mReplaceAll) {
                    continue;
                }
                // A file entry can come before its directory entry, or without one, so its parent
                // folders are created here.
                destination.getParentFile().mkdirs();
                InputStream in = zip.getInputStream(entry);
                OutputStream out = new BufferedOutputStream(new FileOutputStream(destination));
                try {
                    extractedSize += copy(in, out);
                } finally {
                    out.close();
                    in.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Any I/O error abandons the remaining entries; files already written stay on disk.
            return -1L;
        } finally {
            // zip stays null when the ZipFile constructor throws, so close is attempted only on an
            // archive that opened.
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return extractedSize;
    }

    private long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int n;
        // read may return fewer bytes than the buffer holds, so only the first n are written and
        // counted; a 20000-byte entry adds 20000 however the reads split.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            total += n;
        }
        out.flush();
        return total;
    }
}
