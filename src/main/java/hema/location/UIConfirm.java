package hema.location;

/**
 * The update's question to the user (a new package to download, a downloaded package to install):
 * the app's dialog shows the message and answers the action with onConfirm or onCancel.
 */
public interface UIConfirm {

    void confirm(String message, UserAction action);
}
