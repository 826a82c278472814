package com.alrebex.roomacceptance.ui.development.constant;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 证件类型注解
 */

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CertType {

    /**
     * 类型Id
     */
    int typeId();

    /**
     * 类型标签
     */
    String typeLabel();
}
