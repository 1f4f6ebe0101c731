/*
 * Declares the Retrofit endpoints for OaRequests. Each one POSTs a form-encoded body with a single
 * "params" field that holds the JSON string, to a path resolved against the service's base URL.
 */
package com.quaralia.app.oa.api;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import retrofit2.Call;

import okhttp3.ResponseBody;

public interface OaService
{

    /**
     * 上报分享类型
     */
    @POST("calShare")
    @FormUrlEncoded
    Call<ResponseBody> shareCalendar(@Field("params") String paramJsonStr);

    /**
     * 获取当前版本
     */
    @POST("getversion")
    @FormUrlEncoded
    Call<ResponseBody> getVersion(
                                       @Field("params") String paramJsonStr);

    /**
     * 上报设备号
     */
    @POST("updateiosdevicenum_v7")
    @FormUrlEncoded
    Call<ResponseBody> updateIosDeviceNum(
                                               @Field("params") String paramJsonStr);
}
