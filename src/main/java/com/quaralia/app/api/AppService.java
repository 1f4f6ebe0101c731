/*
 * Declares the Retrofit endpoints the app posts to, each a form-encoded POST to a path relative to
 * the client's base URL. Every method sends its request as a single form field named "params" and
 * returns the raw ResponseBody, leaving the parsing of each answer to the caller. The calls are
 * only built here; the caller chooses whether to execute, enqueue or cancel them.
 */
package com.quaralia.app.api;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Each method takes its whole request as one JSON string, which AppRequests builds with Gson.
 */
public interface AppService
{
    /**
     * 上报用户登录信息
     */
    @POST("postlogininfo")
    @FormUrlEncoded
    Call<ResponseBody> postLoginInfo(@Field("params") String paramJsonStr);

    /**
     * 上传平台信息
     */
    @POST("postplatform")
    @FormUrlEncoded
    Call<ResponseBody> postPlatform(@Field("params") String paramJsonStr);

    /**
     * 发送日志
     */
    @POST("postlog")
    @FormUrlEncoded
    Call<ResponseBody> postLog(@Field("params") String paramJsonStr);

    @POST("postcontent")
    @FormUrlEncoded
    Call<ResponseBody> postContent(@Field("params") String paramJsonStr);

    @POST("postappguid")
    @FormUrlEncoded
    Call<ResponseBody> postAppGuid(@Field("params") String paramJsonStr);

    @POST("postappplatform")
    @FormUrlEncoded
    Call<ResponseBody> postAppPlatform(@Field("params") String paramJsonStr);

    @POST("postverifycode")
    @FormUrlEncoded
    Call<ResponseBody> postVerifyCode(@Field("params") String paramJsonStr);
}
