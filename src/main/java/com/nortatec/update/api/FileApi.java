/*
 * Retrofit endpoints that stream a file from an absolute URL, with an overload that sends a RANGE
 * header to request part of the body.
 */
package com.nortatec.update.api;

import io.reactivex.Flowable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface FileApi {

    @Streaming
    @GET
    Flowable<ResponseBody> download(@Url String url);


    @Streaming
    @GET
    Flowable<ResponseBody> download(@Url String url, @Header("RANGE") String range);
}
