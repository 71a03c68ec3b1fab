package com.eltavel.outpatient.api.dto.treatment;

import java.util.List;

import lombok.Data;

/**
 * 治疗项目查询参数：按门诊号查列表（可按项目类型），按 id / ids 查详情、作废、慢病，按 outpatientNos 查碘伏帽
 */
@Data
public class QueryItemsDto {
    /** 租户ID */
    private Integer tenantId;
    /** 门诊号 */
    private String outpatientNo;
    /** 门诊号（多个，碘伏帽查询） */
    private List<String> outpatientNos;
    /** 项目类型（OrderTypeEnum 的诊疗项目值） */
    private String itemType;
    /** 项目ID */
    private Integer id;
    /** 项目ID（多个，作废） */
    private List<Integer> ids;
}
