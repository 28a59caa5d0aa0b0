package com.garroto.hippo.message.viewholder.base;

/** What a message row tells its page: a row's status changed (read, set on top), or more rows are asked for. */
public interface MessageItemCallback {

    void onStatusChanged(int type);

    void onLoadMoreRequested();
}
