/*
 * Header of one visit's infusion orders, with patient, department and doctor details and the order
 * rows beneath. The print view extends it.
 */
package com.eltavel.outpatient.api.vo.inFusionOfFluids;

import java.util.List;

import lombok.Data;

/**
 * 患者本次就诊的输液单记录
 */
@Data
public class GetInfsuionVo {
    private String outpatientNo;
    private Integer patientId;
    private String patientName;
    /** 性别 "1" 男 "2" 女 */
    private String patientSex;
    private Integer patientAge;
    private String deptName;
    private String doctorName;

    private List<GetInfusionPageVo> list;
}
