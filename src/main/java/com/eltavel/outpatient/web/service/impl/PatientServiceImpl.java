/*
 * Manages outpatient patient records: creating, importing, updating, deleting and reading patients
 * and their family members, plus insurance lookups, first-payment lists and Excel exports. insert,
 * insertPatientDetail and updateById first send name and card number to the identity-check
 * endpoint through checkCardNoCorrectness and continue only on status "01". insert,
 * insertPatientDetail and insertImport upsert the patient by card number and tenant and then add
 * family rows. Those three, plus updateById when it succeeds, publish the saved patient as a
 * one-element JSON list to the patient topic through RocketMQProducer. queryPatient and
 * queryFirstPayment mask name, phone and card number before returning; queryPatient and queryById
 * also replace the stored age with one computed by getAge. Paged reads depend on
 * PageHelper.startPage being called immediately before the mapper query it should page.
 */
package com.eltavel.outpatient.web.service.impl;

import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcelFactory;
import com.alibaba.excel.ExcelWriter;
import com.alibaba.excel.write.metadata.WriteSheet;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.eltavel.outpatient.api.dto.ArchivalFileDto;
import com.eltavel.outpatient.api.dto.FirstPaymentDto;
import com.eltavel.outpatient.api.dto.medicalRecord.PatientInfoDto;
import com.eltavel.outpatient.api.dto.patient.CheckCardNoCorrectnessDto;
import com.eltavel.outpatient.api.dto.patient.ExportPatientDto;
import com.eltavel.outpatient.api.dto.patient.HsPatientInfoDto;
import com.eltavel.outpatient.api.dto.patient.PatientNameDto;
import com.eltavel.outpatient.api.dto.patient.QueryPatientDto;
import com.eltavel.outpatient.api.enums.MedTypeEnum;
import com.eltavel.outpatient.api.enums.MedicalInsuranceTypeEnum;
import com.eltavel.outpatient.api.enums.OutMedicalRecordTypeEnum;
import com.eltavel.outpatient.api.enums.OutpatientDataStatusEnum;
import com.eltavel.outpatient.api.enums.ProvInsuplcAdmdvsEnum;
import com.eltavel.outpatient.api.excel.CustomMergeStrategy;
import com.eltavel.outpatient.api.hsModel.BaseinfoEntity;
import com.eltavel.outpatient.api.hsModel.request.ChronicDiseaseRequest;
import com.eltavel.outpatient.api.hsModel.request.PatientInfoRequest;
import com.eltavel.outpatient.api.hsModel.respones.HsBaseResponse;
import com.eltavel.outpatient.api.hsModel.respones.HsPatientInfoResponse;
import com.eltavel.outpatient.api.hsModel.respones.Insuinfo;
import com.eltavel.outpatient.api.model.ArchivalFileEntity;
import com.eltavel.outpatient.api.model.ArchivalRecordsEntity;
import com.eltavel.outpatient.api.model.OutEtubePatientDossierEntity;
import com.eltavel.outpatient.api.model.OutEtubePatientInfoEntity;
import com.eltavel.outpatient.api.model.admission.AdmissionEntity;
import com.eltavel.outpatient.api.model.hsSettlement.HsSettlementInfoNewEntity;
import com.eltavel.outpatient.api.model.medicalRecord.OutMedicalRecord;
import com.eltavel.outpatient.api.model.medicalRecord.OutPatientHealthRecord;
import com.eltavel.outpatient.api.model.patient.PatientEntity;
import com.eltavel.outpatient.api.model.patient.PatientFamilyEntity;
import com.eltavel.outpatient.api.model.prescription.OutPrescription;
import com.eltavel.outpatient.api.model.prescription.OutPrescriptionDrug;
import com.eltavel.outpatient.api.sysModel.request.SysDoctorDto;
import com.eltavel.outpatient.api.sysModel.respones.SysDoctorIdVo;
import com.eltavel.outpatient.api.util.DateUtils;
import com.eltavel.outpatient.api.util.EasyExcelUtil;
import com.eltavel.outpatient.api.util.ExceptionUtils;
import com.eltavel.outpatient.api.util.HyposensitizationUtil;
import com.eltavel.outpatient.api.util.PageResult;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.util.RestTemplateUtils;
import com.eltavel.outpatient.api.util.StringPinyinUtil;
import com.eltavel.outpatient.api.util.StringUtil;
import com.eltavel.outpatient.api.util.UUIDUtils;
import com.eltavel.outpatient.api.vo.ArchivalFileTypeVo;
import com.eltavel.outpatient.api.vo.ArchivalRecordsVo;
import com.eltavel.outpatient.api.vo.admission.AdmissionWithDiagVo;
import com.eltavel.outpatient.api.vo.patient.CheckCardNoCorrectnessVo;
import com.eltavel.outpatient.api.vo.patient.ExportPatientInfo;
import com.eltavel.outpatient.api.vo.patient.ExportPatientInfoVo;
import com.eltavel.outpatient.api.vo.patient.ExportPatientVo;
import com.eltavel.outpatient.api.vo.patient.HsPatientInfoVo;
import com.eltavel.outpatient.data.repository.AdmissionMapper;
import com.eltavel.outpatient.data.repository.ArchivalFileMapper;
import com.eltavel.outpatient.data.repository.ArchivalRecordsMapper;
import com.eltavel.outpatient.data.repository.OutCheckoutPaymentRecordsMapper;
import com.eltavel.outpatient.data.repository.OutCustomerServiceSettingsMapper;
import com.eltavel.outpatient.data.repository.OutDrugSellMapper;
import com.eltavel.outpatient.data.repository.OutEtubePatientDossierMapper;
import com.eltavel.outpatient.data.repository.OutEtubePatientInfoMapper;
import com.eltavel.outpatient.data.repository.OutEtubeStudioPatientMapper;
import com.eltavel.outpatient.data.repository.OutFollowUpTasksMapper;
import com.eltavel.outpatient.data.repository.OutHsSettlementInfoMapper;
import com.eltavel.outpatient.data.repository.OutHsSettlementInfoNewMapper;
import com.eltavel.outpatient.data.repository.OutLisResultMapper;
import com.eltavel.outpatient.data.repository.OutMedicalRecordDiagnosisMapper;
import com.eltavel.outpatient.data.repository.OutMedicalRecordMapper;
import com.eltavel.outpatient.data.repository.OutOrderMapper;
import com.eltavel.outpatient.data.repository.OutOrderPaymentMapper;
import com.eltavel.outpatient.data.repository.OutPatientHealthRecordMapper;
import com.eltavel.outpatient.data.repository.OutPatientRecordTempMapper;
import com.eltavel.outpatient.data.repository.OutPendingAccountRecordsMapper;
import com.eltavel.outpatient.data.repository.OutPrescriptionDrugMapper;
import com.eltavel.outpatient.data.repository.OutPrescriptionMapper;
import com.eltavel.outpatient.data.repository.PatientFamilyMapper;
import com.eltavel.outpatient.data.repository.PatientMapper;
import com.eltavel.outpatient.data.repository.ReservationMapper;
import com.eltavel.outpatient.web.feign.HsServiceFeign;
import com.eltavel.outpatient.web.feign.SysServiceFeign;
import com.eltavel.outpatient.web.mvc.config.NodeConfig;
import com.eltavel.outpatient.web.rocket.RocketMQProducer;
import com.eltavel.outpatient.web.service.ArchivalFileService;
import com.eltavel.outpatient.web.service.ArchivalRecordsService;
import com.eltavel.outpatient.web.service.ExpertStudioService;
import com.eltavel.outpatient.web.service.PatientService;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.io.OutputStream;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.apache.rocketmq.client.producer.SendCallback;
import org.apache.rocketmq.client.producer.SendResult;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;

/**
 * Spring service bean whose only instance fields are the injected mappers, Feign clients and
 * services below, so its methods share no mutable state of their own.
 */
@Service
public class PatientServiceImpl implements PatientService {

    private static final Logger log = LoggerFactory.getLogger(PatientServiceImpl.class);
    private static final Logger logger = LoggerFactory.getLogger(PatientServiceImpl.class);
    private static final String topic = "rocketMQ-out-doctor";
    /**
     * Every publish call in this class targets this topic, always with tag "TAG3" and a JSON array
     * holding one PatientEntity.
     */
    private static final String patientTopic = "rocketMQ-out-patientTopic";
    private static final String patientPaymentTopic = "rocketMQ-out-patientPaymentTopic";
    private static final String prescriptionDetailTopic = "rocketMQ-out-prescriptionDetailTopic";
    private static final String treatmentItemsTopic = "rocketMQ-out-treatmentItemsTopic";


    @Resource
    private RocketMQProducer rocketMQProducer;

    @Autowired
    private ExpertStudioService expertStudioService;

    /**
     * Used by updateById to find the expert-studio dossier that mirrors the patient's addresses
     * and record number.
     */
    @Autowired
    private OutEtubePatientDossierMapper outEtubePatientDossierMapper;

    /**
     * Used by updateById to find the expert-studio copy of a patient by patient ID.
     */
    @Resource
    private OutEtubePatientInfoMapper outEtubePatientInfoMapper;
    @Autowired
    private PatientMapper patientMapper;

    @Autowired
    private PatientFamilyMapper patientFamilyMapper;

    /**
     * Supplies the identity-check URL used by checkCardNoCorrectness and the operator type sent
     * with insurance requests.
     */
    @Autowired
    private NodeConfig nodeConfig;

    @Autowired
    private AdmissionMapper admissionMapper;

    /**
     * Used only by the visit export to load active prescriptions in one batch query.
     */
    @Resource
    private OutPrescriptionMapper outPrescriptionMapper;

    /**
     * Used only by the visit export to load active prescription drugs in one batch query.
     */
    @Resource
    private OutPrescriptionDrugMapper outPrescriptionDrugMapper;

    /**
     * Used by insertPatientDetail to delete the previous archive images before new ones are saved.
     */
    @Autowired
    private ArchivalFileMapper archivalFileMapper;

    @Resource
    private OutHsSettlementInfoMapper outHsSettlementInfoMapper;

    @Resource
    private OutHsSettlementInfoNewMapper outHsSettlementInfoNewMapper;

