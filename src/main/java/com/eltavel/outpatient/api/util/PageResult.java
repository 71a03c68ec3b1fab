package com.eltavel.outpatient.api.util;

import java.util.List;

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
}
