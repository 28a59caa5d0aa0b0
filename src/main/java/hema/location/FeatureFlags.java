package hema.location;

/** Test switches of the cart; a test environment turns them off. */
public class FeatureFlags {
    public static boolean enabled = true;
}
