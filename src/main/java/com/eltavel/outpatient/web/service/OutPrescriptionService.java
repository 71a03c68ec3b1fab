/*
 * Declares the outpatient prescription operations: issuing, checking, reviewing, querying,
 * deleting, archiving, dispensing and withdrawing prescriptions. It also covers Chinese medicine
 * (OutTisanePrescription) queries and review, print data, drug sales statistics and online
 * prescription checks. Results come in three shapes: ResponseData wrappers, MyBatis-Plus IPage
 * results for the methods that take a Page argument, and plain lists, entities or counts. Several
 * methods take an AdmissionEntity alongside the prescription data, so callers must already hold
 * the admission.
 */
package com.eltavel.outpatient.web.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.eltavel.outpatient.api.dto.medicalRecord.OutpatientInfomationDto;
import com.eltavel.outpatient.api.dto.medicalRecord.QueryHistoricalPrescriptionListDto;
import com.eltavel.outpatient.api.dto.medicalRecord.QueryWesternMedicinePrescriptionDto;
import com.eltavel.outpatient.api.dto.medicalRecord.WisQueryHistoricalPrescriptionListDto;
import com.eltavel.outpatient.api.dto.netHospital.NetPrescriptionDto;
import com.eltavel.outpatient.api.dto.netHospital.PatientInfoDto;
import com.eltavel.outpatient.api.dto.netHospital.PrescriptionsDTO;
import com.eltavel.outpatient.api.dto.netHospital.QueryDTO;
import com.eltavel.outpatient.api.dto.prescription.CheckObtainDrugDto;
import com.eltavel.outpatient.api.dto.prescription.OnlinePrescriptionCheckDto;
import com.eltavel.outpatient.api.dto.prescription.OutPrescriptionDto;
import com.eltavel.outpatient.api.dto.prescription.QueryOutMedicationListDto;
import com.eltavel.outpatient.api.dto.prescription.SavePrescriptionDto;
import com.eltavel.outpatient.api.dto.prescription.VoidPrescriptionDto;
import com.eltavel.outpatient.api.model.admission.AdmissionEntity;
import com.eltavel.outpatient.api.model.order.OutOrder;
import com.eltavel.outpatient.api.model.prescription.OutPrescription;
import com.eltavel.outpatient.api.model.prescription.OutPrescriptionDrug;
import com.eltavel.outpatient.api.model.prescription.OutTisanePrescription;
import com.eltavel.outpatient.api.model.prescription.OutTisaneUpdatePrescription;
import com.eltavel.outpatient.api.util.PageResult;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.vo.netHospital.DrugDetailsVo;
import com.eltavel.outpatient.api.vo.netHospital.DrugPatientVo;
import com.eltavel.outpatient.api.vo.netHospital.DrugStatisticsVo;
import com.eltavel.outpatient.api.vo.netHospital.KeyValueQueryVo;
import com.eltavel.outpatient.api.vo.prescription.MyPrescriptionVo;
import com.eltavel.outpatient.api.vo.prescription.PatientDrugByOutpatientVo;
import com.eltavel.outpatient.api.vo.prescription.PrescriptionHistoryVo;
import com.eltavel.outpatient.api.vo.prescription.PrescriptionInfoVo;
import com.eltavel.outpatient.api.vo.prescription.QueryMedicationVo;
import com.eltavel.outpatient.api.vo.prescription.QueryOutMedicationListVo;
import com.eltavel.outpatient.api.vo.prescription.QueryOutpatientDispensedVo;
import com.eltavel.outpatient.api.vo.prescription.QueryPrescriptionPrintingDataVo;
import com.eltavel.outpatient.api.vo.prescription.QueryPrescriptionsListVo;
import com.eltavel.outpatient.api.vo.prescription.QueryPrescriptionsVo;
import com.eltavel.outpatient.api.vo.prescription.QueryWesternMedicinePrescriptionsVo;
import com.eltavel.outpatient.api.vo.prescription.WesternMedicinePrescriptionVo;
import com.eltavel.outpatient.api.vo.prescription.WesternMedicinePrescriptionsVo;
import com.eltavel.outpatient.api.vo.prescription.WisPrescriptionHistoryVo;
import com.eltavel.outpatient.api.vo.thirdUseDrugVerify.RationDrugUseVo;

import java.util.List;

public interface OutPrescriptionService {

    /**
     * Returns nothing, so the caller cannot tell from the result how many prescriptions were
     * affected.
     */
    void voidPrescriptionByDate(VoidPrescriptionDto voidPrescriptionDto);



    /** 查询门急诊处方
     * @param  outpatientInfomationDto 接口参数
     * @return
     */
    ResponseData<QueryWesternMedicinePrescriptionsVo> queryPrescriptions(OutpatientInfomationDto outpatientInfomationDto);

    /** 门急诊开具处方
     * @param savePrescriptionDto 接口参数
     * @return
     */
    ResponseData<RationDrugUseVo> savePrescription(SavePrescriptionDto savePrescriptionDto);

