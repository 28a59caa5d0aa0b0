package hema.location;

/** Builds an Ultron page request (build, adjust or submit) for the network gateway. */
public class MtopRequestBuilder {
}
