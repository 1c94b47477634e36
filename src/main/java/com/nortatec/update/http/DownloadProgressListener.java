/*
 * Callback that receives the bytes read so far, the total length and whether the stream has ended.
 */
package com.nortatec.update.http;

public interface DownloadProgressListener {

    void progress(long progress, long total, boolean done);

}
