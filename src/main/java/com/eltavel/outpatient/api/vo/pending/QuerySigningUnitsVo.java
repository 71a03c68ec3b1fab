/*
 * Represents one contracted unit with its code, name, location and status, and the creator's name
 * and creation time.
 */
package com.eltavel.outpatient.api.vo.pending;

import lombok.Data;

import java.util.Date;

/**
 * 签约单位
 */
@Data
public class QuerySigningUnitsVo {
    private Integer id;
    /** 签约单位编码 */
    private String contractNo;
    /** 签约单位名称 */
    private String signingName;
    /** 所在地 */
    private String location;
    private Integer status;
    private String createName;
    private Date createTime;
}
