/*
 * Maps each row to a new instance of the given class by matching column names to bean properties.
 */
package com.mellerex.khala.core.data.common.sql;

import org.springframework.jdbc.core.BeanPropertyRowMapper;

/**
 * @ClassName: BeanRowMapper
 * @Description: 按列名与属性名对应，将结果集的一行映射为对象
 */
public class BeanRowMapper<T> extends BeanPropertyRowMapper<T> {

    public BeanRowMapper(Class<T> mappedClass) {
        super(mappedClass);
    }
}
