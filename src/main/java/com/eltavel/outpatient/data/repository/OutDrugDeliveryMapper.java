/*
 * Handles drug delivery data on top of BaseMapper CRUD: paged and export views, a per-tenant
 * manufacturer name list, delivery entities assembled from conditions, and a bulk insert.
 */
package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.eltavel.outpatient.api.dto.OutDrugDeliveryDto;
import com.eltavel.outpatient.api.model.OutDrugDeliveryEntity;
import com.eltavel.outpatient.api.vo.ExportDrugDelivery;
import com.eltavel.outpatient.api.vo.OutDrugDeliveryVo;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

import java.util.List;

@Mapper
public interface OutDrugDeliveryMapper extends BaseMapper<OutDrugDeliveryEntity> {

    /** 分页查询配药信息（注意：与 BaseMapper#selectList(Wrapper) 同名重载） */
    List<OutDrugDeliveryVo> selectList(@Param("page") IPage<OutDrugDeliveryVo> page, @Param("dto") OutDrugDeliveryDto dto);

    List<ExportDrugDelivery> exportDrugDeliveryList(OutDrugDeliveryDto dto);

    List<String> getManufacturerByGroup(Integer tenantId);

    /** 按条件汇总生成配药信息 */
    List<OutDrugDeliveryEntity> getOutDrugDeliveryList(OutDrugDeliveryDto dto);

    /**
     * Takes the same entity type that getOutDrugDeliveryList returns, so that result can be
     * inserted as is; rows are bound under list and the int counts those inserted.
     */
    int insertList(@Param("list") List<OutDrugDeliveryEntity> list);
}
