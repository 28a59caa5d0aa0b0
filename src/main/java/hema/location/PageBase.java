/*
 * Empty abstract base type with no members or behavior.
 */
package hema.location;

public abstract class PageBase {
}
