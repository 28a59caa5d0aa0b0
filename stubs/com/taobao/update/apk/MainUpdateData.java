// Stand-in for the app-update SDK's description of a new app package.
package com.taobao.update.apk;

public class MainUpdateData {
    public String etag;
    public String channelNum;
    public String info;
    public String md5;
    public String packageUrl;
    public String httpsUrl;
    public long size;
    public String version;
}
