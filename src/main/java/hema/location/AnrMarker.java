/*
 * Empty interface with no methods, usable only as a type marker.
 */
package hema.location;

public interface AnrMarker {
}
