package hema.location;

/**
 * Where an update answer handed to HMStartUpdateLib.dispatchUpdate comes from.
 */
public class UpdateConstants {

    /** The release-publishing service (EmasUpdateHelper). */
    public static final String EMAS_UPDATE = "emas";
}
