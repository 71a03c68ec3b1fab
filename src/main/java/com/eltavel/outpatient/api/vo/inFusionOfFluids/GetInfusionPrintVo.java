package com.eltavel.outpatient.api.vo.inFusionOfFluids;

import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * 输液执行单打印内容
 */
@Data
public class GetInfusionPrintVo {
    private String outpatientNo;
    private Integer patientId;
    private String patientName;
    /** 性别 "1" 男 "2" 女 */
    private String patientSex;
    private Integer patientAge;
    private String deptName;
    private String doctorName;
    /** 诊断（多个以“，”分隔） */
    private String diagnosis;
    private Date printTime;
    private List<GetInfusionPageVo> list;
}
