/*
 * Mutable pair of two values, used to return two results from one call.
 */
package com.mellerex.khala.core.controller.plugin.utils;

public class TResult2<T1,T2>{
	T1 val1;
	T2 val2;
	public TResult2() {
		
	}
	public TResult2(T1 v1,T2 v2) {
		val1 = v1;
		val2 = v2;
	}
	public T1 getFirstValue(){
		return val1;
	}
	public T2 getSecondValue(){
		return val2;
	}
	public void setFirstValue(T1 v){
		val1=v;
	}
	public void setSecondValue(T2 v){
		val2 = v;
	}
	@Override
	public String toString() {
		
		// Both values must be non-null, or toString throws NullPointerException.
		return val1.toString()+":"+val2.toString();
	}
}
