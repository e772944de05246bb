/*
 * Holds a field's reflected getter and setter, plus two key flags.
 */
package com.mellerex.khala.core.data.common.utils;

import java.lang.reflect.Method;

class EntityInfo {

	boolean isCheckNullKey = false;
	
	boolean hasKey = true;
	
	// 实体类中该字段的get方法
	Method get;
	
	// 实体类中该字段的set方法
	Method set;
}
