// Stand-in for the dynamic-template record: a template's name and version and, when it is a
// DinamicX template, the DX template's name, version and file URL.
package com.koubei.android.mist.api;

public class Template {

    public String name;
    public String version;
    public String dxTemplateName;
    public String dxVersion;
    public String dxFileUrl;

    /** A DinamicX template: it names a DX template. */
    public boolean isDxTemplate() {
        return dxTemplateName != null && !dxTemplateName.isEmpty();
    }
}
