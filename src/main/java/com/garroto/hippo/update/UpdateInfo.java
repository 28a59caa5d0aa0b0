/*
 * Plain holder for a new version's details; every field is public and is set directly, with no
 * checks.
 */
package com.garroto.hippo.update;

/**
 * 新版本信息（由升级服务从升级数据复制而来）。
 */
public class UpdateInfo {
    public String etag;
    public String channelNum;
    public String info;
    public String md5;
    public String packageUrl;
    public String httpsUrl;
    public long size;
    public String version;
    public boolean ready;
}
