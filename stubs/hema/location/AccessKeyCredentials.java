// Stand-in for the speech recognition SDK's access-key credentials (the SDK is not served here):
// the key id and secret the recogniser signs in with, held as given.
package hema.location;

public class AccessKeyCredentials {
    private final String accessKeyId;
    private final String accessKeySecret;

    public AccessKeyCredentials(String accessKeyId, String accessKeySecret) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
    }
}
