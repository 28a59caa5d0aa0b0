package hema.location;

/**
 * Settings of the update dialogs: whether the user may dismiss them with back or a tap outside.
 */
public class UpdateDialogConfig {

    public static boolean cancelable = true;
}
