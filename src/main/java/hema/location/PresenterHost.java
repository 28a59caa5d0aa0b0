package hema.location;

/**
 * Listens to the template engine's download notifications (see NotificationEvent).
 */
public interface PresenterHost {

    void onNotificationListener(NotificationEvent event);
}