    /** 审方
     * @param outPrescription 接口参数
     * @return
     */
    ResponseData updateExamineStatus(OutPrescription outPrescription);

    /** 查询处方详情
     * @param outPrescriptionDto 接口参数
     * @return
     */
    ResponseData<QueryPrescriptionsVo> queryPrescriptionsByNo(OutPrescriptionDto outPrescriptionDto);

    /** 根据his的ck_no查询处方详情
     *  @param jskfNo
     * @return
     */
    ResponseData<PrescriptionInfoVo> queryPrescriptionsByJSKFNo(String jskfNo);

    /** 删除处方
     * @param outPrescriptionDto 接口参数
     * @return
     */
    ResponseData<String> deletePrescriptionsByNo(OutPrescriptionDto outPrescriptionDto);

    /**
     * Receives the prescription, a list of drug lines and the admission as separate arguments. The
     * return is a raw ResponseData, so its payload type is unchecked.
     */
    ResponseData deleteRationDrugUse(OutPrescription outPrescriptionDto, List<OutPrescriptionDrug> list, AdmissionEntity admission);

    /** 历史处方查询
     * @param queryHistoricalPrescriptionListDto 接口参数
     * @return
     */
    ResponseData<PageResult<PrescriptionHistoryVo>> queryHistoricalPrescriptionList(QueryHistoricalPrescriptionListDto queryHistoricalPrescriptionListDto);


    /** 智慧诊室历史处方查询
     * @param wisQueryHistoricalPrescriptionListDto 接口参数
     * @return
     */
    ResponseData<List<WisPrescriptionHistoryVo>> wisdomQueryHistoricalPrescriptionList(WisQueryHistoricalPrescriptionListDto wisQueryHistoricalPrescriptionListDto);

    /**
     * 处方归档
     * @return
     */
    Integer prescriptionArchiving(OutpatientInfomationDto outpatientInfomationDto);
    /** 门诊配药查询
     * @param queryOutMedicationListDto 接口参数
     * @return
     */
    ResponseData<PageResult<QueryOutMedicationListVo>> queryOutMedicationList(QueryOutMedicationListDto queryOutMedicationListDto);

    /**
      * @param queryOutMedicationListDto 接口参数
     * @return
     */
    ResponseData<QueryOutpatientDispensedVo> queryOutpatientDispensed(QueryOutMedicationListDto queryOutMedicationListDto);
    /**
     * 处方看发卡牌详情
     * @param outpatientInfomationDto 接口参数
     * @return
     */
    ResponseData<List<QueryMedicationVo>> queryMedicationDetails(OutpatientInfomationDto outpatientInfomationDto);

    /**
     * 处方发药确认
     * @param outPrescriptionDto
     * @return
     */
    ResponseData<String> dispenseMedicine(OutPrescriptionDto outPrescriptionDto);

    /**
     * 处方退药
     * @param outPrescriptionDto
     * @return
     */
    ResponseData<String> withdrawalOfMedication(OutPrescriptionDto outPrescriptionDto);

    /**
     * 西药处方查询
     * @param queryWesternMedicinePrescriptionDto
     * @return
     */
    ResponseData<List<WesternMedicinePrescriptionVo>> queryWesternMedicine(QueryWesternMedicinePrescriptionDto queryWesternMedicinePrescriptionDto);

    /** 查询处方打印数据
     * @param outPrescriptionDto 处方ID
     * @return
     */
     ResponseData<QueryPrescriptionPrintingDataVo> queryPrescriptionPrintingData(OutPrescriptionDto outPrescriptionDto);

    /**
     * Takes the same SavePrescriptionDto as savePrescription plus an AdmissionEntity, and reports
     * through a String payload rather than RationDrugUseVo.
     */
    ResponseData<String> buildPrescriptionParameter(SavePrescriptionDto savePrescriptionDto, AdmissionEntity admission);

    /**
     * Shares its name with the three-argument inventory return in OutPrescriptionDrugService. This
     * one takes a list of OutOrder records and an outTradeNo, plus two Integer codes whose values
     * the signature does not constrain.
     */
    ResponseData<String> returnOfDrugInventoryQuantity(Integer type,List<OutOrder> ordersEntityList,String outTradeNo,Integer handleType);

    /**
     * Takes a raw Page, so any element type compiles, yet it returns IPage<OutPrescription>.
     */
    IPage<OutPrescription> queryPrescriptionSelect(Page pages, OutPrescriptionDto outPrescriptionDto);
    //sto服务端调用
    IPage<MyPrescriptionVo> queryPrescriptionByDoctor(Page pages, OutPrescriptionDto outPrescriptionDto);
    //查询患者处方
    IPage<PatientDrugByOutpatientVo> queryPatientDrugByOutpatient(Page pages, OutPrescriptionDto outPrescriptionDto);

