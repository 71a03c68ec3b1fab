package com.eltavel.outpatient.api.vo.netHospital;

import lombok.Data;

/**
 * 购药数量/人数查询结果
 */
@Data
public class KeyValueQueryVo {
    /** 键 */
    private String k;

    /** 购药人数 */
    private Integer v1;

    /** 购药数量 */
    private Integer v2;
}
