package com.eltavel.outpatient.api.vo.patient;

import lombok.Data;

/**
 * 证件号码校验结果
 */
@Data
public class CheckCardNoCorrectnessVo {
    /** 姓名 */
    private String name;

    /** 证件号码 */
    private String cardNo;

    /** 出生日期 */
    private String birthday;

    /** 性别 */
    private String sex;

    /** 省 */
    private String province;

    /** 市 */
    private String city;

    /** 区县 */
    private String prefecture;

    /** 地区 */
    private String area;

    /** 校验状态码（01 为一致） */
    private String statusCode;

    /** 校验结果描述 */
    private String message;
}
