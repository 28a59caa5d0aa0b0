package com.garroto.hippo.share.ui.core;

import com.garroto.hippo.share.core.IPlatform;

/**
 * One channel on the share panel: its channel, title, icon and whether it can be tapped.
 */
public class PlatformItem {
    public IPlatform.Name pName;
    public String name;
    public String iconUrl;
    public boolean enable = true;

    public PlatformItem() {
    }

    public PlatformItem(IPlatform.Name pName) {
        this.pName = pName;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
