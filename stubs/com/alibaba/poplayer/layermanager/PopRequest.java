// Stand-in for PopLayer's pop request: one layer asked for on a page, with its status.
package com.alibaba.poplayer.layermanager;

public class PopRequest {

    public enum Status {
        WAITING, READY, SHOWING, SUSPENDED, REMOVED
    }

    protected Status status = Status.WAITING;

    public void setStatus(Status status) {
        this.status = status;
    }
}
