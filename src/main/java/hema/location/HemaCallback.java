/*
 * Declares an empty interface with no methods for callers to implement.
 */
package hema.location;

public interface HemaCallback {
}
