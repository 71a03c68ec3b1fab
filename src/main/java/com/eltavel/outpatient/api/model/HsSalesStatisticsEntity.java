package com.eltavel.outpatient.api.model;

import com.eltavel.outpatient.api.model.treatment.hsSalesStatisticsDetailEntity;

import java.math.BigDecimal;
import java.util.List;

import lombok.Data;

/**
 * 医保销售（医疗费用）统计结果
 */
@Data
public class HsSalesStatisticsEntity {

    /** 就诊人次（结算减冲销） */
    private Integer visitCount;

    /** 医疗总费用 */
    private BigDecimal totalAmount;

    /** 医保基金支付 */
    private BigDecimal fundPayAmount;

    /** 个人账户支付 */
    private BigDecimal acctPayAmount;

    /** 个人现金支付 */
    private BigDecimal cashPayAmount;

    /** 次均费用 */
    private BigDecimal avgAmount;

    /** 省内费用及占比 */
    private List<hsSalesStatisticsDetailEntity> snList;

    /** 医保基金支付排名前50患者 */
    private List<hsSalesStatisticsDetailEntity> hzpmList;

    /** 医保基金支付排名前10病种 */
    private List<hsSalesStatisticsDetailEntity> bzpmList;

    /** 药品销售额排名前10 */
    private List<hsSalesStatisticsDetailEntity> yppmList;
}
