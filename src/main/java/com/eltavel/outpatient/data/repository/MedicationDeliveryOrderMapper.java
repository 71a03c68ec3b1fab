/*
 * Reads and writes medication delivery orders on top of BaseMapper CRUD, returning list, single,
 * drug and Excel export views and reporting affected-row counts from its inserts and updates. Each
 * added method takes one unannotated object, so its statement reads that object's properties by
 * name.
 */
package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.dto.DrugDto;
import com.eltavel.outpatient.api.dto.MedicationDeliveryOrderDto;
import com.eltavel.outpatient.api.excel.OutPrescriptionDrugExcel;
import com.eltavel.outpatient.api.model.MedicationDeliveryOrderEntity;

import org.apache.ibatis.annotations.Mapper;

import java.util.List;

@Mapper
public interface MedicationDeliveryOrderMapper extends BaseMapper<MedicationDeliveryOrderEntity> {

    List<MedicationDeliveryOrderDto> searchMedicationDeliveryOrderList(MedicationDeliveryOrderDto dto);

    /**
     * Single result: MyBatis returns null when no row matches and throws when more than one does.
     */
    MedicationDeliveryOrderDto searchMedicationDeliveryOrderByOne(MedicationDeliveryOrderDto dto);

    List<DrugDto> searchDrugByOrderNo(MedicationDeliveryOrderDto dto);

    List<OutPrescriptionDrugExcel> searchExcelMedicationDeliveryOrderByPrescriptionNo(MedicationDeliveryOrderDto dto);

    int updateMedicationDeliveryOrder(MedicationDeliveryOrderEntity entity);

    int updateMedicationDeliveryOrderStatus(MedicationDeliveryOrderDto dto);

    int saveMedicationDeliveryOrder(MedicationDeliveryOrderDto dto);

    int changeNanhuaType(MedicationDeliveryOrderDto dto);
}
