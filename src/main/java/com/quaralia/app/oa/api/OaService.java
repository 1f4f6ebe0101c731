package com.quaralia.app.oa.api;

import b.a.c;
import b.a.e;
import b.a.o;

import b.b_2;

import okhttp3.ad;

/**
 * Each method takes its whole request as one JSON string, which OaRequests builds with Gson.
 */
public interface OaService
{

    /**
     * 上报分享类型
     */
    @o(a = "calShare")
    @e
    b_2<ad> shareCalendar(@c(a = "params") String paramJsonStr);

    /**
     * 获取当前版本
     */
    @o(a = "getversion")
    @e
    b_2<ad> getVersion(
                                       @c(a = "params") String paramJsonStr);

    /**
     * 上报设备号
     */
    @o(a = "updateiosdevicenum_v7")
    @e
    b_2<ad> updateIosDeviceNum(
                                               @c(a = "params") String paramJsonStr);
}
