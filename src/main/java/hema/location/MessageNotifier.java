package hema.location;

/**
 * A module that shows a message to the user, looked up with the service locator; without one the
 * update's errors are shown as a toast.
 */
public interface MessageNotifier {

    void showMessage(String message);
}
