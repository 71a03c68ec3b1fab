package com.eltavel.outpatient.api.dto.pay;

import lombok.Data;

/**
 * 医保检验标本信息
 */
@Data
public class LisSampleinfo {

    /** 申请单号 */
    private String appy_no;

    /** 报告单号 */
    private String rpotc_no;

    /** 标本号 */
    private String spcm_no;

    /** 采样日期 */
    private String sapl_date;

    /** 标本名称 */
    private String spcm_name;
}
