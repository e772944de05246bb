/*
 * Marks a method with one required string value. The annotation is kept at runtime, so the value
 * can be read by reflection.
 */
package com.mellerex.khala.core.data.common.datasource.dynamic.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 这个注解修饰的方法，可选择从新的DataSource获取！
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DataSourceChoose {

    String value();

}
