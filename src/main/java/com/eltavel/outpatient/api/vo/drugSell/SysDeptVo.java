package com.eltavel.outpatient.api.vo.drugSell;

import lombok.Data;

/**
 * 部门
 */
@Data
public class SysDeptVo {
    /** 部门ID */
    private Integer deptId;
}
