/*
 * Holds the data for one printed treatment form, with one form per item type. It carries the
 * patient and visit header, a joined diagnosis, the print time, the total and the items of that
 * type.
 */
package com.eltavel.outpatient.api.vo.treatment;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * 诊疗项目打印单（一个项目类型一张）
 */
@Data
public class PrintTemplateVo {
    /** 项目类型 */
    private String itemType;
    /** 单据名称：检验申请单、检查申请单、治疗单 */
    private String templateName;
    private String outpatientNo;
    private String patientName;
    private String patientSex;
    private Integer patientAge;
    private String deptName;
    private String doctorName;
    /** 诊断（多个以“，”分隔） */
    private String diagnosis;
    private Date printTime;
    private BigDecimal totalAmount;
    /**
     * items reuses QueryItemsVo, so each printed line carries every item field, not only the ones
     * the form shows.
     */
    private List<QueryItemsVo> items;
}
