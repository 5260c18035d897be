/*
 * Annotation kept at run time on methods, fields and parameters, so reflection can read its single
 * optional name value.
 */
package com.obbetia.webSDK.webservice.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation: ContidionField
 * Description: rename condition
 */

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER })
public @interface ContidionField {
    String name() default "";
}
