package hema.location;

import com.taobao.android.ultron.datamodel.imp.a_2;

/**
 * Told how the parse of an Ultron answer goes: the data context it was read into, then the
 * rebuild of the page (or the outcome of the load).
 */
public interface ComponentCallback {

    void onParsed(a_2 context);

    /** The data context the answer was read into; the same as onParsed. */
    default void onContextParsed(a_2 context) {
        onParsed(context);
    }

    default void onSuccess() {
    }

    default void onFailure() {
    }

    default void onRebuildStart() {
    }

    default void onRebuildEnd() {
    }
}
