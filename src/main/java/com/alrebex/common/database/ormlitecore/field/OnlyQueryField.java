package com.alrebex.common.database.ormlitecore.field;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that is not a stored column: it is filled only from query results (for example a
 * joined or computed column of a raw query) and stays null unless set.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface OnlyQueryField {
}
