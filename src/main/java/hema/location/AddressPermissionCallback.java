package hema.location;

/**
 * The answer to asking for the location permission (and a located address).
 */
public interface AddressPermissionCallback {

    void onGranted();

    void onDenied();
}
