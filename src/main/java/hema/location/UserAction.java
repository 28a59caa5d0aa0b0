package hema.location;

/**
 * One question of the update to the user (see UIConfirm): its type (NOTIFY_NEW_APK_UPDATE,
 * APK_INSTALL_CONFIRM and their _FORCE_RETRY forms), the texts of its dialog, and the two answers.
 */
public interface UserAction {

    String getType();

    String getTitleText();

    String getConfirmText();

    String getCancelText();

    void onConfirm();

    void onCancel();
}
