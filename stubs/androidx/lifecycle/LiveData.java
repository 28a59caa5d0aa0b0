// Stand-in for androidx.lifecycle.LiveData (not served): holds a value and tells its observers of each new
// one while their owner is at least started; observers of a destroyed owner are dropped.
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LiveData<T> {
    private static final Object NOT_SET = new Object();

    private final Map<Observer<? super T>, LifecycleOwner> observers = new LinkedHashMap<>();
    private final Map<Observer<? super T>, Integer> seenVersion = new LinkedHashMap<>();
    private Object value = NOT_SET;
    private int version = -1;

    public LiveData() {
    }

    public LiveData(T value) {
        this.value = value;
        version = 0;
    }

    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) return;
        observers.put(observer, owner);
        seenVersion.put(observer, -1);
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                removeObserver(observer);
            } else if (source.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                considerNotify(observer);
            }
        });
    }

    public void observeForever(Observer<? super T> observer) {
        observers.put(observer, null);
        seenVersion.put(observer, -1);
        considerNotify(observer);
    }

    public void removeObserver(Observer<? super T> observer) {
        observers.remove(observer);
        seenVersion.remove(observer);
    }

    public boolean hasObservers() {
        return !observers.isEmpty();
    }

    @SuppressWarnings("unchecked")
    public T getValue() {
        return value == NOT_SET ? null : (T) value;
    }

    /**
     * The library throws when setValue is called off the main thread; this stub has no such check.
     */
    protected void setValue(T value) {
        this.value = value;
        version++;
        for (Observer<? super T> observer : new java.util.ArrayList<>(observers.keySet())) {
            considerNotify(observer);
        }
    }

    /**
     * Each call here posts its own setValue, so every value arrives; the library delivers only the
     * last value still pending when the main thread runs.
     */
    protected void postValue(T value) {
        new Handler(Looper.getMainLooper()).post(() -> setValue(value));
    }

    @SuppressWarnings("unchecked")
    private void considerNotify(Observer<? super T> observer) {
        if (!observers.containsKey(observer) || version < 0) return;
        LifecycleOwner owner = observers.get(observer);
        if (owner != null && !owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) return;
        if (seenVersion.get(observer) >= version) return;
        seenVersion.put(observer, version);
        observer.onChanged((T) value);
    }
}
