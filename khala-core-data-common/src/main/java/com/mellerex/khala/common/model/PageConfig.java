/*
 * Mutable paging bean holding the page number, page size, total rows, total pages and a sort
 * expression. Every setter stores its value as given.
 */
package com.mellerex.khala.common.model;

/**
 * @ClassName: PageConfig
 * @Description: 分页参数：页码、每页条数、总条数、总页数、排序
 */
public class PageConfig {

    /**
     * Defaults: page 1 of 10 rows; the counts start at 0 and orderBy starts as null.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    private int rowCount;
    private int pageCount;
    private String orderBy;

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public int getPageCount() {
        return pageCount;
    }

    /**
     * pageCount is not derived from rowCount and pageSize here. A caller that sets rowCount to 25
     * with a page size of 10 must set pageCount to 3 itself.
     */
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }
}
