/*
 * Marker annotation for fields, kept at runtime so it can be found by reflection. It declares no
 * elements, so only its presence matters.
 */
package com.garroto.hippo.hema_category_kmp.category.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;


@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface TrackField {
}
