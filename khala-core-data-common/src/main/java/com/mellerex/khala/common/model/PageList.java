/*
 * Result list that carries the paging settings with the rows. It adds only a pageConfig field to
 * ArrayList.
 */
package com.mellerex.khala.common.model;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: PageList
 * @Description: 带分页信息的结果列表
 */
public class PageList<E> extends ArrayList<E> {

    private static final long serialVersionUID = 1L;

    private PageConfig pageConfig;

    /**
     * ArrayList's copy constructor copies the given elements, so later changes to the source list
     * do not show here. pageConfig is null until it is set.
     */
    public PageList(List<E> list) {
        super(list);
    }

    public PageConfig getPageConfig() {
        return pageConfig;
    }

    public void setPageConfig(PageConfig pageConfig) {
        this.pageConfig = pageConfig;
    }
}
