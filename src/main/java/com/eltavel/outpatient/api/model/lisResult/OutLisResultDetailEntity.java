/*
 * Maps out_lis_result_detail, one test item line per row with its code, name, result, unit, status
 * and reference range.
 */
package com.eltavel.outpatient.api.model.lisResult;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * LIS 检验结果明细
 */
@Data
@TableName("out_lis_result_detail")
public class OutLisResultDetailEntity {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer tenantId;

    /**
     * Id of the parent OutLisResultEntity row. That row gathers these lines in its detailList.
     */
    private Integer lisResultId;

    private String itemCode;

    private String itemName;

    /**
     * Result is text, so numeric and descriptive results share one column.
     */
    private String result;

    private String unit;

    private String resultStatus;

    private String referrenceRange;

    private Integer createId;

    private String createName;
}
