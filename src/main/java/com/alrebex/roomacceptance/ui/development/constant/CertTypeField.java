package com.alrebex.roomacceptance.ui.development.constant;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 证件表单注解
 */

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface CertTypeField {

    /**
     * 字段名称
     */
    public String name();

    /**
     * 字段顺序
     */
    public int order();

    /**
     * 宽度
     */
    public int width() default -9999;

    /**
     * 输入框提示
     */
    public String hint() default "";

    /**
     * 输入类型
     */
    public InputType inputType() default InputType.PLACEHOLDER_TEXT_VIEW;

    /**
     * 是否必填
     */
    public boolean required() default false;

    /**
     * 单位
     */
    public String unit() default "";

    /**
     * 按钮文本
     */
    public String actionText() default "";

    /**
     * 提示
     */
    public String tooltip() default "";
}
