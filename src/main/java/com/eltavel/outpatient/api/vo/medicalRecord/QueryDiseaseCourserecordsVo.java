/*
 * Carries one disease-course entry for a visit: its record type, text and status, and its creator,
 * kept both as an id and as a display name, with the creation time.
 */
package com.eltavel.outpatient.api.vo.medicalRecord;

import java.util.Date;

import lombok.Data;

/**
 * 病程记录
 */
@Data
public class QueryDiseaseCourserecordsVo {
    private Integer id;
    private Integer patientId;
    private String outpatientNo;
    private String recordType;
    private String recordContent;
    private String status;
    private Integer createId;
    private String createName;
    private Date createTime;
}
