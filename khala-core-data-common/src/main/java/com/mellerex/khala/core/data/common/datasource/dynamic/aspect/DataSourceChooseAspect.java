/*
 * Around each method that carries @DataSourceChoose, sets the thread's data source key to the
 * annotation value and restores the previous key afterward.
 */
package com.mellerex.khala.core.data.common.datasource.dynamic.aspect;

import com.mellerex.khala.core.data.common.datasource.dynamic.annotation.DataSourceChoose;
import com.mellerex.khala.core.data.common.datasource.dynamic.context.DynamicDataSourceHolder;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

/**
 * @ClassName: DataSourceChooseAspect
 * @Description: 按@DataSourceChoose设置方法执行期间的数据源key，执行后恢复原来的key
 */
@Aspect
public class DataSourceChooseAspect {

    @Around("@annotation(choose)")
    public Object choose(ProceedingJoinPoint point, DataSourceChoose choose) throws Throwable {
        String old = DynamicDataSourceHolder.getDataSourceType();
        DynamicDataSourceHolder.setDataSourceType(choose.value());
        try {
            return point.proceed();
        } finally {
            // This runs in finally, so the old key comes back even after an exception, and nested
            // annotated calls unwind in order; a null old key is set back as null, not removed.
            DynamicDataSourceHolder.setDataSourceType(old);
        }
    }
}
