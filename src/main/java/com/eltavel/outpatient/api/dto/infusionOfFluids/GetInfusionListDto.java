/*
 * Infusion list query for one visit, whose outpatient number must be non-blank when validated; ids
 * choose which records to print.
 */
package com.eltavel.outpatient.api.dto.infusionOfFluids;

import java.util.List;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 输液列表查询参数（打印时 ids 为要打印的输液单记录，空时打印本次就诊的全部）
 */
@Data
public class GetInfusionListDto {
    private Integer tenantId;

    /** 门诊号 */
    @NotBlank(message = "门诊号不能为空")
    private String outpatientNo;

    /** 输液单记录ID */
    private List<Integer> ids;
}
