// Stand-in for the NetEase NIM IM SDK's MiscService (not served by any registry in a usable version): only the members this app calls.
package com.netease.nimlib.sdk.misc;

import com.netease.nimlib.sdk.InvocationFuture;

import java.util.List;

public interface MiscService {
    /**
     * Deletes the cache files of the given kinds modified in [startTime, endTime]; 0 for endTime
     * means "up to now". The result is the number of bytes freed.
     */
    InvocationFuture<Long> clearDirCache(List<DirCacheFileType> types, long startTime, long endTime);
}
