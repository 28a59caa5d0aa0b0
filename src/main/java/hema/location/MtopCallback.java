package hema.location;

/** The answer of an Ultron page request sent with MtopRequest2: read into the page's data context, or failed. */
public abstract class MtopCallback extends RequestCallback {
}
