package com.garroto.hippo.message.model.base;

/** A message category: its key (e.g. "rider_message"), the name shown and its icon. */
public class MsgKey {

    private String msgKey;
    private String title;
    private String iconUrl;

    public String getMsgKey() {
        return msgKey;
    }

    public void setMsgKey(String msgKey) {
        this.msgKey = msgKey;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
