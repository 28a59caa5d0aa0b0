package hema.location;

/**
 * Restores a business affiliation (the media or partner that brought the user in) for the current
 * start. Returns true when a request for it was made or the link was already handled.
 */
public interface AffiliationAction {

    boolean handleBusinessAffiliation();
}
