/*
 * Gson fills these public fields by matching JSON member names.
 */
package com.quaralia.app.bean;

/**
 * getversion 的应答：最新版本、更新说明和下载地址
 */
public class UpdateBean
{
    public String version;

    public String notes;

    public String downloadurl;
}
