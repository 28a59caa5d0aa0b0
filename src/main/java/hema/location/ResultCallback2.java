package hema.location;

/** Typed answer callback an MtopRequest3 may carry beside its listener; the answers go to the listener. */
public interface ResultCallback2 {
}
