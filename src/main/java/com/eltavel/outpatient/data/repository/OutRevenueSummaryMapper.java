/*
 * Collects revenue rows for one tenant between a start and end date passed as strings, returned as
 * the entity type BaseMapper inserts, so the rows can be stored without conversion.
 */
package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.model.revenueSummary.OutRevenueSummaryEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface OutRevenueSummaryMapper extends BaseMapper<OutRevenueSummaryEntity> {

    /** 采集时间段内每天各订单类型的实收金额（businessName 为订单类型编码） */
    List<OutRevenueSummaryEntity> collectRevenue(@Param("tenantId") Integer tenantId,
                                                 @Param("startDate") String startDate, @Param("endDate") String endDate);
}
