/*
 * Runtime field annotation: Mapper uses a non-blank name() as the column name and a non-blank
 * value() as the property name for reading the value.
 */
package com.quaviro.sql.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String name() default "";
    String value() default "";
}
