package com.eltavel.outpatient.api.vo;

import com.eltavel.outpatient.api.dto.SysMaterialInventoryOutPrescriptionSaveDto;
import lombok.Data;

import java.util.List;

/**
 * 碘伏帽材料出库
 */
@Data
public class OutTreatmentDfmResVo {
    /** 门诊号 */
    private String outpatientNo;

    /** 出库材料 */
    private List<SysMaterialInventoryOutPrescriptionSaveDto> list;
}
