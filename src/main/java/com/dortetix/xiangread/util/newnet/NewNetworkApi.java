package com.dortetix.xiangread.util.newnet;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Retrofit calls where the caller passes the full URL. Map entries become query parameters for GET
 * and form fields for POST; bodies come back as raw strings for the caller to parse.
 */
public interface NewNetworkApi {

    /**
     * retrofit get请求
     * @Url动态改变url，并且是全路径
     * @param url
     * @param map
     * @return
     */
    @GET
    Observable<String> GET(@Url String url, @QueryMap Map<String, String> map);

    /**
     * retrofit post请求
     * @param url
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST
    Observable<String> POST(@Url String url, @FieldMap Map<String, String> map);
}
