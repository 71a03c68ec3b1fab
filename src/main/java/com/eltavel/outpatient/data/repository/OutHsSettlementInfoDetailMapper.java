/*
 * Adds a bulk insert of OutHsSettlementInfoDetaiEntity rows to BaseMapper CRUD; the list is bound
 * under list and the int counts the rows inserted.
 */
package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.model.hsSettlement.OutHsSettlementInfoDetaiEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

import java.util.List;

@Mapper
public interface OutHsSettlementInfoDetailMapper extends BaseMapper<OutHsSettlementInfoDetaiEntity> {

    int insertList(@Param("list") List<OutHsSettlementInfoDetaiEntity> list);
}
