/*
 * Declares the admission operations offered to the web layer. Export methods take an
 * HttpServletResponse and return nothing. Queries return List or MyBatis-Plus Page results, and
 * record-level calls wrap results in ResponseData. Several lookups use an outpatientNo String
 * paired with an Integer type as their key, and registration, quickTreatement and createPatient
 * share QuickTreatementDto.
 */
package com.eltavel.outpatient.web.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.eltavel.outpatient.api.dto.admission.DirectReceptionDto;
import com.eltavel.outpatient.api.dto.admission.OutVisitAllRecordDto;
import com.eltavel.outpatient.api.dto.admission.OutVisitRecordDto;
import com.eltavel.outpatient.api.dto.admission.OutpatientWorkloadDto;
import com.eltavel.outpatient.api.dto.admission.QueryAdmissionDto;
import com.eltavel.outpatient.api.dto.admission.QueryAdmissionPatientDto;
import com.eltavel.outpatient.api.dto.admission.QueryReadyVisitDto;
import com.eltavel.outpatient.api.dto.admission.QueryRevenueDto;
import com.eltavel.outpatient.api.dto.admission.QuickTreatementDto;
import com.eltavel.outpatient.api.dto.medicalRecord.OutpatientInfomationDto;
import com.eltavel.outpatient.api.model.admission.AdmissionEntity;
import com.eltavel.outpatient.api.model.patient.PatientEntity;
import com.eltavel.outpatient.api.util.PageResult;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.vo.admission.AdmissionDetailVo;
import com.eltavel.outpatient.api.vo.admission.AdmissionPatientVo;
import com.eltavel.outpatient.api.vo.admission.OutVisitAllRecordVo;
import com.eltavel.outpatient.api.vo.admission.OutVisitRecordVo;
import com.eltavel.outpatient.api.vo.admission.OutpatientWorkloadVo;
import com.eltavel.outpatient.api.vo.admission.QueryReadyVisitVo;
import com.eltavel.outpatient.api.vo.admission.QueryRevenueVo;
import com.eltavel.outpatient.api.vo.admission.RegFormDataVo;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

/**
 * Results come in three shapes: bare values or entities, List or Page collections, and
 * ResponseData envelopes. A caller must check which shape a method uses before deciding how to
 * detect failure.
 */
public interface AdmissionService {

    /**
     * 导出患者历史诊断
     */
    void exportPatientHistoryDiag(HttpServletResponse response, OutVisitAllRecordDto dto);

    /**
     * 导出收入明细
     */
    void exportRevenue(HttpServletResponse response, QueryRevenueDto dto);


    /**
     * Takes only orgId and returns one BigDecimal. Compare the result with compareTo rather than
     * equals, because BigDecimal equals also checks scale.
     */
    BigDecimal getYearTotalRevenue(Integer orgId);

    /**
     * 查询收入明细
     */
    List<QueryRevenueVo> selectRevenueList(QueryRevenueDto dto);

    /**
     * 查询待接诊列表
     */
    List<QueryReadyVisitVo> selectReadyVisitList(QueryReadyVisitDto dto);

    /**
     * Returns void like the other export methods, so its output can reach the caller only through
     * the response or through side effects. selectOutpatientWorkload takes the same dto type and
     * returns the rows as a List instead.
     */
    void exportOutpatientWorkload(HttpServletResponse response, OutpatientWorkloadDto dto);

    /**
     * 查询门诊工作量
     */
    List<OutpatientWorkloadVo> selectOutpatientWorkload(OutpatientWorkloadDto dto);

    /**
     * 查询门诊患者史历诊断
     */
    Page<OutVisitAllRecordVo> selectAllList(OutVisitAllRecordDto dto);

    /**
     * 导出患者统计信息
     */
    void exportOutVisitCount(HttpServletResponse response, OutVisitRecordDto dto);

    /**
     * 导出新患者信息
     */
    void exportNewPatientInfo(HttpServletResponse response, OutVisitRecordDto dto);

    /**
     * 查询门诊患者诊断
     */
    Page<OutVisitRecordVo> selectOutVisitRecordList(OutVisitRecordDto dto);

    /**
     * 根据id删除挂号信息
     *
     * @param id
     * @return
     */
    ResponseData deleteById(int id);

    /**
     * 根据id修改挂号信息
     *
     * @param admissionEntity
     * @return
     */
    ResponseData updateById(AdmissionEntity admissionEntity);

    /**
     * 根据id查询挂号信息
     *
     * @param id
     * @return
     */
    ResponseData<AdmissionDetailVo> queryById(int id);

    /**
     * 查询门诊患者信息
     *
     * @param queryAdmissionDto
     * @return
     */
    ResponseData<PageResult<AdmissionPatientVo>> queryAdmission(QueryAdmissionDto queryAdmissionDto);

    /**
     * 挂号和建档
     *
     * @return
     */
    ResponseData registration(QuickTreatementDto quickTreatementDto);

    /**
     * Returns the PatientEntity itself rather than a ResponseData envelope, unlike registration
     * and quickTreatement, which take the same QuickTreatementDto.
     */
    PatientEntity createPatient(QuickTreatementDto quickTreatementDto);

    /**
     * 快速就诊
     *
     * @param quickTreatementDto
     * @return
     */
    ResponseData<AdmissionPatientVo> quickTreatement(QuickTreatementDto quickTreatementDto);

    /**
     * 查询今日患者信息
     *
     * @param queryAdmissionPatientDto
     * @return
     */
    ResponseData queryTodayAdmissionPatient(QueryAdmissionPatientDto queryAdmissionPatientDto);

    /**
     * 查询院内历史就诊患者信息
     *
     * @param queryAdmissionDto
     * @return
     */
    ResponseData<PageResult<AdmissionPatientVo>> queryHistoryAdmissionPatient(QueryAdmissionDto queryAdmissionDto);

    /**
     * Returns ResponseData<String>, the same envelope archiving and archivingByDate use.
     */
    ResponseData<String> directReception(DirectReceptionDto reception);

    /**
     * 归档
     *
     * @param dto
     * @return
     */
    ResponseData<String> archiving(OutpatientInfomationDto dto);

    /**
     * 集中归档
     *
     * @param date
     * @return
     */
    ResponseData<String> archivingByDate(Date date);

    /**
     * The public modifier adds nothing, since interface methods are public by default.
     */
    public ResponseData<RegFormDataVo> regFormData(String outpatientNo, Integer type);

    /**
     * Takes the same key as queryAdmissionByOutpatientNo, but wraps an AdmissionDetailVo in
     * ResponseData, where that method returns the AdmissionEntity directly.
     */
    ResponseData<AdmissionDetailVo> queryByOutpatientNo(String outpatientNo, Integer type);

    /**
     * 根据门诊号查询挂号信息
     *
     * @param outpatientNo
     * @param type
     * @return
     */
    AdmissionEntity queryAdmissionByOutpatientNo(String outpatientNo, Integer type);

    /**
     * Uses raw ResponseData with no type argument, so the signature does not fix the payload type
     * and callers must cast.
     */
    ResponseData queryRegFee(String outpatientNo, Integer type);

    Integer cancelRegist(AdmissionEntity admission);

    /**
     * Has the same parameter and return types as cancelRegist, so the compiler cannot catch a call
     * to the wrong one of the two.
     */
    Integer cancelRegistration(AdmissionEntity admissionEntity);
}
