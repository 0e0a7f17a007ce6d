/*
 * Builds a multipart form POST from a parameter map and wraps its body so that each chunk written
 * to the network is reported to a UIProgressListener. The constructor assembles the whole body
 * once and keeps a Request.Builder. getRequest builds a fresh Request from that builder, so
 * headers added with addHeader appear in every Request built afterwards. Progress is counted
 * inside writeTo, so it tracks the bytes handed to OkHttp's sink while the body is being sent.
 */
package com.velnevik.icolleague2.utils.net;

import com.velnevik.icolleague2.utils.net.listen.UIProgressListener;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * 带进度的文件上传请求
 *
 * @Description: multipart/form-data，值为List<File>的项作为文件，其他作为表单字段；写出进度回调给UIProgressListener
 */
public class UploadFileProgressRequest implements NetWorkRequest {
    private static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");
    private Request.Builder rqtBuilder;

    public UploadFileProgressRequest(Map<String, Object> params, String url, UIProgressListener listener) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            // Each File in a list becomes its own part under the same key, so a list of three
            // files sends three parts with the same name. Entries in the list that are not Files
            // are skipped, and an empty list adds nothing.
            if (value instanceof List) {
                for (Object item : (List<?>) value) {
                    if (item instanceof File) {
                        File file = (File) item;
                        builder.addFormDataPart(entry.getKey(), file.getName(),
                                RequestBody.create(getMediaType(file.getName()), file));
                    }
                }
            } else if (value != null) {
                // Any other non-null value is sent as its String.valueOf text; null values are
                // left out.
                builder.addFormDataPart(entry.getKey(), String.valueOf(value));
            }
        }
        // Every Request built from this builder carries the same string tag and the
        // progress-reporting body.
        rqtBuilder = new Request.Builder()
                .url(url)
                .tag("UploadFileProgressRequest")
                .post(new ProgressRequestBody(builder.build(), listener));
    }

    private static MediaType getMediaType(String fileName) {
        // Matching is by the lower-cased extension, so "A.PNG" gets image/png; a name without a
        // known image extension falls back to application/octet-stream.
        String name = fileName.toLowerCase();
        if (name.endsWith(".png")) {
            return MediaType.parse("image/png");
        } else if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            return MediaType.parse("image/jpeg");
        } else if (name.endsWith(".gif")) {
            return MediaType.parse("image/gif");
        }
        return MEDIA_TYPE_STREAM;
    }

    public Request getRequest() {
        return rqtBuilder.build();
    }

    public void addHeader(String key, String value) {
        // addHeader appends rather than replaces, so a key added twice is sent twice; only
        // Requests built after this call include the header.
        rqtBuilder.addHeader(key, value);
    }

    /**
     * 包装请求体，统计已写出的字节数
     */
    private static class ProgressRequestBody extends RequestBody {
        private final RequestBody requestBody;
        private final UIProgressListener listener;

        ProgressRequestBody(RequestBody requestBody, UIProgressListener listener) {
            this.requestBody = requestBody;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return requestBody.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            // Reports the wrapped body's length, so the progress totals match what is actually
            // sent.
            return requestBody.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Read once per writeTo call, and a new counting sink is made on each call, so a
            // repeated write starts counting from zero.
            final long contentLength = contentLength();
            BufferedSink bufferedSink = Okio.buffer(new ForwardingSink(sink) {
                long bytesWritten = 0L;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    // The count grows by each chunk after that chunk reaches the real sink. For a
                    // 10000-byte body written as 8192 bytes and then 1808, the listener sees
                    // (8192, 10000, false) and then (10000, 10000, true). done is true only when
                    // the running total equals contentLength exactly.
                    bytesWritten += byteCount;
                    if (listener != null) {
                        listener.onProgress(bytesWritten, contentLength, bytesWritten == contentLength);
                    }
                }
            });
            requestBody.writeTo(bufferedSink);
            // The Okio buffer holds written bytes until it is flushed; without this, the tail of
            // the body would not reach the sink and the final progress call with done true would
            // not fire.
            bufferedSink.flush();
        }
    }
}
