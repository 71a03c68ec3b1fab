/*
 * Reads order payment data beside BaseMapper CRUD: patients by a type string, one value keyed by
 * setlId and tenant, and settlement report rows and totals from DTOs.
 */
package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.dto.hsSettlement.HsSettlementReportListDto;
import com.eltavel.outpatient.api.dto.hsSettlement.ReconciliationTotalDto;
import com.eltavel.outpatient.api.model.order.OutOrderPayment;
import com.eltavel.outpatient.api.model.patient.PatientEntity;
import com.eltavel.outpatient.api.vo.hsSettlement.HsSettlementReportListVo;
import com.eltavel.outpatient.api.vo.hsSettlement.TotalHsSettlmentRes;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

import java.util.List;

@Mapper
public interface OutOrderPaymentMapper extends BaseMapper<OutOrderPayment> {

    /**
     * In #{} placeholders MyBatis binds a lone unannotated String under whatever name the
     * statement gives it.
     */
    List<PatientEntity> queryOrderPaymentByPatientId(String type);

    /** 按医保结算 id 查询缴费记录的门诊号 */
    String queryPaymentRecordBySetlId(@Param("setlId") String setlId, @Param("tenantId") Integer tenantId);

    List<HsSettlementReportListVo> queryHsSettlment(HsSettlementReportListDto dto);

    /**
     * Shares its name and DTO with a method in OutHsSettlementInfoMapper, but each interface
     * resolves to its own statement.
     */
    List<TotalHsSettlmentRes> queryHsSettlmentTotalList(ReconciliationTotalDto dto);
}