    /**
     * Feign client for the insurance service: the person-information lookup and the
     * chronic-disease lookup.
     */
    @Autowired
    private HsServiceFeign hsServiceFeign;
    /**
     * Feign client used by queryPatient to load the requesting user's doctor record and its
     * duties.
     */
    @Autowired
    private SysServiceFeign sysServiceFeign;

    @Resource
    private ArchivalRecordsMapper archivalRecordsMapper;

    @Resource
    private OutCheckoutPaymentRecordsMapper outCheckoutPaymentRecordsMapper;

    @Resource
    private OutCustomerServiceSettingsMapper outCustomerServiceSettingsMapper;

    @Resource
    private OutDrugSellMapper outDrugSellMapper;

    @Resource
    private OutEtubeStudioPatientMapper outEtubeStudioPatientMapper;

    @Resource
    private OutFollowUpTasksMapper outFollowUpTasksMapper;

    @Resource
    private OutLisResultMapper outLisResultMapper;

    @Resource
    private OutMedicalRecordMapper outMedicalRecordMapper;

    @Resource
    private OutMedicalRecordDiagnosisMapper outMedicalRecordDiagnosisMapper;

    @Resource
    private OutOrderMapper outOrderMapper;

    @Resource
    private OutOrderPaymentMapper outOrderPaymentMapper;

    /**
     * Holds one health record per tenant and patient, upserted by insertPatientDetail.
     */
    @Resource
    private OutPatientHealthRecordMapper outPatientHealthRecordMapper;

    /**
     * Used by insertPatientDetail and queryById to find or create the patient's archive record
     * labelled "患者建档".
     */
    @Autowired
    private ArchivalRecordsService archivalRecordsService;

    @Autowired
    private ArchivalFileService archivalFileService;

    @Resource
    private OutPatientRecordTempMapper outPatientRecordTempMapper;

    @Resource
    private OutPendingAccountRecordsMapper outPendingAccountRecordsMapper;

    @Resource
    private ReservationMapper reservationMapper;

