package hema.location;

import com.garroto.hippo.detail.ultron.viewholder.module.DetailFooterModule;

/** Hears a tap on the detail footer's remind button: subscribe (true) or cancel (false). */
public interface ReminderListener {
    void onReminderClick(boolean subscribeStatus, DetailFooterModule module);
}
