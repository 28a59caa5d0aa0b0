package hema.location;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Annotations of the app's pages. */
public final class PageAnnotations {

    private PageAnnotations() {
    }

    /** Marks an activity as one of the app's pages. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface PageAnnotation {
    }
}
