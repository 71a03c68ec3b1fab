/*
 * Defines one row of a per-department fee summary export: the department, one column per fee
 * category and a total. Every field is held as text.
 */
package com.eltavel.outpatient.api.vo.order;

import com.alibaba.excel.annotation.ExcelProperty;

import lombok.Data;

@Data
public class ExcelPaymentRecordsByDept {

    @ExcelProperty("科室")
    private String deptName;

    /**
     * These fee fields have no default value, so a category that is never set leaves its cell
     * blank instead of showing zero.
     */
    @ExcelProperty("挂号费")
    private String guaHao;

    @ExcelProperty("西药费")
    private String xiYao;

    @ExcelProperty("中草药费")
    private String zhongCaoYao;

    @ExcelProperty("中成药费")
    private String zhongChengYao;

    @ExcelProperty("化验费")
    private String jianYan;

    @ExcelProperty("检查费")
    private String jianCha;

    @ExcelProperty("治疗费")
    private String zhiLiao;

    @ExcelProperty("手术费")
    private String shouShu;

    @ExcelProperty("其他费用")
    private String qiTa;

    @ExcelProperty("合计")
    private String total;
}