    /**
     * Posts the name and ID number as userName and idCard to the URL from NodeConfig, unwraps the
     * reply and copies ten fields into a CheckCardNoCorrectnessVo. Callers treat only statusCode
     * "01" as a pass and use message as their error text otherwise. An empty name or card number
     * is handed to ExceptionUtils.createException before any request is made.
     */
    @Override
    public CheckCardNoCorrectnessVo checkCardNoCorrectness(CheckCardNoCorrectnessDto dto) {
        String url = nodeConfig.getIdCertUrl();
        String checkName = dto.getName();
        String checkCardNo = dto.getCardNo();
        if (StrUtil.isEmpty(checkName)) {
            ExceptionUtils.createException(logger, true, "500", "校验证件号码时，姓名不可为空！");
        }
        if (StrUtil.isEmpty(checkCardNo)) {
            ExceptionUtils.createException(logger, true, "500", "校验证件号码时，证件号码不可为空！");
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userName", checkName);
        jsonObject.put("idCard", checkCardNo);
        // RestTemplateUtils.submitPost returns the raw response text, which can be null and is
        // handled by the Optional chain below.
        String responseStr = RestTemplateUtils.submitPost(jsonObject, url);
        // The reply is nested JSON text. The outer object holds a "body" string, which parses to
        // an object whose "data" string is parsed again. A null response or any missing level
        // collapses the Optional to null; for example {"body":"{}"} yields null because "data" is
        // absent.
        JSONObject dataObject = Optional.ofNullable(responseStr).map(JSON::parseObject).map(response -> response.getString("body")).map(JSON::parseObject)
                .map(body -> body.getString("data")).map(JSON::parseObject).orElse(null);
        // A null result goes to ExceptionUtils with a fixed message; the field extraction below
        // reads dataObject directly and needs it to be present.
        if (dataObject == null) {
            ExceptionUtils.createException(logger, true, "500", "调用校验证件号码接口出错！");
        }
        // Each expected key maps to its value's string form, and a missing or null key becomes an
        // empty string, so the VO never receives null from these ten fields. Collectors.toMap
        // rejects duplicate keys, and this key list has none.
        Map<String, String> fields = Stream.of("name", "idCard", "birthday", "sex", "province", "city", "prefecture", "area",
                "status", "msg")
                .collect(Collectors.toMap(key -> key, key -> Optional.ofNullable(dataObject.get(key))
                        .map(Object::toString).orElse("")));
        String name = fields.get("name");
        String idCard = fields.get("idCard");
        String birthday = fields.get("birthday");
        String sex = fields.get("sex");
        String province = fields.get("province");
        String city = fields.get("city");
        String prefecture = fields.get("prefecture");
        String area = fields.get("area");
        // The service's "status" value becomes statusCode, which insert, insertPatientDetail and
        // updateById compare with "01".
        String status = fields.get("status");
        String msg = fields.get("msg");
        CheckCardNoCorrectnessVo vo = new CheckCardNoCorrectnessVo();
        vo.setName(name);vo.setCardNo(idCard);vo.setBirthday(birthday);
        vo.setSex(sex);vo.setProvince(province);vo.setCity(city);
        vo.setPrefecture(prefecture);vo.setArea(area);vo.setStatusCode(status);
        vo.setMessage(msg);
        return vo;
    }

    /**
     * Writes every row the mapper returns for the filter DTO to a single-sheet Excel download
     * through EasyExcelUtil, with ExportPatientInfoVo as the header model; the rows are not masked
     * or post-processed here.
     */
    @Override
    public void exportPatientInfoList(HttpServletResponse response, ExportPatientDto dto) {
        List<ExportPatientInfoVo> list = patientMapper.exportPatientInfoList(dto);
        EasyExcelUtil.exportExcelSheet(response, "患者档案", "患者档案", new ExportPatientInfoVo(), list, null);
    }

    /**
     * Builds a visit-by-drug Excel export. Patients from selectExportPatientList are joined in
     * memory to their admissions, each admission to its prescriptions with status "1", and each
     * prescription to its drugs with status "1". Each level is fetched with one batch IN query
     * rather than one query per row. The result is flattened to one row per drug and streamed to
     * the response. If the mapper returns no patients, the method writes nothing and sets no
     * headers.
     */
    @Override
    public void exportRandomPatientInfoList(HttpServletResponse response) {
        List<ExportPatientVo> exportPatientList = patientMapper.selectExportPatientList();
        if(!exportPatientList.isEmpty()){
            // Distinct patient IDs feed one IN query that loads all admissions with their
            // diagnoses.
            List<Integer> patientIds = exportPatientList.stream().map(ExportPatientVo::getId).distinct().collect(Collectors.toList());
            List<AdmissionWithDiagVo> admissionWithDiagVos = admissionMapper.selectListByPatientId(patientIds);
            // Grouping by patient ID lets the loop below attach admissions without further
            // queries. Patients with no admissions get an empty list, so later loops can iterate
            // without null checks.
            Map<Integer, List<AdmissionWithDiagVo>> admissionWithDiagMap = admissionWithDiagVos.stream().collect(Collectors.groupingBy(AdmissionWithDiagVo::getPatientId));

            for (ExportPatientVo vo : exportPatientList) {
                List<AdmissionWithDiagVo> admissionWithDiags = Optional.ofNullable(admissionWithDiagMap.get(vo.getId()))
                        .orElse(new ArrayList<>());
                vo.setAdmissionWithDiagList(admissionWithDiags);
            }

            // Outpatient numbers are deduplicated and nulls removed, so the IN list holds only
            // real keys.
            List<String> outpatientNos = admissionWithDiagVos.stream().map(AdmissionWithDiagVo::getOutpatientNo).distinct().filter(Objects::nonNull).collect(Collectors.toList());

            //处方
            LambdaQueryWrapper<OutPrescription> outPrescQuery = Wrappers.lambdaQuery();
            outPrescQuery.eq(OutPrescription::getPrescriptionStatus,"1");
            outPrescQuery.in(OutPrescription::getOutpatientNo, outpatientNos);
            // The prescription query runs only when at least one outpatient number exists.
            // Otherwise the list is empty and every later join step has nothing to attach.
            List<OutPrescription> outPrescriptionList = outpatientNos.isEmpty() ? new ArrayList<>() : outPrescriptionMapper.selectList(outPrescQuery);
            List<String> prescNos = outPrescriptionList.stream().map(OutPrescription::getPrescriptionNo).filter(Objects::nonNull).distinct().collect(Collectors.toList());

            //处方药品
            LambdaQueryWrapper<OutPrescriptionDrug> outPrescDrugQuery = Wrappers.lambdaQuery();
            outPrescDrugQuery.eq(OutPrescriptionDrug::getStatus,"1");
            outPrescDrugQuery.in(OutPrescriptionDrug::getPrescriptionNo, prescNos);
            // The same guard applies here: drugs are fetched only when the prescription number
            // list is not empty.
            List<OutPrescriptionDrug> outPrescriptionDrugList = prescNos.isEmpty() ? new ArrayList<>() : outPrescriptionDrugMapper.selectList(outPrescDrugQuery);
            // Drugs are grouped by prescription number and attached to each prescription. A
            // prescription without active drugs gets an empty list.
            Map<String, List<OutPrescriptionDrug>> outPrescDrugMap = outPrescriptionDrugList.stream().collect(Collectors.groupingBy(OutPrescriptionDrug::getPrescriptionNo));
            //塞入处方药品
            for (OutPrescription outPrescription : outPrescriptionList) {
                List<OutPrescriptionDrug> outPrescriptionDrugs = Optional.ofNullable(outPrescDrugMap.get(outPrescription.getPrescriptionNo()))
                        .orElse(new ArrayList<>());
                outPrescription.setOutPrescriptionDrugList(outPrescriptionDrugs);
            }
            // Prescriptions are grouped by outpatient number so each admission can pick up its own
            // list in the masking loop below.
            Map<String, List<OutPrescription>> outPrescriptionMap = outPrescriptionList.stream().collect(Collectors.groupingBy(OutPrescription::getOutpatientNo));

            //处理患者身份证号、手机号脱敏
            for (ExportPatientVo exportPatientVo : exportPatientList) {
                StringBuilder sb;
                // Characters from index 4 up to length minus 4 become asterisks. An 18-character
                // card keeps its first 4 and last 4 characters with 10 asterisks between them. A
                // card of 8 characters or fewer is left unchanged because the loop never runs.
                if (StrUtil.isNotEmpty(exportPatientVo.getCardNo())) {
                    sb = new StringBuilder(exportPatientVo.getCardNo());
                    for (int i = 4; i < exportPatientVo.getCardNo().length() - 4; i++) {
                        sb.setCharAt(i, '*');
                    }
                    exportPatientVo.setCardNo(sb.toString());
                }
                // The phone keeps its first 3 and last 4 characters; an 11-digit number gets 4
                // asterisks at indices 3 to 6.
                if (StrUtil.isNotEmpty(exportPatientVo.getPhone())) {
                    sb = new StringBuilder(exportPatientVo.getPhone());
                    for (int i = 3; i < exportPatientVo.getPhone().length() - 4; i++) {
                        sb.setCharAt(i, '*');
                    }
                    exportPatientVo.setPhone(sb.toString());
                }

                //塞入处方
                for (AdmissionWithDiagVo vo : exportPatientVo.getAdmissionWithDiagList()) {
                    List<OutPrescription> outPrescriptions = Optional.ofNullable(outPrescriptionMap.get(vo.getOutpatientNo()))
                            .orElse(new ArrayList<>());

                    vo.setOutPrescriptionList(outPrescriptions);
                }
            }

            // Flattening produces one row per drug and repeats the patient and visit columns on
            // every row. An admission with no prescriptions, or a prescription with no drugs,
            // yields no row, so a patient whose visits have no active drugs does not appear in the
            // file. Card number and phone are copied after masking.
            List<ExportPatientInfo> exportPatientInfoList = new ArrayList<>();
            for (ExportPatientVo exportPatientVo: exportPatientList
                 ) {
                for (AdmissionWithDiagVo admissionWithDiagVo: exportPatientVo.getAdmissionWithDiagList()
                ) {
                    for (OutPrescription outPrescription: admissionWithDiagVo.getOutPrescriptionList()
                    ) {
                        for (OutPrescriptionDrug outPrescriptionDrug : outPrescription.getOutPrescriptionDrugList())
                        {
                            ExportPatientInfo exportPatientInfo = new ExportPatientInfo();
                            exportPatientInfo.setId(exportPatientVo.getId());
                            exportPatientInfo.setName(exportPatientVo.getName());
                            exportPatientInfo.setSex(exportPatientVo.getSex());
                            exportPatientInfo.setCardNo(exportPatientVo.getCardNo());
                            exportPatientInfo.setAge(exportPatientVo.getAge());
                            exportPatientInfo.setPhone(exportPatientVo.getPhone());
                            exportPatientInfo.setChronicDiseaseCode(exportPatientVo.getChronicDiseaseCode());
                            exportPatientInfo.setChronicDisease(exportPatientVo.getChronicDisease());
                            exportPatientInfo.setOutpatientNo(admissionWithDiagVo.getOutpatientNo());
                            exportPatientInfo.setDeptName(admissionWithDiagVo.getDeptName());
                            exportPatientInfo.setDoctorName(admissionWithDiagVo.getDoctorName());
                            exportPatientInfo.setVisitTime(admissionWithDiagVo.getVisitTime());
                            exportPatientInfo.setIcdCode(admissionWithDiagVo.getIcdCode());
                            exportPatientInfo.setDiagnosis(admissionWithDiagVo.getDiagnosis());
                            exportPatientInfo.setChiefComplaint(admissionWithDiagVo.getChiefComplaint());
                            exportPatientInfo.setPresentMedicalHistory(admissionWithDiagVo.getPresentMedicalHistory());
                            exportPatientInfo.setAllergyGHistoryText(admissionWithDiagVo.getAllergyHistoryText());
                            exportPatientInfo.setMedicalHistory(admissionWithDiagVo.getMedicalHistory());
                            exportPatientInfo.setPhysicalExam(admissionWithDiagVo.getPhysicalExam());
                            exportPatientInfo.setAuxiliaryInpsection(admissionWithDiagVo.getAuxiliaryInspection());
                            exportPatientInfo.setHandleOpinion(admissionWithDiagVo.getHandleOpinion());
                            exportPatientInfo.setDrugName(outPrescriptionDrug.getDrugName());
                            exportPatientInfo.setSpecification(outPrescriptionDrug.getSpecification());
                            exportPatientInfo.setDrugUsage(outPrescriptionDrug.getDrugUsage());
                            exportPatientInfo.setDoseUnit(outPrescriptionDrug.getDoseUnit());
                            exportPatientInfo.setFrequency(outPrescriptionDrug.getFrequency());
                            exportPatientInfo.setMedicationDays(outPrescriptionDrug.getMedicationDays());
                            exportPatientInfo.setQuantity(outPrescriptionDrug.getQuantity());
                            exportPatientInfo.setQuantityUnit(outPrescriptionDrug.getQuantityUnit());
                            exportPatientInfoList.add(exportPatientInfo);
                        }
                    }
                }
            }

            //初始化sheet页
            try (OutputStream out = response.getOutputStream()) {
                response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
                response.setCharacterEncoding("utf-8");
                DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy年MM月dd日HH时mm分ss秒");
                // The timestamp in the file name is taken at UTC+8, independent of the server's
                // zone.
                String format = LocalDateTime.now(ZoneOffset.ofHours(8)).format(dateTimeFormatter);
                // URLEncoder encodes spaces as "+", which an RFC 5987 filename* value would show
                // literally, so they are rewritten to "%20".
                String fileName = URLEncoder.encode("患者就诊信息" + format, "UTF-8")
                        .replaceAll("\\+", "%20");
                response.setHeader("Content-disposition",
                        "attachment;filename*=utf-8''" + fileName + ".xlsx");
                try (ExcelWriter excelWriter = EasyExcelFactory.write(out)
                        .build()) {
                    // Each column index from 0 to 20 gets its own CustomMergeStrategy instance
                    // with the total row count. Changing the field order in ExportPatientInfo
                    // changes which columns these handlers act on.
                    WriteSheet writeSheet = EasyExcelFactory.writerSheet(0, "患者就诊信息")
                            .head(ExportPatientInfo.class)
                            .registerWriteHandler(new CustomMergeStrategy(exportPatientInfoList.size(), new int[]{0}))
                            .registerWriteHandler(new CustomMergeStrategy(exportPatientInfoList.size(), new int[]{1}))
                            .registerWriteHandler(new CustomMergeStrategy(exportPatientInfoList.size(), new int[]{2}))
                            .registerWriteHandler(new CustomMergeStrategy(exportPatientInfoList.size(), new int[]{3}))
                            .registerWriteHandler(new CustomMergeStrategy(exportPatientInfoList.size(), new int[]{4}))
                            .registerWriteHandler(new CustomMergeStrategy(exportPatientInfoList.size(), new int[]{5}))
                            .registerWriteHandler(new CustomMergeStrategy(exportPatientInfoList.size(), new int[]{6}))
                            .registerWriteHandler(new CustomMergeStrategy(exportPatientInfoList.size(), new int[]{7}))
                            .registerWriteHandler(new CustomMergeStrategy(exportPatientInfoList.size(), new int[]{8}))
                            .registerWriteHandler(new CustomMergeStrategy(exportPatientInfoList.size(), new int[]{9}))
                            .registerWriteHandler(new CustomMergeStrategy(exportPatientInfoList.size(), new int[]{10}))
                            .registerWriteHandler(new CustomMergeStrategy(exportPatientInfoList.size(), new int[]{11}))
                            .registerWriteHandler(new CustomMergeStrategy(exportPatientInfoList.size(), new int[]{12}))
                            .registerWriteHandler(new CustomMergeStrategy(exportPatientInfoList.size(), new int[]{13}))
                            .registerWriteHandler(new CustomMergeStrategy(exportPatientInfoList.size(), new int[]{14}))
                            .registerWriteHandler(new CustomMergeStrategy(exportPatientInfoList.size(), new int[]{15}))
                            .registerWriteHandler(new CustomMergeStrategy(exportPatientInfoList.size(), new int[]{16}))
                            .registerWriteHandler(new CustomMergeStrategy(exportPatientInfoList.size(), new int[]{17}))
                            .registerWriteHandler(new CustomMergeStrategy(exportPatientInfoList.size(), new int[]{18}))
                            .registerWriteHandler(new CustomMergeStrategy(exportPatientInfoList.size(), new int[]{19}))
                            .registerWriteHandler(new CustomMergeStrategy(exportPatientInfoList.size(), new int[]{20}))
                            .build();
                    excelWriter.write(exportPatientInfoList, writeSheet);
                    out.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Creates or updates a patient keyed on card number and tenant. The identity check must return
     * "01"; any other status is passed to ExceptionUtils with the service's message. A new patient
     * gets a generated medical record number and name initials, while an existing one is
     * overwritten with the incoming fields. Family members are then inserted under the resolved
     * ID, and the patient is published to the patient topic. The success response carries the
     * patient ID.
     */
    @Override
    public ResponseData insert(PatientEntity patient) {
        if (patient == null) {
            return ResponseData.error("必要参数缺失");
        }
        CheckCardNoCorrectnessDto dto = new CheckCardNoCorrectnessDto();
        dto.setName(patient.getName());
        dto.setCardNo(patient.getCardNo());
        CheckCardNoCorrectnessVo vo = this.checkCardNoCorrectness(dto);
        if (!"01".equals(vo.getStatusCode())) {
            ExceptionUtils.createException(logger, true, "500", vo.getMessage());
        }
        List<PatientFamilyEntity> patientFamilyList = patient.getPatientFamilyList();
        PatientEntity patientEntities = null;
        // A null card number skips the lookup, so the patient is always inserted as new.
        if (!Objects.isNull(patient.getCardNo())) {
            patientEntities = patientMapper.queryPatientByCardNoAndTenantId(patient.getCardNo(), patient.getTenantId());
        }
        if (Objects.isNull(patientEntities)) {
            // The record number is derived from the tenant's current maximum number;
            // generateMedicalRecordNo describes the format.
            patient.setMedicalRecordNo(generateMedicalRecordNo(patient.getTenantId(), patientMapper.queryMaxMedicalNo(patient.getTenantId())));
            patient.setNamePinyin(StringPinyinUtil.toFirstChar(patient.getName()));
            patientMapper.insert(patient);
        } else {
            // The stored ID is set on the incoming object before copying, so the copy keeps the
            // stored row's ID. BeanUtils.copyProperties copies every matching property, including
            // nulls, from the request onto the loaded row. Name initials are not recomputed on
            // this branch.
            patient.setId(patientEntities.getId());
            BeanUtils.copyProperties(patient, patientEntities);
            patientMapper.updateById(patientEntities);
        }
        // Existing family rows are left untouched; each listed member is inserted as a new row
        // with the patient's ID and tenant.
        if (!Objects.isNull(patientFamilyList)) {
            for (PatientFamilyEntity patientFamilyEntity : patientFamilyList) {
                patientFamilyEntity.setPatientId(patient.getId());
                patientFamilyEntity.setTenantId(patient.getTenantId());
                patientFamilyMapper.insert(patientFamilyEntity);
            }
        }
        // The value from UUIDUtils.getRandom(15, true), together with 5000 and 1, is passed
        // through as the final arguments of asyncSendCallbackTimeoutLevel.
        String uuid = UUIDUtils.getRandom(15,true);
        List<PatientEntity> syncList = new ArrayList<>();
        syncList.add(patient);
        // The payload is a JSON array holding this one patient, the same list form used by every
        // publish in this class.
        String msg = JSONObject.toJSONString(syncList);
        // The send is asynchronous and both callbacks only log, so a failed send does not change
        // the saved rows or the returned response.
        rocketMQProducer.asyncSendCallbackTimeoutLevel(
                patientTopic, "TAG3", msg,
                new SendCallback() {
                    @Override
                    public void onSuccess(SendResult sendResult) {
                        logger.info("rocketMQ[发送【患者档案】异步消息]成功 \n" + sendResult);
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        logger.info("rocketMQ[发送【患者档案】异步消息]失败 \n" + throwable);
                    }
                }, 5000, 1, uuid);
        return ResponseData.success(patient.getId());
    }

    /**
     * Creates or updates a patient from a PatientInfoDto along with its related records. After the
     * same identity check and card-number upsert as insert, it upserts the tenant's health record
     * for the patient and appends a disease-course medical record. It then replaces the images
     * under the "患者建档" archive record and publishes the patient. The response carries the patient
     * ID, or an error when the ID or tenant is missing or the patient cannot be reloaded.
     */
    @Override
    public ResponseData insertPatientDetail(PatientInfoDto patientInfoDto) {
        PatientEntity patient  = new PatientEntity();
        // Properties are copied from the DTO by matching names. The same DTO is later copied onto
        // the health record and the medical record.
        BeanUtils.copyProperties(patientInfoDto,patient);
        CheckCardNoCorrectnessDto dto = new CheckCardNoCorrectnessDto();
        dto.setName(patient.getName());
        dto.setCardNo(patient.getCardNo());
        CheckCardNoCorrectnessVo vo = this.checkCardNoCorrectness(dto);
        if (!"01".equals(vo.getStatusCode())) {
            ExceptionUtils.createException(logger, true, "500", vo.getMessage());
        }
        if (patient == null) {
            return ResponseData.error("必要参数缺失");
        }
        List<PatientFamilyEntity> patientFamilyList = patient.getPatientFamilyList();

        PatientEntity patientEntities = null;
        if (!Objects.isNull(patient.getCardNo())) {
            patientEntities = patientMapper.queryPatientByCardNoAndTenantId(patient.getCardNo(), patient.getTenantId());
        }
        if (Objects.isNull(patientEntities)) {
            patient.setMedicalRecordNo(generateMedicalRecordNo(patient.getTenantId(), patientMapper.queryMaxMedicalNo(patient.getTenantId())));
            patient.setNamePinyin(StringPinyinUtil.toFirstChar(patient.getName()));
            patientMapper.insert(patient);
        } else {
            patient.setId(patientEntities.getId());
            BeanUtils.copyProperties(patient, patientEntities);
            patientMapper.updateById(patientEntities);
        }
        if (!Objects.isNull(patientFamilyList)) {
            for (PatientFamilyEntity patientFamilyEntity : patientFamilyList) {
                patientFamilyEntity.setPatientId(patient.getId());
                patientFamilyEntity.setTenantId(patient.getTenantId());
                patientFamilyMapper.insert(patientFamilyEntity);
            }
        }


        log.info("更新患者健康档案-PatientId:{}", patient.getId());
        //保存(健康档案)
        if (!ObjectUtils.isEmpty(patient) && (patient.getId() != null && patient.getTenantId() != null)) {
            QueryWrapper<OutPatientHealthRecord> queryWrapper = new QueryWrapper<>();
            queryWrapper.eq("tenant_id", patient.getTenantId());
            queryWrapper.eq("patient_id", patient.getId());
            // MyBatis-Plus selectOne fails if more than one row matches, so at most one health
            // record per tenant and patient is expected.
            OutPatientHealthRecord patientHealthRecord = outPatientHealthRecordMapper.selectOne(queryWrapper);
            // A new object is filled from the DTO rather than from the stored row, so an update
            // writes the DTO's values under the stored ID.
            OutPatientHealthRecord outPatientHealthRecord = new OutPatientHealthRecord();
            BeanUtils.copyProperties(patientInfoDto, outPatientHealthRecord);
            outPatientHealthRecord.setPatientId(patient.getId());
            outPatientHealthRecord.setPatientName(patient.getName());
            outPatientHealthRecord.setPatientCardNo(patient.getCardNo());
            outPatientHealthRecord.setMedicalRecordNo(patient.getMedicalRecordNo());

            // The create and update branches fill different audit fields from the DTO's user ID
            // and user name.
            if (patientHealthRecord == null) {
                outPatientHealthRecord.setCreateId(patientInfoDto.getUserId());
                outPatientHealthRecord.setCreateTime(new Date());
                outPatientHealthRecord.setCreateName(patientInfoDto.getUserName());
                int size = outPatientHealthRecordMapper.insert(outPatientHealthRecord);
                log.info("患者新增健康档案结束-更新数量:{}-PatientId:{}", size, patient.getId());
            } else {
                outPatientHealthRecord.setId(patientHealthRecord.getId());
                outPatientHealthRecord.setUpdateId(patientInfoDto.getUserId());
                outPatientHealthRecord.setUpdateTime(new Date());
                outPatientHealthRecord.setUpdateName(patientInfoDto.getUserName());
                int size = outPatientHealthRecordMapper.updateById(outPatientHealthRecord);
                log.info("患者修改健康档案结束-更新数量:{}-PatientId:{}", size, patient.getId());
            }
            // The patient is reloaded so the medical record uses the stored card number, name and
            // record number. On the update branch these may differ from the request.
            PatientEntity patientEntity = patientMapper.queryById(patient.getId());
            if (patientEntity == null) {
                return ResponseData.error("找不到患者！");
            }

            // Every call appends a new medical record of type DISEASE_COURSE with record type "4"
            // and fixed content text; nothing here looks for an earlier one.
            OutMedicalRecord outMedicalRecord = new OutMedicalRecord();
            BeanUtils.copyProperties(patientInfoDto,outMedicalRecord);
            outMedicalRecord.setSourceHospital("");
            outMedicalRecord.setPatientId(patientEntity.getId());
            outMedicalRecord.setPatientCardNo(patientEntity.getCardNo());
            outMedicalRecord.setPatientName(patientEntity.getName());
            outMedicalRecord.setMedicalRecordNo(patientEntity.getMedicalRecordNo());
            outMedicalRecord.setCreateId(patientInfoDto.getUserId());
            outMedicalRecord.setCreateName(patientInfoDto.getUserName());
            outMedicalRecord.setStatus(OutpatientDataStatusEnum.NORMAL.getStringValue());
            outMedicalRecord.setType(OutMedicalRecordTypeEnum.DISEASE_COURSE.getValue());
            outMedicalRecord.setRecordType("4");
            outMedicalRecord.setRecordContent("小程序建档插入");
            outMedicalRecordMapper.insert(outMedicalRecord);

            // Image URLs arrive as one comma-separated string. A blank value leaves existing
            // images untouched.
            String imgUrls = patientInfoDto.getImgUrls();
            if(StringUtil.isNotBlank(imgUrls)){
                ArchivalRecordsEntity entity = new ArchivalRecordsEntity();
                entity.setPatientId(patient.getId());
                entity.setVisitingHospital("患者建档");
                entity.setTenantId(patient.getTenantId());
                // The search looks for the patient's archive record with visiting hospital "患者建档"
                // and, inside it, a file type named "其他". If several match, the last one found
                // wins.
                ResponseData<List<ArchivalRecordsVo>> responseData = archivalRecordsService.pageList(entity);
                Long checkTypeId = null;
                for(ArchivalRecordsVo datum : responseData.getData()){
                    String visitingHospital = datum.getVisitingHospital();
                    if(visitingHospital.equals("患者建档")){
                        for(ArchivalFileTypeVo fileType : datum.getFileTypes()){
                            String typeName = fileType.getTypeName();
                            if(typeName.equals("其他")){
                                checkTypeId = fileType.getId();
                            }
                        }
                    }
                }
                // When no such file type exists, the archive record is created through
                // ArchivalRecordsService.save. The file type ID is then read from the returned
                // records using the same two name filters.
                if(checkTypeId == null){
                    ResponseData<List<ArchivalRecordsVo>> save = archivalRecordsService.save(entity);
                    List<ArchivalRecordsVo> data = save.getData();
                    for (ArchivalRecordsVo datum : data) {
                        String visitingHospital = datum.getVisitingHospital();
                        if(visitingHospital.equals("患者建档")){
                            for(ArchivalFileTypeVo fileType : datum.getFileTypes()){
                                String typeName = fileType.getTypeName();
                                if(typeName.equals("其他")){
                                    Long typeId = fileType.getId();
                                    // Each comma-separated URL becomes one archival file under
                                    // that file type and tenant; "a,b" gives two files.
                                    String[] split = imgUrls.split(",");
                                    for(String imgUrl : split){
                                        ArchivalFileDto fileEntity = new ArchivalFileDto();
                                        fileEntity.setFileTypeId(typeId.intValue());
                                        fileEntity.setTenantId(patient.getTenantId());
                                        fileEntity.setUrl(imgUrl);
                                        fileEntity.setName("888");
                                        archivalFileService.save(fileEntity);
                                    }
                                }
                            }
                        }
                    }
                }else{
                    //换掉原有图片（原来没有图片时直接保存）
                    archivalFileMapper.delete(Wrappers.<ArchivalFileEntity>lambdaQuery()
                            .eq(ArchivalFileEntity::getTenantId, patient.getTenantId())
                            .eq(ArchivalFileEntity::getFileTypeId, checkTypeId));
                    // Files already stored under the found type for this tenant were deleted just
                    // above, so the listed URLs replace the previous set instead of adding to it.
                    String[] split = imgUrls.split(",");
                    for(String imgUrl : split){
                        ArchivalFileDto fileDto = new ArchivalFileDto();
                        fileDto.setFileTypeId(checkTypeId.intValue());
                        fileDto.setTenantId(patient.getTenantId());
                        fileDto.setUrl(imgUrl);
                        fileDto.setName("888");
                        archivalFileService.save(fileDto);
                    }
                }
            }
            // The patient is published exactly as in insert, after all related records have been
            // written.
            String uuid = UUIDUtils.getRandom(15,true);
            List<PatientEntity> syncList = new ArrayList<>();
            syncList.add(patient);
            String msg = JSONObject.toJSONString(syncList);
            rocketMQProducer.asyncSendCallbackTimeoutLevel(
                    patientTopic, "TAG3", msg,
                    new SendCallback() {
                        @Override
                        public void onSuccess(SendResult sendResult) {
                            logger.info("rocketMQ[发送【患者档案】异步消息]成功 \n" + sendResult);
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            logger.info("rocketMQ[发送【患者档案】异步消息]失败 \n" + throwable);
                        }
                    }, 5000, 1, uuid);

            return ResponseData.success(patient.getId());
        } else {
            return ResponseData.error("更新患者健康档案失败！患者ID和租户不能为空");
        }
    }

    /**
     * Bulk version of insert for imported rows. Each patient goes through the same card-number
     * upsert, family insert and publish, but without the identity check. A null or empty list
     * returns an error before anything is written. Each patient is sent as its own message.
     */
    @Override
    public ResponseData insertImport(List<PatientEntity> patients) {
        if (patients == null || patients.size() == 0) {
            return ResponseData.error("必要参数缺失");
        }
        for (PatientEntity patient : patients) {
            List<PatientFamilyEntity> patientFamilyList = patient.getPatientFamilyList();
            PatientEntity patientEntities = null;
            if (!Objects.isNull(patient.getCardNo())) {
                patientEntities = patientMapper.queryPatientByCardNoAndTenantId(patient.getCardNo(), patient.getTenantId());
            }
            if (Objects.isNull(patientEntities)) {
                // The tenant's maximum record number is queried again for each new patient rather
                // than once per batch.
                patient.setMedicalRecordNo(generateMedicalRecordNo(patient.getTenantId(), patientMapper.queryMaxMedicalNo(patient.getTenantId())));
                patient.setNamePinyin(StringPinyinUtil.toFirstChar(patient.getName()));
                patientMapper.insert(patient);
            } else {
                patient.setId(patientEntities.getId());
                BeanUtils.copyProperties(patient, patientEntities);
                patientMapper.updateById(patientEntities);
            }
            if (!Objects.isNull(patientFamilyList)) {
                for (PatientFamilyEntity patientFamilyEntity : patientFamilyList) {
                    patientFamilyEntity.setPatientId(patient.getId());
                    patientFamilyEntity.setTenantId(patient.getTenantId());
                    patientFamilyMapper.insert(patientFamilyEntity);
                }
            }
            String uuid = UUIDUtils.getRandom(15,true);
            List<PatientEntity> syncList = new ArrayList<>();
            syncList.add(patient);
            String msg = JSONObject.toJSONString(syncList);
            rocketMQProducer.asyncSendCallbackTimeoutLevel(
                    patientTopic, "TAG3", msg,
                    new SendCallback() {
                        @Override
                        public void onSuccess(SendResult sendResult) {
                            logger.info("rocketMQ[发送【患者档案】异步消息]成功 \n" + sendResult);
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            logger.info("rocketMQ[发送【患者档案】异步消息]失败 \n" + throwable);
                        }
                    }, 5000, 1, uuid);
        }
        return ResponseData.success();
    }

    /**
     * Inserts one family member exactly as given. Patient and tenant IDs must already be set by
     * the caller, because nothing is filled in here.
     */
    @Override
    public ResponseData insertPatientFamily(PatientFamilyEntity patientFamily) {
        if (patientFamily == null) {
            return ResponseData.error("必要参数缺失");
        }

        patientFamilyMapper.insert(patientFamily);
        return ResponseData.success();
    }

    /**
     * Builds a record number from today's date as yyMMdd followed by tenantId + 1000000 + the
     * given number. Example: tenant 3 and maximum "25" give the suffix 1000028, appended to the
     * six date digits. A null number counts as 0, a non-numeric one makes Integer.parseInt throw
     * NumberFormatException, and a null tenantId fails when unboxed in the addition.
     */
    private String generateMedicalRecordNo(Integer tenantId, String no) {

        Integer endNo;
        if (Objects.isNull(no)) {
            endNo = 0;
        } else {
            endNo = Integer.parseInt(no);
        }
        String currentDate = DateUtils.getCurrentDate("yyMMdd");
        Integer suffix = tenantId + 1000000 + endNo;
        return currentDate + suffix;
    }

    /**
     * Deletes the patient and, only when that removed a row, every family row whose patient_id
     * matches. An unknown ID returns the error and leaves family rows alone. Nothing is published
     * to the message topic here.
     */
    @Override
    public ResponseData deleteById(Integer id) {
        if (patientMapper.deleteById(id) > 0) {
            Map<String, Object> map = new HashMap<>();
            map.put("patient_id", id);
            patientFamilyMapper.deleteByMap(map);
            return ResponseData.success();
        }
        return ResponseData.error("修改失败，请检查参数！");
    }

    /**
     * Deletes a single family row and returns the error when no row had that ID.
     */
    @Override
    public ResponseData deletePatientFamilyById(Integer id) {
        if (patientFamilyMapper.deleteById(id) > 0) {
            return ResponseData.success();
        }
        return ResponseData.error("修改失败，请检查参数！");
    }

    /**
     * Updates a patient by ID after the identity check and recomputes the name initials. Only when
     * the update touched a row does it replace family members, push changes to the expert-studio
     * patient and dossier records, and publish the patient. Otherwise it returns the error, and
     * nothing after the identity check has run.
     */
    @Override
    public ResponseData updateById(PatientEntity patient) {
        CheckCardNoCorrectnessDto dto = new CheckCardNoCorrectnessDto();
        dto.setName(patient.getName());
        dto.setCardNo(patient.getCardNo());
        CheckCardNoCorrectnessVo vo = this.checkCardNoCorrectness(dto);
        if (!"01".equals(vo.getStatusCode())) {
            ExceptionUtils.createException(logger, true, "500", vo.getMessage());
        }
        patient.setNamePinyin(StringPinyinUtil.toFirstChar(patient.getName()));
        if (patientMapper.updateById(patient) > 0) {
            List<PatientFamilyEntity> patientFamilyList = patient.getPatientFamilyList();
            // A non-null list replaces all family rows: existing rows are deleted first, then each
            // member is inserted with the patient's ID, name and tenant. An empty list therefore
            // clears the family, and a null list leaves it unchanged.
            if (!Objects.isNull(patientFamilyList)) {
                patientFamilyMapper.deleteByPatientId(patient.getId());
                patientFamilyList.stream().forEach(patientFamilyEntity -> {
                    patientFamilyEntity.setPatientId(patient.getId());
                    patientFamilyEntity.setPatientName(patient.getName());
                    patientFamilyEntity.setTenantId(patient.getTenantId());
                    patientFamilyMapper.insert(patientFamilyEntity);
                });
            }

            // The expert-studio copy is updated only when a linked record exists for this patient
            // ID. The first match supplies the tenant and patient code used for the dossier
            // lookup.
            List<OutEtubePatientInfoEntity> etubePatientInfos = outEtubePatientInfoMapper.selectList(Wrappers.<OutEtubePatientInfoEntity>lambdaQuery()
                    .eq(OutEtubePatientInfoEntity::getPatientId,patient.getId()));
            if(etubePatientInfos.size() > 0){
                OutEtubePatientInfoEntity outEtubePatientInfoEntity = etubePatientInfos.get(0);
                OutEtubePatientInfoEntity patientInfo = new OutEtubePatientInfoEntity();
                patientInfo.setPatientId(patient.getId());
                patientInfo.setMobilePhone(patient.getPhone());
                patientInfo.setUserName(patient.getName());
                patientInfo.setIdCard(patient.getCardNo());
                Integer sex = null;
                // Sex codes are mapped to the studio's values: "2" becomes 0, "1" becomes 1, and
                // any other value, including null, becomes null.
                if("2".equals(patient.getSex())){
                    sex = 0;
                }else if("1".equals(patient.getSex())){
                    sex = 1;
                }
                patientInfo.setSex(sex);
                patientInfo.setAge(patient.getAge());
                patientInfo.setBirthday(patient.getBirthday());
                expertStudioService.updatePatient(patientInfo);

                OutEtubePatientDossierEntity dossier = new OutEtubePatientDossierEntity();
                dossier.setTenantId(outEtubePatientInfoEntity.getTenantId());
                dossier.setPatientCode(outEtubePatientInfoEntity.getPatientCode());
                dossier.setPatientId(outEtubePatientInfoEntity.getPatientId());
                // Dossiers are filtered by the tenant, patient code and patient ID taken from the
                // studio record, not from the request. Only the first result is updated.
                List<OutEtubePatientDossierEntity> outEtubePatientDossierEntities =
                        outEtubePatientDossierMapper.queryRequired(dossier);
                if (!outEtubePatientDossierEntities.isEmpty()) {
                    OutEtubePatientDossierEntity item = outEtubePatientDossierEntities.get(0);
                    if (item != null) {
                        // Each address prefers the main field, then falls back to the detail
                        // field, then to an empty string. For example, a blank contactsAddress
                        // with detail "Room 5" gives "Room 5".
                        String address = StringUtil.isNotBlank(patient.getContactsAddress()) ? patient.getContactsAddress() :
                                ""+(StringUtil.isNotBlank(patient.getContactsAddressDetail()) ? patient.getContactsAddressDetail() : "");
                        String workAdress = StringUtil.isNotBlank(patient.getWorkAddress()) ? patient.getWorkAddress() :
                                ""+(StringUtil.isNotBlank(patient.getWorkAddressDetail()) ? patient.getWorkAddressDetail() :"");
                        String medicalRecordNo = patient.getMedicalRecordNo();
                        String remark = patient.getRemark();

                        item.setFamilyAddress(address);
                        item.setCompanyAddress(workAdress);
                        item.setMedicalRecordNo(medicalRecordNo);
                        item.setPatientRemark(remark);
                        // The invite code is set to the dossier's own doctor code before the
                        // update is sent.
                        item.setInviteCode(item.getDoctorCode());
                        expertStudioService.updatePatientDossier(item);
                    }
                }
            }
            String uuid = UUIDUtils.getRandom(15,true);
            List<PatientEntity> syncList = new ArrayList<>();
            syncList.add(patient);
            String msg = JSONObject.toJSONString(syncList);
            rocketMQProducer.asyncSendCallbackTimeoutLevel(
                    patientTopic, "TAG3", msg,
                    new SendCallback() {
                        @Override
                        public void onSuccess(SendResult sendResult) {
                            logger.info("rocketMQ[发送【患者档案】异步消息]成功 \n" + sendResult);
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            logger.info("rocketMQ[发送【患者档案】异步消息]失败 \n" + throwable);
                        }
                    }, 5000, 1, uuid);

            return ResponseData.success();
        }

        return ResponseData.error("修改失败，请检查参数！");
    }

    @Override
    public ResponseData updatePatientFamilyById(PatientFamilyEntity patientFamily) {
        // Updates one family row by ID and returns the error when no row matched.
        if (patientFamilyMapper.updateById(patientFamily) > 0) {
            return ResponseData.success();
        }
        return ResponseData.error("修改失败，请检查参数！");
    }

    /**
     * Loads one patient with its family members and a computed age. It also joins, with commas,
     * the URLs of the images stored under the "其他" file type of the "患者建档" archive record. The
     * response is an error when no patient has the ID.
     */
    @Override
    public ResponseData<PatientEntity> queryById(Integer id) {
        PatientEntity patientEntity = patientMapper.queryById(id);
        if (Objects.isNull(patientEntity)) {
            return ResponseData.error("查询患者信息为空！");
        }
        Map<String, Object> map = new HashMap<>();
        map.put("patient_id", id);
        List<PatientFamilyEntity> patientFamilyList = patientFamilyMapper.selectByMap(map);
        patientEntity.setPatientFamilyList(patientFamilyList);
        // The stored age is replaced by one computed from the birthday or card number when either
        // yields a date; getAge describes the rules.
        Integer realAge = getAge(patientEntity.getCardNo(), patientEntity.getBirthday(), patientEntity.getAge());
        patientEntity.setAge(realAge);

        ArchivalRecordsEntity entity = new ArchivalRecordsEntity();
        entity.setPatientId(patientEntity.getId());
        entity.setVisitingHospital("患者建档");
        entity.setTenantId(patientEntity.getTenantId());
        String imgUrls = "";
        ResponseData<List<ArchivalRecordsVo>> responseData = archivalRecordsService.pageList(entity);
        Long checkTypeId = null;
        for(ArchivalRecordsVo datum : responseData.getData()){
            String visitingHospital = datum.getVisitingHospital();
            if(visitingHospital.equals("患者建档")){
                for(ArchivalFileTypeVo fileType : datum.getFileTypes()){
                    String typeName = fileType.getTypeName();
                    if(typeName.equals("其他")){
                        ArchivalFileEntity fileEntity = new ArchivalFileEntity();
                        fileEntity.setFileTypeId(fileType.getId().intValue());
                        fileEntity.setTenantId(patientEntity.getTenantId());
                        // Files are listed by file type ID and tenant, and every returned URL is
                        // appended.
                        ResponseData<List<ArchivalFileEntity>> fileResponse = archivalFileService.pageList(fileEntity);
                        for(int i = 0; i < fileResponse.getData().size(); i++){
                            ArchivalFileEntity archivalFile = fileResponse.getData().get(i);
                            String url = archivalFile.getUrl();
                            // Commas go only between URLs, so files a, b and c give "a,b,c". This
                            // matches the comma-separated form that insertPatientDetail splits.
                            // With no images, the field stays an empty string.
                            if(fileResponse.getData().size()-1 == i){
                                imgUrls = imgUrls + url;
                            }else{
                                imgUrls = imgUrls + url + ",";
                            }
                        }
                    }
                }
            }
        }
        patientEntity.setImgUrls(imgUrls);

        return ResponseData.success(patientEntity);
    }

    @Override
    public ResponseData queryPatientFamilyById(Integer id) {
        PatientFamilyEntity patientFamilyEntity = patientFamilyMapper.selectById(id);
        return ResponseData.success(patientFamilyEntity);
    }

    /**
     * Pages patients for the requesting user. The doctor record fetched through SysServiceFeign
     * decides between queryPatientByDoctor and queryPatient. Each row then gets a computed age and
     * a masked name, phone and card number. Totals come from PageHelper's page information.
     */
    @Override
    public ResponseData<PageResult<PatientEntity>> queryPatient(QueryPatientDto queryPatientDto) {
        SysDoctorDto sysDoctorDto = new SysDoctorDto();
        sysDoctorDto.setId(queryPatientDto.getUserId());
        // The Feign response must carry data, because duties is read from it without a null check.
        ResponseData<SysDoctorIdVo> sysDoctorIdVoResponseData = sysServiceFeign.doctorById(sysDoctorDto);
        SysDoctorIdVo data = sysDoctorIdVoResponseData.getData();
        List<PatientEntity> patientList = new ArrayList<>();
        String duties = data.getDuties();
        // 职务为 "0" 时按医生查询患者
        if(!StringUtil.isBlank(duties) && "0".equals(duties)){
            // PageHelper.startPage pages only the next query on this thread, so each branch calls
            // it immediately before its own mapper call.
            PageHelper.startPage(queryPatientDto.getCurrent(), queryPatientDto.getSize());
            patientList = patientMapper.queryPatientByDoctor(queryPatientDto);
        }else{
            PageHelper.startPage(queryPatientDto.getCurrent(), queryPatientDto.getSize());
            patientList = patientMapper.queryPatient(queryPatientDto);
        }
        // Age is computed before masking because getAge may parse the birth date out of the card
        // number, which masking overwrites.
        for (PatientEntity entity : patientList) {
            Integer realAge = getAge(entity.getCardNo(), entity.getBirthday(), entity.getAge());
            entity.setAge(realAge);
        }

        for (PatientEntity patient : patientList) {
            String patientName = HyposensitizationUtil.hyposensitizationForName(patient.getName());
            String phone = HyposensitizationUtil.hyposensitizationForPhone(patient.getPhone());
            String cardNo = HyposensitizationUtil.hyposensitizationForCardNo(patient.getCardNo());
            patient.setName(patientName);
            patient.setPhone(phone);
            patient.setCardNo(cardNo);
        }
        // PageInfo reads the total from the list PageHelper returned. The list was changed in
        // place, so it still carries that total.
        PageInfo<PatientEntity> pageInfo = new PageInfo<>(patientList);
        PageResult<PatientEntity> pageResult = new PageResult<>(queryPatientDto.getCurrent(), queryPatientDto.getSize());
        // The long total is converted to int through its string form, so a total above
        // Integer.MAX_VALUE would make parseInt throw.
        pageResult.setTotal(Integer.parseInt(String.valueOf(pageInfo.getTotal())));
        pageResult.setPages(pageInfo.getPages());
        pageResult.setRecords(patientList);
        pageResult.setCurrent(queryPatientDto.getCurrent());
        pageResult.setSize(queryPatientDto.getSize());

        return ResponseData.success(pageResult);
    }

    /**
     * Returns the age in whole years from a yyyy-MM-dd birthday or, when the birthday is empty,
     * from the date inside an 18-character card number. If neither yields a date, the stored age
     * is returned unchanged, possibly null. A birthday in any other format makes LocalDate.parse
     * throw DateTimeParseException.
     */
    private Integer getAge(String cardNo, String birthDay, Integer age) {

        String birthDate = "";
        if (StrUtil.isEmpty(birthDay)) {
            birthDate = getBirthDay(cardNo);
        } else {
            birthDate = birthDay;
        }
        if (StrUtil.isNotEmpty(birthDate)) {
            // The birthday must be exactly yyyy-MM-dd, with leading zeros on single-digit months
            // and days. It is compared with today's date in the server's default zone.
            LocalDate birthDateLocal = LocalDate.parse(birthDate, DateTimeFormatter.ofPattern("yyyy-MM-dd"));

            // 获取当前日期
            LocalDate currentDate = LocalDate.now();

            // 计算年龄
            Integer realAge = currentDate.getYear() - birthDateLocal.getYear();

            // 如果当前日期在出生日期之前，说明还没过生日，要减去1岁
            if (currentDate.isBefore(birthDateLocal.plusYears(realAge))) {
                // Example: someone born in autumn and checked in spring thirty calendar years
                // later. The year difference is 30, but the birth date plus 30 years is still
                // ahead, so the age becomes 29.
                realAge--;
            }

            return realAge;
        }

        return age;
    }

    /**
     * Extracts the birth date from an 18-character ID number: characters 6 to 13 are read as
     * yyyyMMdd and returned as yyyy-MM-dd. Null or any other length returns null. If those eight
     * characters are not a valid date, the parse throws DateTimeParseException.
     */
    private String getBirthDay(String cardNo) {

        if (cardNo == null || cardNo.length() != 18) {
            return null;
        }

        String birthDateString = cardNo.substring(6, 14);
        LocalDate birthDate = LocalDate.parse(birthDateString, DateTimeFormatter.BASIC_ISO_DATE);

        return birthDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
    }

    /**
     * 根据姓名 查询患者
     *
     * @param patientNameDto
     * @return
     */
    @Override
    public ResponseData queryPatientByName(PatientNameDto patientNameDto) {
        // Returns the mapper's matches unmasked and without computed ages, unlike queryPatient.
        List<PatientEntity> patientList = patientMapper.queryPatientByName(patientNameDto);
        return ResponseData.success(patientList);
    }


    /**
     * Looks up insurance details for the patient on an existing visit and saves them onto the
     * patient row. The visit is found by outpatient number and tenant; for certificate type "01"
     * the scanned identity must match the stored patient. The person query fills a
     * HsPatientInfoVo, and its insurance info and person number are written to the patient.
     * Chronic-disease visits also fetch and store the chronic list. The patient row is updated
     * whether or not the chronic query runs.
     */
    @Override
    public ResponseData<HsPatientInfoVo> queryPatientInfoByEcCode(HsPatientInfoDto hsPatientInfoDto) {

        // The visit must exist. A null admission stops the method with NullPointerException on the
        // next line.
        AdmissionEntity admission = admissionMapper.queryAdmissionByOutpatientNo(hsPatientInfoDto.getOutpatientNo(), hsPatientInfoDto.getTenantId());
        PatientEntity patientEntity = patientMapper.queryById(admission.getPatientId());

        if ("01".equals(hsPatientInfoDto.getMdtrtCertType())) {

            // A missing or empty stored card number returns an error asking for the identity to be
            // completed first.
            if (Objects.isNull(patientEntity.getCardNo()) || "".equals(patientEntity.getCardNo())) {
                return ResponseData.error("请先完善患者身份信息");
            }

            // When the scan carried no card number, the DTO takes the stored card number, type and
            // name, and the certificate type becomes "02" with the card number as certificate
            // number. The comparison below then passes, and the request is sent with the stored
            // card.
            if (Objects.isNull(hsPatientInfoDto.getCardNo())) {
                hsPatientInfoDto.setCardNo(patientEntity.getCardNo());
                hsPatientInfoDto.setCardType(patientEntity.getCardType());
                hsPatientInfoDto.setName(patientEntity.getName());
                hsPatientInfoDto.setMdtrtCertType("02");
                hsPatientInfoDto.setMdtrtCertNo(patientEntity.getCardNo());
            }

            // Card numbers are compared without regard to case and names exactly. A mismatch
            // returns an error before any insurance call.
            if (!patientEntity.getCardNo().equalsIgnoreCase(hsPatientInfoDto.getCardNo()) || !patientEntity.getName().equals(hsPatientInfoDto.getName())) {
                return ResponseData.error("身份信息不符，请重新扫码！");
            }
        }


        PatientInfoRequest patientInfoRequest = new PatientInfoRequest();

        //就诊凭证类型
        patientInfoRequest.setMdtrt_cert_type(hsPatientInfoDto.getMdtrtCertType());
        //就诊凭证编号
        patientInfoRequest.setMdtrt_cert_no(hsPatientInfoDto.getMdtrtCertNo());
        //人员姓名
        patientInfoRequest.setPsn_name(hsPatientInfoDto.getName());
        //证件号
        patientInfoRequest.setCertno(hsPatientInfoDto.getCardNo());
        patientInfoRequest.setTenantId(hsPatientInfoDto.getTenantId());
        patientInfoRequest.setCard_sn(hsPatientInfoDto.getCardSn());
        patientInfoRequest.setPsn_cert_type(hsPatientInfoDto.getCardType());
        patientInfoRequest.setOpter_type(nodeConfig.getOpterType());
        patientInfoRequest.setOpter(String.valueOf(hsPatientInfoDto.getOpter()));
        patientInfoRequest.setOpter_name(hsPatientInfoDto.getOpterName());
        patientInfoRequest.setInsuplc_admdvs(hsPatientInfoDto.getInsuplcAdmdvs());
        // Errors carry the most specific message available: a null response gives a fixed text, a
        // response without data gives its msg, and otherwise the insurance service's err_msg is
        // used.
        ResponseData<HsBaseResponse<HsPatientInfoResponse>> hsBaseResponseResponseData = hsServiceFeign.hsPatientInfo(patientInfoRequest);
        if (Objects.isNull(hsBaseResponseResponseData) || hsBaseResponseResponseData.isError()) {
            return ResponseData.error(Objects.isNull(hsBaseResponseResponseData) ? "医保人员信息查询失败"
                    : Objects.isNull(hsBaseResponseResponseData.getData()) ? hsBaseResponseResponseData.getMsg() : hsBaseResponseResponseData.getData().getErr_msg());
        }

        HsPatientInfoVo hsPatientInfoVo = new HsPatientInfoVo();
        // On success, the output and its baseinfo must be present, because they are read without
        // null checks.
        BaseinfoEntity baseinfo = hsBaseResponseResponseData.getData().getOutput().getBaseinfo();
        //个人编号
        hsPatientInfoVo.setPsnNo(baseinfo.getPsn_no());
        //个人姓名
        hsPatientInfoVo.setPsnName(baseinfo.getPsn_name());
        //年龄
        hsPatientInfoVo.setAge(baseinfo.getAge());
        //性别
        hsPatientInfoVo.setGend(baseinfo.getGend());
        //出生日期
        hsPatientInfoVo.setBrdy(baseinfo.getBrdy());
        //证件号码
        hsPatientInfoVo.setCertno(baseinfo.getCertno());
        //参保信息
        hsPatientInfoVo.setInsuinfo(hsBaseResponseResponseData.getData().getOutput().getInsuinfo());
        // The full insurance info list is stored on the patient as a JSON string, replacing any
        // earlier value.
        patientEntity.setInsuinfo(JSONObject.toJSONString(hsBaseResponseResponseData.getData().getOutput().getInsuinfo()));
        patientEntity.setPsnNo(baseinfo.getPsn_no());

        // The chronic-disease lookup runs only when the visit's medical type equals
        // MedTypeEnum.CHRONIC_IDIOPATHY.
        if (MedTypeEnum.CHRONIC_IDIOPATHY.getValue().equals(hsPatientInfoDto.getMedType())) {
            //门诊慢病
            ChronicDiseaseRequest chronicDiseaseRequest = new ChronicDiseaseRequest();
            // BeanUtils copies the properties the two request types share. The person number,
            // certificate number and certificate type "02" are then set from the insurance
            // response.
            BeanUtils.copyProperties(patientInfoRequest, chronicDiseaseRequest);
            //个人编号
            chronicDiseaseRequest.setPsn_no(hsPatientInfoVo.getPsnNo());
            chronicDiseaseRequest.setInsuplc_admdvs(hsPatientInfoDto.getInsuplcAdmdvs());
            chronicDiseaseRequest.setCertno(hsPatientInfoVo.getCertno());
            chronicDiseaseRequest.setMdtrt_cert_no(hsPatientInfoVo.getCertno());
            chronicDiseaseRequest.setCert_type("02");

            ResponseData<HsBaseResponse<List>> medicalChronicResponse = hsServiceFeign.chronicDisease(chronicDiseaseRequest);
            if (!Objects.isNull(medicalChronicResponse)
                    && medicalChronicResponse.isSuccess()
                    && !Objects.isNull(medicalChronicResponse.getData().getOutput())) {
                // The VO receives the raw list wrapped as [{"feedetail": list}], and only when the
                // list has entries.
                if (!medicalChronicResponse.getData().getOutput().isEmpty()) {
                    JSONObject feedetail = new JSONObject();
                    feedetail.put("feedetail", medicalChronicResponse.getData().getOutput());
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.add(feedetail);
                    hsPatientInfoVo.setMedicalChronicList(jsonArray);
                }

                // The output is round-tripped through JSON so each entry can be read as a
                // JSONObject. Codes and names are joined with a leading comma, so entries A and B
                // give ",A,B". An entry missing opsp_dise_code or opsp_dise_name makes toString
                // throw NullPointerException.
                List<JSONObject> jsonList = JSON.parseObject(JSONObject.toJSONString(medicalChronicResponse.getData().getOutput()), List.class);

                String chronicDiseaseCode = "";
                String chronicDisease = "";
                for (Object objson : jsonList) {
                    JSONObject jsonObject = JSON.parseObject(JSONObject.toJSONString(objson));
                    chronicDiseaseCode = chronicDiseaseCode + "," + jsonObject.get("opsp_dise_code").toString();
                    chronicDisease = chronicDisease + "," + jsonObject.get("opsp_dise_name").toString();
                }
                // Both fields are overwritten on every successful chronic lookup; an empty output
                // list stores empty strings.
                patientEntity.setChronicDiseaseCode(chronicDiseaseCode);
                patientEntity.setChronicDisease(chronicDisease);
            }
        }
        // Writes back the insurance info, person number and any chronic fields, together with
        // every other field as it was loaded.
        patientMapper.updateById(patientEntity);
        return ResponseData.success(hsPatientInfoVo);
    }

    @Override
    public ResponseData<List<PatientEntity>> queryPatientByCardNo(String cardNo, Integer tenantId) {

        // Returns every patient with this card number in the tenant, without masking.
        List<PatientEntity> patientEntityList = patientMapper.queryPatientByCardNo(cardNo, tenantId);
        return ResponseData.success(patientEntityList);
    }

    /**
     * Queries insurance and chronic-disease details for a registration without reading or writing
     * any patient row, then classifies the result. The outpatient type is NOR or CHRONIC_IDIOPATHY
     * depending on whether a chronic disease was found. The insurance type is PROV_MEDICARE when
     * the first insured entry's area equals ProvInsuplcAdmdvsEnum.JX_PROV, otherwise
     * CITY_MEDICARE. Unlike queryPatientInfoByEcCode, the chronic lookup always runs.
     */
    @Override
    public ResponseData<HsPatientInfoVo> queryRegPatientHsInfo(HsPatientInfoDto hsPatientInfoDto) {
        PatientInfoRequest patientInfoRequest = new PatientInfoRequest();

        patientInfoRequest.setMdtrt_cert_type(hsPatientInfoDto.getMdtrtCertType());                 //就诊凭证类型
        patientInfoRequest.setMdtrt_cert_no(hsPatientInfoDto.getMdtrtCertNo());                         //就诊凭证编号
        patientInfoRequest.setPsn_name(hsPatientInfoDto.getName());                                 //人员姓名
        patientInfoRequest.setCertno(hsPatientInfoDto.getCardNo());                                 //证件号
        patientInfoRequest.setTenantId(hsPatientInfoDto.getTenantId());
        patientInfoRequest.setPsn_cert_type(hsPatientInfoDto.getCardType());
        patientInfoRequest.setOpter_type(nodeConfig.getOpterType());
        patientInfoRequest.setOpter(String.valueOf(hsPatientInfoDto.getOpter()));
        patientInfoRequest.setOpter_name(hsPatientInfoDto.getOpterName());
        //统筹区为空时传 null
        patientInfoRequest.setInsuplc_admdvs(StrUtil.isBlank(hsPatientInfoDto.getInsuplcAdmdvs()) ? null : hsPatientInfoDto.getInsuplcAdmdvs());

        // Failures are reported with the same message rules as in queryPatientInfoByEcCode.
        ResponseData<HsBaseResponse<HsPatientInfoResponse>> hsBaseResponseResponseData = hsServiceFeign.hsPatientInfo(patientInfoRequest);
        if (Objects.isNull(hsBaseResponseResponseData) || hsBaseResponseResponseData.isError()) {
            return ResponseData.error(Objects.isNull(hsBaseResponseResponseData) ? "医保人员信息查询失败"
                    : Objects.isNull(hsBaseResponseResponseData.getData()) ? hsBaseResponseResponseData.getMsg() : hsBaseResponseResponseData.getData().getErr_msg());
        }

        HsPatientInfoVo hsPatientInfoVo = new HsPatientInfoVo();
        BaseinfoEntity baseinfo = hsBaseResponseResponseData.getData().getOutput().getBaseinfo();
        hsPatientInfoVo.setPsnNo(baseinfo.getPsn_no());                         //个人编号
        hsPatientInfoVo.setPsnName(baseinfo.getPsn_name());                     //个人姓名
        hsPatientInfoVo.setAge(baseinfo.getAge());                              //年龄
        hsPatientInfoVo.setGend(baseinfo.getGend());                            //性别
        hsPatientInfoVo.setBrdy(baseinfo.getBrdy());                            //出生日期
        hsPatientInfoVo.setCertno(baseinfo.getCertno());                        //证件号码
        hsPatientInfoVo.setInsuinfo(hsBaseResponseResponseData.getData().getOutput().getInsuinfo());    //参保信息
        //门诊慢病
        ChronicDiseaseRequest chronicDiseaseRequest = new ChronicDiseaseRequest();
        BeanUtils.copyProperties(patientInfoRequest, chronicDiseaseRequest);
        chronicDiseaseRequest.setPsn_no(hsPatientInfoVo.getPsnNo());
        // The copied insuplc_admdvs may be null, but this setter replaces it with the DTO's raw
        // value, whether blank or not.
        chronicDiseaseRequest.setInsuplc_admdvs(hsPatientInfoDto.getInsuplcAdmdvs());
        chronicDiseaseRequest.setCertno(hsPatientInfoVo.getCertno());
        chronicDiseaseRequest.setMdtrt_cert_no(hsPatientInfoVo.getCertno());
        chronicDiseaseRequest.setCert_type("02");

        ResponseData<HsBaseResponse<List>> medicalChronicResponse = hsServiceFeign.chronicDisease(chronicDiseaseRequest);
        if (!Objects.isNull(medicalChronicResponse)
                && medicalChronicResponse.isSuccess()
                && !Objects.isNull(medicalChronicResponse.getData().getOutput())) {
            if (!medicalChronicResponse.getData().getOutput().isEmpty()) {
                JSONObject feedetail = new JSONObject();
                feedetail.put("feedetail", medicalChronicResponse.getData().getOutput());
                JSONArray jsonArray = new JSONArray();
                jsonArray.add(feedetail);
                hsPatientInfoVo.setMedicalChronicList(jsonArray);
            }

            // Codes and names are joined with a leading comma, so one entry X gives ",X". If this
            // block does not run, the VO's chronic fields stay null.
            List<JSONObject> jsonList = JSON.parseObject(JSONObject.toJSONString(medicalChronicResponse.getData().getOutput()), List.class);
            String chronicDiseaseCode = "";
            String chronicDisease = "";
            for (Object objson : jsonList) {
                JSONObject jsonObject = JSON.parseObject(JSONObject.toJSONString(objson));
                chronicDiseaseCode = chronicDiseaseCode + "," + jsonObject.get("opsp_dise_code").toString();
                chronicDisease = chronicDisease + "," + jsonObject.get("opsp_dise_name").toString();
            }
            hsPatientInfoVo.setChronicDiseaseCode(chronicDiseaseCode);
            hsPatientInfoVo.setChronicDisease(chronicDisease);
        }

        // A null or empty chronic name means NOR. Any other text, even ",X" from a single entry,
        // means chronic.
        if(Objects.isNull(hsPatientInfoVo.getChronicDisease())
                ||"".equals(hsPatientInfoVo.getChronicDisease())){
            hsPatientInfoVo.setMedicalOutpatientType(MedTypeEnum.NOR.getValue());
        }else{
            hsPatientInfoVo.setMedicalOutpatientType(MedTypeEnum.CHRONIC_IDIOPATHY.getValue());
        }
        List<Insuinfo> insuinfo = hsBaseResponseResponseData.getData().getOutput().getInsuinfo();

        // Only the first insurance entry decides. An empty insuinfo list makes get(0) throw
        // IndexOutOfBoundsException, and a null list throws NullPointerException.
        if(ProvInsuplcAdmdvsEnum.JX_PROV.getValue().equals(insuinfo.get(0).getInsuplc_admdvs())){
            //省医保
            hsPatientInfoVo.setMedicalType(MedicalInsuranceTypeEnum.PROV_MEDICARE.getValue());
        }else{
            //市医保
            hsPatientInfoVo.setMedicalType(MedicalInsuranceTypeEnum.CITY_MEDICARE.getValue());
        }
        return ResponseData.success(hsPatientInfoVo);
    }

    /**
     * 首次交费患者列表
     * @param dto
     * @return
     */
    @Override
    public ResponseData<PageInfo<FirstPaymentDto>> queryFirstPayment(FirstPaymentDto dto) {
        // PageHelper pages the ID query that runs next, not firstPayment. That page of IDs is
        // passed in the DTO to load full rows, and the totals are taken from the ID page. The page
        // size therefore limits IDs rather than result rows.
        PageHelper.startPage(dto.getCurrent(), dto.getSize());
        List<String> ids = patientMapper.firstPaymentPrescriptionNo(dto);

        dto.setPatientIds(ids);
        List<FirstPaymentDto> firstPaymentDtos = patientMapper.firstPayment(dto);

        firstPaymentDtos.forEach(item->{
            String chronicDisease = item.getChronicDisease();
            if (StringUtil.isNotBlank(chronicDisease)) {
                // Chronic names are deduplicated through a HashSet, which does not keep input
                // order. substring(2, length - 1) drops the first two characters of the set's
                // printed form and its closing bracket; for example, "[, A, B]" becomes "A, B".
                // The separator becomes ", ".
                String[] split = chronicDisease.split(",");
                HashSet<String> strings = new HashSet<>(Arrays.asList(split));
                item.setChronicDisease(strings.toString().substring(2,strings.toString().length()-1));
            }
            // Masking runs after deduplication and applies to every row on the page.
            String patientName = HyposensitizationUtil.hyposensitizationForName(item.getName());
            String phone = HyposensitizationUtil.hyposensitizationForPhone(item.getPhone());
            String cardNo = HyposensitizationUtil.hyposensitizationForCardNo(item.getCardNo());
            item.setName(patientName);
            item.setPhone(phone);
            item.setCardNo(cardNo);
        });
        // This PageInfo is built from the ID list, which carries PageHelper's total and page
        // count. The row list is not paged, so its own counts are replaced with these.
        PageInfo<String> info = new PageInfo<>(ids);
        PageInfo<FirstPaymentDto> firstPaymentDtoPageInfo = new PageInfo<>(firstPaymentDtos);
        firstPaymentDtoPageInfo.setTotal(info.getTotal());
        firstPaymentDtoPageInfo.setPages(info.getPages());
        firstPaymentDtoPageInfo.setPageSize(info.getPageSize());
        return ResponseData.success(firstPaymentDtoPageInfo);
    }

    /**
     * 首次交费患者列表导出数据
     * @param dto
     * @return
     */
    @Override
    public ResponseData<PageInfo<FirstPaymentDto>> queryFirstPaymentExport(FirstPaymentDto dto) {
        // Here PageHelper pages firstPaymentExport itself. Rows are returned unmasked, and chronic
        // names are deduplicated the same way as in queryFirstPayment.
        PageHelper.startPage(dto.getCurrent(), dto.getSize());
        List<FirstPaymentDto> firstPaymentDtos = patientMapper.firstPaymentExport(dto);
        firstPaymentDtos.forEach(item->{
            String chronicDisease = item.getChronicDisease();
            if (StringUtil.isNotBlank(chronicDisease)) {
                String[] split = chronicDisease.split(",");
                HashSet<String> strings = new HashSet<>(Arrays.asList(split));
                item.setChronicDisease(strings.toString().substring(2,strings.toString().length()-1));
            }
        });
        PageInfo<FirstPaymentDto> firstPaymentDtoPageInfo = new PageInfo<>(firstPaymentDtos);

        return ResponseData.success(firstPaymentDtoPageInfo);
    }

    /**
     * 根据患者信息查询对应医保结算信息
     * @param patient
     * @return
     */
    @Override
    public ResponseData<PageInfo<HsSettlementInfoNewEntity>> HsSettlementInfoByPatient(PatientEntity patient) {
        // The page number and size default to 1 and 10 when absent. A settlement matches only when
        // tenant, certificate number and person name all equal the patient's values.
        Integer current = patient.getCurrent();
        Integer size = patient.getSize();
        current = current != null ? current : 1;
        size = size != null ? size : 10;
        PageHelper.startPage(current, size);
        List<HsSettlementInfoNewEntity> hsSettlementInfoEntities = outHsSettlementInfoNewMapper.selectList(Wrappers.<HsSettlementInfoNewEntity>lambdaQuery()
                .eq(HsSettlementInfoNewEntity::getTenantId,patient.getTenantId())
                .eq(HsSettlementInfoNewEntity::getCertno,patient.getCardNo())
                .eq(HsSettlementInfoNewEntity::getPsnName,patient.getName()));
        PageInfo<HsSettlementInfoNewEntity> hsSettlementInfoEntityPageInfo = new PageInfo<>(hsSettlementInfoEntities);
        return ResponseData.success(hsSettlementInfoEntityPageInfo);
    }
}
