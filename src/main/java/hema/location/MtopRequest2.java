package hema.location;

/** One Ultron page request made by MtopRequestBuilder, ready to send. */
public class MtopRequest2 {
}
