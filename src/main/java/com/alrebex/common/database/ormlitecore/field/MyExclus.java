package com.alrebex.common.database.ormlitecore.field;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that Gson leaves out when it writes or reads JSON
 * (see AnnotationExclusionStrategy). It does not change the stored columns.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface MyExclus {
}
