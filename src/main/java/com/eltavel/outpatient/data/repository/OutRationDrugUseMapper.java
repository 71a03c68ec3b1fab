/*
 * Gives OutRationDrugUse only the inherited BaseMapper CRUD, with no statements of its own.
 */
package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.model.prescription.OutRationDrugUse;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface OutRationDrugUseMapper extends BaseMapper<OutRationDrugUse> {
}
