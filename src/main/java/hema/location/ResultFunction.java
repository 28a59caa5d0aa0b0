package hema.location;

/** Takes a request's outcome: whether it succeeded and the answer's data (a map). */
public interface ResultFunction {
    Object invoke(Object success, Object result);
}
