package hema.location;

/** The detail pages' name for CollectionUtils' null-tolerant checks. */
public class ListUtils extends CollectionUtils {
}
