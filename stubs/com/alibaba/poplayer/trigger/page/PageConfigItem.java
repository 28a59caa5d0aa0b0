// Stand-in for PopLayer's page configuration item: which layer (id, URL) shows on which page.
package com.alibaba.poplayer.trigger.page;

public class PageConfigItem {

    public String uuid;
    public String url;
    public String[] uris;
}
