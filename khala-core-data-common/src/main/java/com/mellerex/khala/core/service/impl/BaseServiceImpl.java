/*
 * A generic service that forwards each operation to the DAO a subclass returns from getDao.
 * Class-level @Transactional wraps each public call in a transaction when the call goes through a
 * Spring proxy.
 */
package com.mellerex.khala.core.service.impl;

import java.io.Serializable;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

import com.mellerex.khala.common.model.PageConfig;
import com.mellerex.khala.core.api.IBaseService;
import com.mellerex.khala.core.data.api.dao.IBaseDao;

/**
 * @ClassName: BaseServiceImpl
 * @Description: 通用服务实现，各操作交给子类的 DAO
 */
@Transactional
public abstract class BaseServiceImpl<T> implements IBaseService<T> {

    public abstract IBaseDao<T> getDao();

    public List<T> list(T model, PageConfig pageConfig) {
        return getDao().list(model, pageConfig);
    }

    public T get(Serializable id) {
        return getDao().get(id);
    }

    public void save(T model) {
        getDao().save(model);
    }

    public void save(List<T> list) {
        getDao().save(list);
    }

    public void update(T model) {
        getDao().update(model);
    }

    public void delete(Serializable id) {
        getDao().delete(id);
    }

    public void deleteAll(Serializable[] ids) {
        // Every id is deleted inside one deleteAll call, so a runtime failure on any id rolls back
        // the earlier deletes; a null array throws.
        for (Serializable id : ids) {
            getDao().delete(id);
        }
    }
}
