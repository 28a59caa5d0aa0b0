/*
 * A one-method predicate that decides whether a string key matches.
 */
package hema.location;

public interface KeyFilter {
    boolean matches(String key);
}
