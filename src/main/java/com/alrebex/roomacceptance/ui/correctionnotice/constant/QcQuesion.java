/*
 * Kept at runtime on classes, so reflection can read a question class's code and title.
 */
package com.alrebex.roomacceptance.ui.correctionnotice.constant;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 整改通知单的问题类别：代码和标题。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface QcQuesion {
    String code();

    String title();
}
