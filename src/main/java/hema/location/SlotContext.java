/*
 * Empty interface with no members; SlotRenderer.bindView receives an instance of it.
 */
package hema.location;

public interface SlotContext {
}
