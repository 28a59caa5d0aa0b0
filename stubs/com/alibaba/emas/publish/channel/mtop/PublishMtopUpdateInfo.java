// Stand-in for one update of the release-publishing service's answer; the app serializes it as a
// whole: the business (main, instantpatch), the new version, its description, package address,
// checksum and size.
package com.alibaba.emas.publish.channel.mtop;

public class PublishMtopUpdateInfo {
    public String bizName;
    public String version;
    public String info;
    public String url;
    public String httpsUrl;
    public String md5;
    public long size;
}
