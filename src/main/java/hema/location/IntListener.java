/*
 * Callback that receives each int value broadcast by IntListenerHub.
 */
package hema.location;

public interface IntListener {

    void onChanged(int value);
}
