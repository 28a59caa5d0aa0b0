/*
 * Callback with a single onCancel method, handed to LoadingManager.showCancelable.
 */
package hema.location;

public interface CancelListener {
    void onCancel();
}
