/*
 * Service contract for creating, reading, updating, deleting and listing entities of type T; list
 * can page through a PageConfig, and deleteAll removes several ids.
 */
package com.mellerex.khala.core.api;

import java.io.Serializable;
import java.util.List;

import com.mellerex.khala.common.model.PageConfig;

/**
 * @ClassName: IBaseService
 * @Description: 通用增删改查服务
 */
public interface IBaseService<T> {

    List<T> list(T model, PageConfig pageConfig);

    T get(Serializable id);

    void save(T model);

    void save(List<T> list);

    void update(T model);

    void delete(Serializable id);

    void deleteAll(Serializable[] ids);
}
