package hema.location;

/**
 * The detail footer as DetailSubscribeController drives it: it hands remind taps to the listener
 * and shows the subscribe state the server answered.
 */
public interface ReminderCallbackHost {
    void setReminderListener(ReminderListener listener);

    void updateRemindState(boolean set);
}
