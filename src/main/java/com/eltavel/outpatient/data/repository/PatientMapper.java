/*
 * MyBatis-Plus mapper for PatientEntity. It adds patient lookups by card number, name and doctor,
 * a maximum medical record number per tenant, export lists and first-payment queries to
 * BaseMapper's CRUD, and each extra method is bound to a mapped statement by its name.
 */
package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.dto.FirstPaymentDto;
import com.eltavel.outpatient.api.dto.patient.ExportPatientDto;
import com.eltavel.outpatient.api.dto.patient.PatientNameDto;
import com.eltavel.outpatient.api.dto.patient.QueryPatientDto;
import com.eltavel.outpatient.api.model.patient.PatientEntity;
import com.eltavel.outpatient.api.vo.patient.ExportPatientInfoVo;
import com.eltavel.outpatient.api.vo.patient.ExportPatientVo;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

import java.util.List;

@Mapper
public interface PatientMapper extends BaseMapper<PatientEntity> {

    /**
     * This is a thin alias over BaseMapper.selectById, written as a default method so that it
     * needs no mapped statement of its own.
     */
    default PatientEntity queryById(Integer id) {
        return selectById(id);
    }

    PatientEntity queryPatientByCardNoAndTenantId(@Param("cardNo") String cardNo, @Param("tenantId") Integer tenantId);

    /**
     * This is the list form of the card-number lookup, so several matching rows are returned
     * instead of raising the way the single-result variant does.
     */
    List<PatientEntity> queryPatientByCardNo(@Param("cardNo") String cardNo, @Param("tenantId") Integer tenantId);

    /** 当前租户最大的病历号 */
    String queryMaxMedicalNo(Integer tenantId);

    /**
     * With one unannotated parameter, the mapped SQL reads the DTO's properties directly by their
     * names.
     */
    List<PatientEntity> queryPatient(QueryPatientDto dto);

    List<PatientEntity> queryPatientByDoctor(QueryPatientDto dto);

    List<PatientEntity> queryPatientByName(PatientNameDto dto);

    List<PatientEntity> queryPatientMedicalRecord();

    List<ExportPatientInfoVo> exportPatientInfoList(ExportPatientDto dto);

    List<ExportPatientVo> selectExportPatientList();

    /**
     * It returns only prescription numbers, while firstPayment and firstPaymentExport return whole
     * FirstPaymentDto rows for the same filter type.
     */
    List<String> firstPaymentPrescriptionNo(FirstPaymentDto dto);

    List<FirstPaymentDto> firstPayment(FirstPaymentDto dto);

    List<FirstPaymentDto> firstPaymentExport(FirstPaymentDto dto);
}
