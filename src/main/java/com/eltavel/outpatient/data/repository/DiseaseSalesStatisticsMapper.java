package com.eltavel.outpatient.data.repository;

import com.eltavel.outpatient.api.model.DiseaseSalesStatisticsEntity;
import com.eltavel.outpatient.api.model.HsSalesStatisticsEntity;
import com.eltavel.outpatient.api.model.treatment.hsSalesStatisticsDetailEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

/**
 * 病种销售统计（药品销售按日、按病种类型；医保结算费用统计）
 */
@Mapper
public interface DiseaseSalesStatisticsMapper {

    /** 每日药品销售 */
    List<DiseaseSalesStatisticsEntity> selectSalesByDay(DiseaseSalesStatisticsEntity entity);

    /** 每日每病种类型的药品销售 */
    List<DiseaseSalesStatisticsEntity> selectSalesByDayAndDiseaseType(DiseaseSalesStatisticsEntity entity);

    /** 医保结算汇总（人次、总费用、基金、个账、现金） */
    HsSalesStatisticsEntity selectHsSummary(DiseaseSalesStatisticsEntity entity);

    /** 省内各参保地的费用 */
    List<hsSalesStatisticsDetailEntity> selectHsProvinceList(DiseaseSalesStatisticsEntity entity);

    /** 医保基金支付前50患者 */
    List<hsSalesStatisticsDetailEntity> selectHsPatientTop(DiseaseSalesStatisticsEntity entity);

    /** 医保基金支付前10病种 */
    List<hsSalesStatisticsDetailEntity> selectHsDiseaseTop(DiseaseSalesStatisticsEntity entity);

    /** 药品销售额前10 */
    List<hsSalesStatisticsDetailEntity> selectDrugSalesTop(DiseaseSalesStatisticsEntity entity);
}
