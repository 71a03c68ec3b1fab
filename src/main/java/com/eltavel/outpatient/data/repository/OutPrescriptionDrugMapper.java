/*
 * Adds to BaseMapper CRUD a batch insert of prescription drugs and an update over an id list that
 * also takes prescriptionNo and operatorId as named parameters.
 */
package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.model.prescription.OutPrescriptionDrug;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

import java.util.List;

@Mapper
public interface OutPrescriptionDrugMapper extends BaseMapper<OutPrescriptionDrug> {

    /**
     * Rows are bound under list; the Integer counts rows inserted.
     */
    Integer batchInsert(@Param("list") List<OutPrescriptionDrug> list);

    /** 按 id 批量逻辑删除处方药品 */
    Integer updateByIdsToDelete(@Param("ids") List<Integer> ids, @Param("prescriptionNo") String prescriptionNo,
                                @Param("operatorId") Integer operatorId);
}