    /** 中药处方查询
     * @param pages 接口参数
     * @param outPrescriptionDto 接口参数
     * @return
     */
    IPage<OutTisanePrescription> queryPrescriptionTisaneSelect(Page<OutPrescription> pages, OutPrescriptionDto outPrescriptionDto);

    /**
     * 面单查询处方
     * @param pages 接口参数
     * @param outPrescriptionDto 接口参数
     * @return
     */
    IPage<OutTisanePrescription> queryFaceSheetSelectByItem(Page<OutPrescription> pages, OutPrescriptionDto outPrescriptionDto);
    /**
     * Has the same parameters and return type as queryFaceSheetSelectByItem; at the interface
     * level the two differ only in name.
     */
    IPage<OutTisanePrescription> queryFaceSheetSelect(Page<OutPrescription> pages, OutPrescriptionDto outPrescriptionDto);

    /**
     * 修改打印时间
     * @param outPrescriptionDto
     * @return
     */
    public Integer updatePrintTime(OutPrescriptionDto outPrescriptionDto);

    /** 中药处方冲煎复核
     * @param outTisaneUpdatePrescription 接口参数
     * @return
     */
    void queryPrescriptionTisaneReview(OutTisaneUpdatePrescription outTisaneUpdatePrescription);

    /**中药处方查询
     * @param outPrescription 接口参数
     * @return
     */
    OutTisanePrescription queryPrescriptionTisaneSelectDetail(OutPrescriptionDto outPrescription);

    /** 中药处方查询
     * @param outPrescriptionDto 接口参数
     * @return
     */
    OutTisanePrescription queryPrescriptionTisaneSelectPrintDetail(OutPrescriptionDto outPrescriptionDto);

    /**
     * Takes the same input as queryPrescriptionTisaneSelectPrintDetail but returns a List instead
     * of a single OutTisanePrescription.
     */
    List<OutTisanePrescription> queryPrescriptionTisaneSelectPrintDetailAll(OutPrescriptionDto outPrescriptionDto);

    /**
     * APP端开处方
     * @param savePrescriptionDto
     * @return
     */
    ResponseData<RationDrugUseVo> checkPrescription(SavePrescriptionDto savePrescriptionDto);
    /**
     * Takes a String id and an Integer type and returns a plain String, not a ResponseData
     * wrapper.
     */
    String pushPrescription(String id,Integer type);

    /**
     * Takes the same OutPrescriptionDto as deletePrescriptionsByNo, with the same String-payload
     * response.
     */
    ResponseData<String> deletePrescriptionsByMainId(OutPrescriptionDto outPrescriptionDto);

    /**
     * 授权一码通查询处方数据
     * @param patientInfoDto
     * @return
     */
    ResponseData<QueryPrescriptionsVo> queryPrescriptionsByPatientId(PatientInfoDto patientInfoDto);

    /**
     * 判断找药模块未领药标识
     * @param checkObtainDrugDto
     * @return
     */
    ResponseData checkObtainDrug(CheckObtainDrugDto checkObtainDrugDto);

    /**
     * 销售统计
     * @param drugsId
     * @param type
     * @return
     */
    DrugStatisticsVo queryDrugSell(String drugsId, String type);

    /**
     * Returns KeyValueQueryVo pairs for a QueryDTO filter. pageList takes the same filter type.
     */
    List<KeyValueQueryVo> purchaseMedicine(QueryDTO queryDTO);

    /**
     * Paged counterpart using the same QueryDTO. The caller supplies a Page typed to
     * DrugDetailsVo.
     */
    IPage<DrugDetailsVo> pageList(Page<DrugDetailsVo> page, QueryDTO queryDTO);

    /**
     * Takes a drugsId, the same kind of identifier queryDrugSell accepts, and returns
     * DrugPatientVo entries.
     */
    List<DrugPatientVo> selectPatientList(String drugsId);
    /**
     * 获取处方列表（向外暴露）
     * @param patientInfoDto
     * @return
     */
    List<QueryPrescriptionsListVo> queryPrescriptionsList(PatientInfoDto patientInfoDto);
    /**
     * 获取待处方审核列表
     */
    List<WesternMedicinePrescriptionsVo> queryPrescriptionCheckList();
    /***
     * 处方审核
     * @return
     */
    ResponseData onlinePrescriptionCheck(OnlinePrescriptionCheckDto onlinePrescriptionCheckDto);

    /**
     * Takes a String prescriptionId and returns a raw ResponseData, so the payload is unchecked.
     */
    ResponseData queryPrescriptionInfo(String prescriptionId);

    /**
     * Returns a primitive int, unlike the Integer returns of prescriptionArchiving and
     * updatePrintTime, so the result is never null.
     */
    int updatePrescription(NetPrescriptionDto netPrescriptionDto);

    /**
     * Returns the same element type as queryPrescriptionsList but selects by PrescriptionsDTO
     * instead of PatientInfoDto.
     */
    List<QueryPrescriptionsListVo> queryPrescriptionsByDoctorId(PrescriptionsDTO prescriptionsDTO);
}
