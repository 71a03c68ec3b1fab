package com.eltavel.outpatient.api.sysModel.request;

import lombok.Data;

/**
 * 数据字典值查询条件（sys-service）
 */
@Data
public class SysDictValueDTO {

    /** 字典类型 */
    private String type;

    /** 字典值 */
    private String value;

    /** 当前页 */
    private Integer current;

    /** 每页条数（-1 不分页） */
    private Integer size;
}
