/*
 * Keeps a list of listeners and runs both registration and dispatch as tasks handed to
 * PerfScheduler, so this class touches the list only inside those posted tasks, never on the
 * calling thread.
 */
package hema.location;

import com.garroto.hippo.buzz2.perf.PerfScheduler;

import java.util.ArrayList;
import java.util.List;

public class ListenerRegistry<L> {
    public final List<L> listeners = new ArrayList<>();

    protected interface Callback<L> {
        void accept(L listener);
    }

    public final void register(final L listener) {
        if (listener == null) {
            return;
        }
        post(
                new Runnable() {
                    @Override
                    public void run() {
                        // Duplicates by equals are skipped, so registering the same listener twice
                        // leaves one entry.
                        if (!listeners.contains(listener)) {
                            listeners.add(listener);
                        }
                    }
                });
    }

    private void post(Runnable runnable) {
        PerfScheduler.post(runnable);
    }

    public final void dispatch(final Callback<L> callback) {
        post(
                new Runnable() {
                    @Override
                    public void run() {
                        // Iterates the list as it stands when the task runs, not as it was when
                        // dispatch was called.
                        for (L listener : listeners) {
                            callback.accept(listener);
                        }
                    }
                });
    }
}
