package com.garroto.hippo.hema_category_kmp.category.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.Metadata;

/**
 * Field marker kept at runtime so reflection can find it. It carries no values.
 */
@Metadata
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface TrackField {
}
