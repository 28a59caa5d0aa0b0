package hema.location;

/** The result callback of one NavBuilder navigation. */
public interface NavListener extends NavCallback {
}
