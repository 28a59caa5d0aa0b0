/*
 * Binary retention stores the mark in class files for build tools, but reflection cannot see it at
 * runtime.
 */
package com.garroto.hippo.hema_common_kmp.annotation

/** 标记在混淆时要保留名字的类与成员。 */
@Retention(AnnotationRetention.BINARY)
@Target(
    AnnotationTarget.CLASS, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY,
    AnnotationTarget.FIELD, AnnotationTarget.CONSTRUCTOR
)
annotation class Keep
