/*
 * Print payload for the infusion execution sheet. It inherits the visit header and order rows and
 * adds diagnosis and print time, and its equality also compares the inherited fields.
 */
package com.eltavel.outpatient.api.vo.inFusionOfFluids;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 输液执行单打印内容：患者本次就诊的输液单记录，另加诊断与打印时间
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class GetInfusionPrintVo extends GetInfsuionVo {
    /** 诊断（多个以“，”分隔） */
    private String diagnosis;
    private Date printTime;
}
