package hema.location;

/** Post-processing an MtopRequest3.Builder may be given (setResultHandler); the answers go to the listener. */
public interface ResultHandler {
}
