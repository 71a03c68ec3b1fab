/*
 * Maps rows of out_hs_icd_contrast, where each row pairs one insurance ICD code with a disease
 * type for one tenant. The id comes from database auto-increment.
 */
package com.eltavel.outpatient.api.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 医保ICD编码与病种类型对照
 */
@Data
@TableName("out_hs_icd_contrast")
public class OutHsIcdContrastEntity {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer tenantId;

    /**
     * The code is stored as a plain string and this class does no format check.
     */
    private String icdCode;

    /** 病种类型，见 OutHsIcdContrastEnum */
    private String type;
}
