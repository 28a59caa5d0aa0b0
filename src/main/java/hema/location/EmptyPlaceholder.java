/*
 * Declares a public class with an empty body and no members.
 */
package hema.location;

public class EmptyPlaceholder {
}
