// Stand-in for the obfuscated name kotlin.h that callers put on Kotlin-compiled classes: the class-metadata
// annotation (kotlin.Metadata in the real stdlib), with no elements, as callers give none.
package kotlin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface h {
}
