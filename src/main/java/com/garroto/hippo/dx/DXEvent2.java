package com.garroto.hippo.dx;

/**
 * A listener of the app's DinamicX events, registered with a dispatcher under its event name. The
 * dispatcher runs it at most once per interval, except again for the event it last handled.
 */
public abstract class DXEvent2 {
    public long lastSerialId = -1;
    public long lastTimeMillis;

    public abstract String getEventName();

    public abstract void handleEvent(DxEvent event);

    /**
     * The shortest time in ms between two events this listener handles; 0 handles every one.
     */
    public int getIntervalTime() {
        return 0;
    }
}
