/*
 * Maps table_template, rows pairing a patient name and a drug name with a quantity.
 */
package com.eltavel.outpatient.api.model.drugSell;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 药品销售数量模板
 */
@Data
@TableName("table_template")
public class TableTemplateEntity {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private String patientName;

    /** 药品名称 */
    private String name;

    /**
     * Integer quantity; this class sets no unit or range.
     */
    private Integer quantity;
}
