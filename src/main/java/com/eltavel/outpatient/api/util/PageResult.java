/*
 * Holds one page of query results together with its page number, size, total row count and page
 * count. The static factories wrap a PageHelper result list in PageInfo to read the total and page
 * counts, while the records may be a separately converted list.
 */
package com.eltavel.outpatient.api.util;

import java.util.List;

import com.github.pagehelper.PageInfo;

import lombok.Data;

/**
 * 分页结果
 */
@Data
public class PageResult<T> {

    private Integer current;

    private Integer size;

    private Integer total;

    private Integer pages;

    private List<T> records;

    public PageResult(Integer current, Integer size) {
        this.current = current;
        this.size = size;
    }

    /**
     * PageHelper 分页查询结果（startPage 之后查出的 list）本身作为一页
     */
    public static <T> PageResult<T> of(List<T> list, Integer current, Integer size) {
        // Used when the rows need no conversion: the same list supplies both the counts and the
        // records.
        return of(list, list, current, size);
    }

    /**
     * 总数、页数取自 PageHelper 分页查询结果 page，本页记录为 records（由 page 转换而来）
     */
    public static <T> PageResult<T> of(List<?> page, List<T> records, Integer current, Integer size) {
        PageInfo<?> pageInfo = new PageInfo<>(page);
        PageResult<T> pageResult = new PageResult<>(current, size);
        pageResult.setTotal((int) pageInfo.getTotal());
        pageResult.setPages(pageInfo.getPages());
        pageResult.setRecords(records);
        return pageResult;
    }
}
