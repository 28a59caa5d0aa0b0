package hema.location;

import kotlin.h;

/**
 * Unit of work run by RegisteredCallback on each foreground event.
 */
@h
public interface Task {
    void execute();
}
