package com.garroto.hippo.message.model.base;

/**
 * One row of the message centre: a category with its latest message, its unread count, whether the
 * user set it on top, and the page its messages open on.
 */
public class MsgItemInfo {

    public MsgKey messageKey;
    public int unreadMsgCnt;
    public String content;
    public long gmtCreate;
    public boolean top;
    public String url;
}
