/*
 * Kept at runtime on fields, so reflection can read each field's label and place. Only name and
 * sortOrder must be given, because required and hidden both default to false.
 */
package com.alrebex.roomacceptance.ui.correctionnotice.constant;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 整改通知单上显示的问题字段：显示名称、排列顺序、是否必填、是否隐藏。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface QuestionFiled {
    String name();

    int sortOrder();

    boolean required() default false;

    boolean hidden() default false;
}
