package com.quaralia.app.bjm.util;

/**
 * H5页面路径，与 PageUrls 的路径同样需拼接基础地址
 */
public class PageUrlConfig
{
    /**
     * 隐私政策
     */
    public static String secret_url = "/ejs.m7.emp7.h5/pages/secret/secret.html";
}
