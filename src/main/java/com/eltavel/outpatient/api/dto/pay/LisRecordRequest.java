package com.eltavel.outpatient.api.dto.pay;

import java.util.List;

import lombok.Data;

/**
 * 医保检验记录上传请求
 */
@Data
public class LisRecordRequest {

    /** 检验报告信息 */
    private Labinfo labinfo;

    /** 标本信息 */
    private List<LisSampleinfo> sampleinfo;

    /** 检验项目明细 */
    private List<LisIteminfo> iteminfo;

    /** 租户ID */
    private Integer tenantId;
}
