package com.eltavel.outpatient.api.dto;

import lombok.Data;

/**
 * 问诊视频参数
 */
@Data
public class OutInterrogationVideoDto {
    /** 门诊号 */
    private String outpatientNo;
    /** 视频地址 */
    private String videoUrl;
}
