package hema.location;

import de.greenrobot.event.EventBus;

/**
 * Posts the MY module's events (type 3: the membership changed) on the app's event bus.
 */
public class MineEventCenter {

    private static final MineEventCenter INSTANCE = new MineEventCenter();

    public static MineEventCenter getInstance() {
        return INSTANCE;
    }

    public void post(int type, Object data) {
        EventBus.getDefault().post(new Event(type, data));
    }

    /** One posted event: its type and data. */
    public static final class Event {
        public final int type;
        public final Object data;

        Event(int type, Object data) {
            this.type = type;
            this.data = data;
        }
    }
}
