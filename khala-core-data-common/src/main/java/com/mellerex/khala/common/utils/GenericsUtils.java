/*
 * Reads the type argument a class gives its direct superclass, for generic base classes that need
 * their entity type at runtime.
 */
package com.mellerex.khala.common.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * @ClassName: GenericsUtils
 * @Description: 泛型工具
 */
public class GenericsUtils {

    /**
     * @Description: 父类的第一个泛型参数，取不到时为 Object
     */
    public static Class getSuperClassGenricType(Class clazz) {
        // For "class A extends Base<User>" this returns User.class. A raw superclass, or a type
        // variable as in "extends Base<T>", gives Object.class instead.
        Type type = clazz.getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type[] params = ((ParameterizedType) type).getActualTypeArguments();
            if (params.length > 0 && params[0] instanceof Class) {
                return (Class) params[0];
            }
        }
        return Object.class;
    }
}
