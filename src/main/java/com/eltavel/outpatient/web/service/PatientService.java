package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.dto.FirstPaymentDto;
import com.eltavel.outpatient.api.dto.medicalRecord.PatientInfoDto;
import com.eltavel.outpatient.api.dto.patient.CheckCardNoCorrectnessDto;
import com.eltavel.outpatient.api.dto.patient.ExportPatientDto;
import com.eltavel.outpatient.api.dto.patient.HsPatientInfoDto;
import com.eltavel.outpatient.api.dto.patient.PatientNameDto;
import com.eltavel.outpatient.api.dto.patient.QueryPatientDto;
import com.eltavel.outpatient.api.model.hsSettlement.HsSettlementInfoNewEntity;
import com.eltavel.outpatient.api.model.patient.PatientEntity;
import com.eltavel.outpatient.api.model.patient.PatientFamilyEntity;
import com.eltavel.outpatient.api.util.PageResult;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.vo.patient.CheckCardNoCorrectnessVo;
import com.eltavel.outpatient.api.vo.patient.HsPatientInfoVo;
import com.github.pagehelper.PageInfo;

import java.util.List;

import javax.servlet.http.HttpServletResponse;

/**
 * Every method except the two exports and checkCardNoCorrectness returns a ResponseData envelope,
 * and none declares a checked exception, so callers read the outcome from that wrapper. The export
 * methods return void and write their output to the given HttpServletResponse. Paged results come
 * in two shapes. queryPatient uses PageResult, while the first-payment and settlement queries use
 * PageHelper's PageInfo, so a caller moving between them must read the paging fields differently.
 * queryFirstPaymentExport has the same signature as queryFirstPayment and also returns a page, not
 * a stream. queryPatientByCardNo returns a list, so callers must handle zero or several matches
 * for one card number. The PatientInfoDto used here is the medicalRecord type, not the selfHelp
 * PatientInfoDTO.
 */
public interface PatientService {


    /**
     * 校验证件号
     * @param checkCardNoCorrectnessDto
     * @return
     */
    CheckCardNoCorrectnessVo checkCardNoCorrectness(CheckCardNoCorrectnessDto checkCardNoCorrectnessDto);


    /**
     * 导出
     * @param response
     * @param dto
     */
    void exportPatientInfoList(HttpServletResponse response, ExportPatientDto dto);

    /**
     * 批量导出匹配不成功的患者
     * @param response
     */
    void exportRandomPatientInfoList(HttpServletResponse response);


    /**
     * *新增就诊人
     *
     * @param patientInsDto 就诊人实体
     * @return
     */
    ResponseData insert(PatientEntity patientInsDto);

    /**
     *
     * *新增就诊人详情
     *
     * @param patientInfo
     * @return
     */
    ResponseData insertPatientDetail(PatientInfoDto patientInfo);

    /**
     * 批量导入
     * @param patientList
     * @return
     */
    ResponseData insertImport(List<PatientEntity> patientList);

    /**
     *新增就医关联人
     * @param patientFamilyEntity
     * @return
     */
    ResponseData insertPatientFamily(PatientFamilyEntity patientFamilyEntity);

    /**
     * 删除患者信息
     * @param patientId
     * @return
     */
    ResponseData deleteById(Integer patientId);

    /**
     * 删除就医关联人
     * @param patientFamilyId
     * @return
     */
    ResponseData deletePatientFamilyById(Integer patientFamilyId);



    /**
     * 编辑患者信息
     * @param patient
     * @return
     */
    ResponseData updateById(PatientEntity patient);

    /**
     * 编辑就医关联人
     * @param entity
     * @return
     */
    ResponseData updatePatientFamilyById(PatientFamilyEntity entity);



    /**
     * 就诊人查看详情信息
     *
     * @param patientId 就诊人id
     * @return
     */
    ResponseData<PatientEntity> queryById(Integer patientId);


    /**
     * 就医关联人查看详情信息
     * @param patientFamilyId
     * @return
     */
    ResponseData queryPatientFamilyById(Integer patientFamilyId);

    /**
     * 根据条件分页查询患者信息
     *
     * @param dto 查询条件
     * @return
     */
    ResponseData<PageResult<PatientEntity>> queryPatient(QueryPatientDto dto);


    /**
     * 根据患者姓名模糊查询患者列表
     *
     * @param patientNameDto
     * @return
     */
    ResponseData queryPatientByName(PatientNameDto patientNameDto);


    /**
     * 根据电子凭证查询医保信息
     * @param patientInfoDto
     * @return
     */
    ResponseData<HsPatientInfoVo> queryPatientInfoByEcCode(HsPatientInfoDto patientInfoDto);


    /**
     * 根据身份证号或者社保卡号查询患者
     *
     * @param cardNo   身份证号
     * @param cardType
     * @return
     */
    ResponseData<List<PatientEntity>> queryPatientByCardNo(String cardNo, Integer cardType);



    /**
     * 预结算
     * @param patientInfoDto
     * @return
     */
    ResponseData<HsPatientInfoVo> queryRegPatientHsInfo(HsPatientInfoDto patientInfoDto);


    /**
     * 查询医保缴费记录
     * @param firstPaymentDto
     * @return
     */
    ResponseData<PageInfo<FirstPaymentDto>> queryFirstPayment(FirstPaymentDto firstPaymentDto);


    /**
     * 导出医保缴费记录
     * @param firstPaymentDto
     * @return
     */
    ResponseData<PageInfo<FirstPaymentDto>> queryFirstPaymentExport(FirstPaymentDto firstPaymentDto);

    /**
     * 根据就诊人id查询医保缴费信息
     * @param patientEntity
     * @return
     */
    ResponseData<PageInfo<HsSettlementInfoNewEntity>> HsSettlementInfoByPatient(PatientEntity patientEntity);
}
