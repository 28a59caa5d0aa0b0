package hema.location;

/** A picture label of a tag row. */
public interface Label {
}
