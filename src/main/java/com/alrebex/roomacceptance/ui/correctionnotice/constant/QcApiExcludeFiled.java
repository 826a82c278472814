package com.alrebex.roomacceptance.ui.correctionnotice.constant;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field of a correction-notice question that is kept locally and is not part of the
 * server's question data.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface QcApiExcludeFiled {
}
