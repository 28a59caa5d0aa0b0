/*
 * Single-method unit of work that RegisteredCallback runs on each foreground event.
 */
package hema.location;

public interface Task {
    void execute();
}
