/*
 * Maps out_checkout_subject, the per-subject amounts of a checkout slip. Each row holds a subject
 * type code, a project number and name, and an amount.
 */
package com.eltavel.outpatient.api.model.checkout;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 结账科目
 */
@Data
@TableName("out_checkout_subject")
public class OutCheckoutSubject {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer tenantId;

    /**
     * Matches the checkoutNo of the slip these subjects break down.
     */
    private String checkoutNo;

    private Date checkoutTime;

    /** 科目类型 */
    private Integer type;

    private String projectNo;

    private String projectName;

    private BigDecimal amount;

    private Integer createId;
}
