/*
 * One lab test item for a visit, with specimen, sampling, testing, audit and barcode details and
 * its result detail rows.
 */
package com.eltavel.outpatient.api.vo.lisResult;

import com.eltavel.outpatient.api.model.lisResult.OutLisResultDetailEntity;

import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * 检验项目及其结果明细
 */
@Data
public class OutListResultVo {
    private Integer id;
    private String hisId;
    private String outpatientNo;
    private Integer patientId;
    private Integer itemId;
    private String itemName;
    private String deptName;
    private String doctorName;
    /** 标本类型 */
    private String specimenType;
    private Date sampleDate;
    private Date testTime;
    private String auditOpter;
    private Date auditTime;
    private String barcode;
    /**
     * Detail rows are carried as the persistence entity type rather than a view type.
     */
    private List<OutLisResultDetailEntity> detailList;
}
