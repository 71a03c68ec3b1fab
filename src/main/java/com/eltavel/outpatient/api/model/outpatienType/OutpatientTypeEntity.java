/*
 * MyBatis-Plus entity for outpatient_type: a tenant's outpatient type tied to a department by
 * deptId, with a registration type and a BigDecimal fee. Its status is a String, so compare it as
 * text ("1"), not as a number.
 */
package com.eltavel.outpatient.api.model.outpatienType;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 门诊类型
 */
@Data
@TableName("outpatient_type")
public class OutpatientTypeEntity {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer tenantId;

    /** 科室id */
    private Integer deptId;

    private String outpatientType;

    private String outpatientTypeName;

    private String regType;

    private BigDecimal regFee;

    /** 状态 0删除 1正常 2停用 */
    private String status;
}
