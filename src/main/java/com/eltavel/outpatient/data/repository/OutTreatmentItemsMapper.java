/*
 * Reads treatment items beside BaseMapper CRUD: patients by a type string and a DTO-driven item
 * list.
 */
package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.dto.treatment.QueryItemRecordsDto;
import com.eltavel.outpatient.api.model.patient.PatientEntity;
import com.eltavel.outpatient.api.model.treatment.OutTreatmentItems;
import com.eltavel.outpatient.api.vo.treatment.QueryItemsVo;

import org.apache.ibatis.annotations.Mapper;

import java.util.List;

@Mapper
public interface OutTreatmentItemsMapper extends BaseMapper<OutTreatmentItems> {

    /**
     * In #{} placeholders MyBatis binds a lone unannotated String under whatever name the
     * statement uses.
     */
    List<PatientEntity> queryItemsByPatientId(String type);

    /** 诊疗项目（带订单支付状态），条件见 QueryItemRecordsDto */
    List<QueryItemsVo> queryItemList(QueryItemRecordsDto dto);
}
