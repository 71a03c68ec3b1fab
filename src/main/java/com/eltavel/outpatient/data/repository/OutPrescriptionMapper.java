/*
 * Serves outpatient dispensing and drug statistics over OutPrescription. The dispensing list and
 * counts share QueryOutMedicationListDto; drug totals, buyers and daily series key on a drugsId
 * string or QueryDTO, and the sales detail list is paged by MyBatis-Plus through its IPage
 * argument, with filters under dto. The totals query takes a primitive boolean, so callers cannot
 * pass null.
 */
package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.eltavel.outpatient.api.dto.netHospital.QueryDTO;
import com.eltavel.outpatient.api.dto.prescription.QueryOutMedicationListDto;
import com.eltavel.outpatient.api.model.patient.PatientEntity;
import com.eltavel.outpatient.api.model.prescription.OutPrescription;
import com.eltavel.outpatient.api.vo.netHospital.DrugDetailsVo;
import com.eltavel.outpatient.api.vo.netHospital.DrugPatientVo;
import com.eltavel.outpatient.api.vo.netHospital.DrugStatisticsVo;
import com.eltavel.outpatient.api.vo.netHospital.KeyValueQueryVo;
import com.eltavel.outpatient.api.vo.prescription.QueryOutMedicationListVo;
import com.eltavel.outpatient.api.vo.prescription.QueryOutpatientDispensedVo;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

import java.util.List;

@Mapper
public interface OutPrescriptionMapper extends BaseMapper<OutPrescription> {

    /**
     * Both arguments are named, so an Integer classify type and a type string reach the statement,
     * which maps its rows to PatientEntity.
     */
    List<PatientEntity> queryWesternMedicinePrescriptionsByPatientId(@Param("prescriptionClassifyType") Integer prescriptionClassifyType,
                                                                     @Param("type") String type);

    /** 门诊发药列表：按就诊汇总本药房的已缴费有效处方 */
    List<QueryOutMedicationListVo> queryOutMedicationList(QueryOutMedicationListDto dto);

    /** 门诊发药数量：本药房已缴费有效处方按发药状态计数 */
    QueryOutpatientDispensedVo queryOutpatientDispensed(QueryOutMedicationListDto dto);

    /** 药品总量、销售量（today 为 true 时只算今天开的处方） */
    DrugStatisticsVo queryDrugSell(@Param("drugsId") String drugsId, @Param("today") boolean today);

    /** 按日的购药人数(v1)、购药数量(v2) */
    List<KeyValueQueryVo> purchaseMedicine(QueryDTO dto);

    /** 药品销售明细 */
    List<DrugDetailsVo> selectDrugDetails(@Param("page") IPage<DrugDetailsVo> page, @Param("dto") QueryDTO dto);

    /** 购买该药品的患者 */
    List<DrugPatientVo> selectDrugPatientList(@Param("drugsId") String drugsId);
}
