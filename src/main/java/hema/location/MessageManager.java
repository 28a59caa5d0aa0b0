package hema.location;

/**
 * The open message centre page registers here. Its messages are in view while it is open, so the app
 * icon's badge of new pushed messages is cleared when it opens, and again when it closes (messages
 * pushed meanwhile were listed on it).
 */
public class MessageManager {

    private static final MessageManager INSTANCE = new MessageManager();

    public static MessageManager getInstance() {
        return INSTANCE;
    }

    public void register() {
        AppBadgeHelper.updateBadgeCount(AppContextHolder.getContext(), 0);
    }

    public void unregister() {
        AppBadgeHelper.updateBadgeCount(AppContextHolder.getContext(), 0);
    }
}
