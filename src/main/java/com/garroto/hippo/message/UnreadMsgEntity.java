package com.garroto.hippo.message;

/**
 * Unread message counts of the signed-in user, as the message-count query answers them
 * (mtop.txd.iseeku.message.querymessagecount): all unread messages, and those of important categories.
 */
public class UnreadMsgEntity {

    private int unReadCount;
    private int importantUnreadCount;

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public int getImportantUnreadCount() {
        return importantUnreadCount;
    }

    public void setImportantUnreadCount(int importantUnreadCount) {
        this.importantUnreadCount = importantUnreadCount;
    }
}
