package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.model.DiseaseSalesStatisticsEntity;
import com.eltavel.outpatient.api.model.HsSalesStatisticsEntity;
import com.eltavel.outpatient.api.util.ResponseData;

import java.util.List;

/**
 * <p>
 * 销售统计表 服务类
 * </p>
 *
 */
public interface DiseaseSalesStatisticsService  {



    /**
     * 按药品种类类型查询销售统计信息
     *
     * @param statisticsEntity 查询参数
     * @return
     */
    ResponseData<List<DiseaseSalesStatisticsEntity>> querySalesStatisticsByDrugType(DiseaseSalesStatisticsEntity statisticsEntity);


    /**
     * 按药品总数量查询销售统计信息
     *
     * @param statisticsEntity 查询参数
     * @return
     */
    ResponseData<List<DiseaseSalesStatisticsEntity>> querySalesStatisticsByTotal(DiseaseSalesStatisticsEntity statisticsEntity);

    /**
     * 按药品增品名查询销售统计信息
     *
     * @param statisticsEntity 查询参数
     * @return
     */
    ResponseData<HsSalesStatisticsEntity> querySalesStatistics2(DiseaseSalesStatisticsEntity statisticsEntity);
}
