// Stand-in for an Ultron template's name, version and URL.
package com.taobao.android.ultron.common.model;

public class TemplateInfo {

    public String name;
    public String version;
    public String url;
}
