/*
 * Declares the MyBatis mapper for visit registration records. It inherits MyBatis-Plus CRUD for
 * AdmissionEntity and adds named queries for patient lists, visit lookups by number, waiting
 * lists, revenue and workload statistics, and visit logs. Most queries take one DTO of filters.
 * The two log queries take a MyBatis-Plus Page as their first argument and return it filled, with
 * their DTO bound under the name dto so the statement reaches its fields as dto.field.
 */
package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.eltavel.outpatient.api.dto.admission.OutVisitAllRecordDto;
import com.eltavel.outpatient.api.dto.admission.OutVisitRecordDto;
import com.eltavel.outpatient.api.dto.admission.OutpatientWorkloadDto;
import com.eltavel.outpatient.api.dto.admission.QueryAdmissionDto;
import com.eltavel.outpatient.api.dto.admission.QueryReadyVisitDto;
import com.eltavel.outpatient.api.dto.admission.QueryRevenueDto;
import com.eltavel.outpatient.api.model.admission.AdmissionEntity;
import com.eltavel.outpatient.api.model.patient.PatientEntity;
import com.eltavel.outpatient.api.vo.admission.AdmissionPatientVo;
import com.eltavel.outpatient.api.vo.admission.AdmissionWithDiagVo;
import com.eltavel.outpatient.api.vo.admission.OutVisitAllRecordVo;
import com.eltavel.outpatient.api.vo.admission.OutVisitRecordVo;
import com.eltavel.outpatient.api.vo.admission.OutpatientWorkloadVo;
import com.eltavel.outpatient.api.vo.admission.QueryReadyVisitVo;
import com.eltavel.outpatient.api.vo.admission.QueryRevenueVo;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

import java.math.BigDecimal;
import java.util.List;

@Mapper
public interface AdmissionMapper extends BaseMapper<AdmissionEntity> {

    List<PatientEntity> queryAdmissionByOutpatientNo2(Integer tenantId);

    AdmissionEntity queryAdmissionByOutpatientNo(@Param("outpatientNo") String outpatientNo, @Param("tenantId") Integer tenantId);

    /** 按门诊号查询单条就诊记录（最近一条） */
    default AdmissionEntity queryAdmissionByOutpatientNoOne(String outpatientNo, Integer tenantId) {
        // Delegates unchanged to queryAdmissionByOutpatientNo, so both names return the same row
        // for the same arguments.
        return queryAdmissionByOutpatientNo(outpatientNo, tenantId);
    }

    /**
     * patientIds is bound as a list for the statement to iterate over. Nothing here guards against
     * an empty or null list.
     */
    List<AdmissionWithDiagVo> selectListByPatientId(@Param("patientIds") List<Integer> patientIds);

    /** 挂号患者列表（挂号时间、科室、医生、状态、关键字过滤） */
    List<AdmissionPatientVo> queryAdmissionPatient(QueryAdmissionDto dto);

    /** 今日待接诊 */
    List<QueryReadyVisitVo> selectReadyVisitList(QueryReadyVisitDto dto);

    /** 医生/科室的收入（已支付的门诊支付单） */
    List<QueryRevenueVo> selectRevenueList(QueryRevenueDto dto);

    /** 本年度总收入 */
    BigDecimal getYearTotalRevenue(@Param("tenantId") Integer tenantId);

    /** 医生每日的接诊工作量 */
    List<OutpatientWorkloadVo> selectOutpatientWorkload(OutpatientWorkloadDto dto);

    /** 医生接诊次数统计 */
    List<OutpatientWorkloadVo> selectOutVisitCount(OutVisitRecordDto dto);

    /** 门诊日志（size 为 -1 时不分页） */
    Page<OutVisitRecordVo> selectOutVisitRecordList(Page<OutVisitRecordVo> page, @Param("dto") OutVisitRecordDto dto);

    /** 本系统挂号与东软历史门诊的就诊诊断（size 为 -1 时不分页） */
    Page<OutVisitAllRecordVo> selectAllList(Page<OutVisitAllRecordVo> page, @Param("dto") OutVisitAllRecordDto dto);
}
