package com.eltavel.outpatient.api.model;

import com.eltavel.outpatient.api.model.treatment.hsSalesStatisticsDetailEntity;

import java.util.List;

import lombok.Data;

/**
 * 医保销售（医疗费用）统计结果
 */
@Data
public class HsSalesStatisticsEntity {

    /** 省内费用及占比 */
    private List<hsSalesStatisticsDetailEntity> snList;

    /** 医保基金支付排名前50患者 */
    private List<hsSalesStatisticsDetailEntity> hzpmList;

    /** 医保基金支付排名前10病种 */
    private List<hsSalesStatisticsDetailEntity> bzpmList;

    /** 药品销售额排名前10 */
    private List<hsSalesStatisticsDetailEntity> yppmList;
}
