/*
 * Receives a PatchResult through its single onResult method.
 */
package hema.location;

public interface PatchCallback {
    void onResult(PatchResult result);
}
