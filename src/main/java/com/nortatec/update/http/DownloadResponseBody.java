/*
 * Wraps an OkHttp response body so that every read through source() reports the running byte
 * count, the body's content length and an end flag to a DownloadProgressListener.
 */
package com.nortatec.update.http;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class DownloadResponseBody extends ResponseBody {

    public DownloadProgressListener listener;
    public ResponseBody responseBody;
    public BufferedSource bufferedSource;

    public DownloadResponseBody(ResponseBody responseBody, DownloadProgressListener listener) {

        this.responseBody = responseBody;

        this.listener = listener;
    }

    @Override public MediaType contentType() {

        return responseBody.contentType();
    }

    @Override public long contentLength() {

        return responseBody.contentLength();
    }

    @Override public BufferedSource source() {

        // Created once and cached, so repeated source() calls share one wrapper and one running
        // total.
        if (bufferedSource == null) {

            bufferedSource = Okio.buffer(source(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            public long totalBytesRead = 0L;

            @Override public long read(Buffer sink, long byteCount) throws IOException {

                long bytesRead = super.read(sink, byteCount);
                // A read of -1 marks the end of the stream and adds nothing; for example, reads of
                // 4096 and then -1 leave the total at 4096.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;

                if (listener != null) {

                    // contentLength is -1 when the length is unknown; done becomes true only on
                    // the end-of-stream read.
                    listener.progress(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                }

                return bytesRead;
            }
        };
    }
}
