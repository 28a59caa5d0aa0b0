/* Stand-in for the identity-authentication client's result listener (obfuscated into hema.location). */
package hema.location;

public interface AuthListener {

    void onResult(AuthResponse result);
}
