package hema.location;

/** The keys of the cart calculator's request: the cart's request object and the client it comes from. */
public class CalculatorKeys {
    public static final String REQUEST_PARAMS = "requestParams";
    public static final String CLIENT_SOURCE = "clientSource";
}
