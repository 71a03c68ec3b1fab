/*
 * Serves one visit's outpatient medical record, keyed by tenant and outpatient number, along with
 * a patient's disease-course entries and visit history. Most entry points resolve the admission
 * through admission(). getOrCreateRecord() then either loads the outpatient-type record or inserts
 * one seeded from that admission, so even read endpoints can write a row on first call. Updates
 * merge only non-null content fields through copyContent, stamp the operator with touch, persist
 * with updateById, and then pass diagnoses to saveDiagnosis. generateMedicalRecord splits free
 * text on known section titles and then follows the same update path.
 */
package com.eltavel.outpatient.web.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.eltavel.outpatient.api.dto.medicalRecord.AddDiseaseCourseRecordsDto;
import com.eltavel.outpatient.api.dto.medicalRecord.CheckDrugTypeDto;
import com.eltavel.outpatient.api.dto.medicalRecord.GenerateMedicalRecordsDto;
import com.eltavel.outpatient.api.dto.medicalRecord.InvalidCourseOfIllnessDto;
import com.eltavel.outpatient.api.dto.medicalRecord.OutpatientInfomationDto;
import com.eltavel.outpatient.api.dto.medicalRecord.QueryDiseaseCourserecordsDto;
import com.eltavel.outpatient.api.dto.medicalRecord.QueryPatientHealthRecordDto;
import com.eltavel.outpatient.api.dto.medicalRecord.QueryPatientMedicalDto;
import com.eltavel.outpatient.api.dto.medicalRecord.UpdateOutpatientInfomationDto;
import com.eltavel.outpatient.api.dto.medicalRecord.UpdateOutpatientMedicalRecords;
import com.eltavel.outpatient.api.dto.medicalRecord.UpdateSourceHospitalDto;
import com.eltavel.outpatient.api.enums.OutMedicalRecordTypeEnum;
import com.eltavel.outpatient.api.enums.OutpatientDataStatusEnum;
import com.eltavel.outpatient.api.enums.PrescriptionStatusEnum;
import com.eltavel.outpatient.api.exception.BusinessException;
import com.eltavel.outpatient.api.model.admission.AdmissionEntity;
import com.eltavel.outpatient.api.model.medicalRecord.OutMedicalRecord;
import com.eltavel.outpatient.api.model.medicalRecord.OutMedicalRecordDiagnosis;
import com.eltavel.outpatient.api.model.patient.PatientEntity;
import com.eltavel.outpatient.api.model.prescription.OutPrescription;
import com.eltavel.outpatient.api.model.prescription.OutPrescriptionDrug;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.util.StringUtil;
import com.eltavel.outpatient.api.vo.medicalRecord.CheckDrugTypeVo;
import com.eltavel.outpatient.api.vo.medicalRecord.QueryDiagnosisRecordsVo;
import com.eltavel.outpatient.api.vo.medicalRecord.QueryDiagnosisTreatmentRecordsVo;
import com.eltavel.outpatient.api.vo.medicalRecord.QueryDiseaseCourserecordsVo;
import com.eltavel.outpatient.api.vo.medicalRecord.QueryHistoricalDiagnosisVo;
import com.eltavel.outpatient.api.vo.medicalRecord.QueryOutpatientInfomationVo;
import com.eltavel.outpatient.api.vo.medicalRecord.QueryOutpatientMedicalRecordsVo;
import com.eltavel.outpatient.api.vo.medicalRecord.QueryOutpatientPrintingDataVo;
import com.eltavel.outpatient.api.vo.prescription.QueryVisitInformationVo;
import com.eltavel.outpatient.data.repository.AdmissionMapper;
import com.eltavel.outpatient.data.repository.OutMedicalRecordDiagnosisMapper;
import com.eltavel.outpatient.data.repository.OutMedicalRecordMapper;
import com.eltavel.outpatient.data.repository.OutPrescriptionDrugMapper;
import com.eltavel.outpatient.data.repository.OutPrescriptionMapper;
import com.eltavel.outpatient.data.repository.PatientMapper;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.service.OutMedicalRecordDiagnosisService;
import com.eltavel.outpatient.web.service.OutMedicalRecordService;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * @Description: 门诊病历（门诊基础信息、门诊病历、病程记录、诊疗记录）
 */
@Service
public class OutMedicalRecordServiceImpl implements OutMedicalRecordService {

    private static final Logger log = LoggerFactory.getLogger(OutMedicalRecordServiceImpl.class);

    /** 执行药品类型 */
    private static final String EXECUTE_DRUG_TYPE = "4";

    /** 病程作废状态 */
    private static final String STATUS_INVALID = "0";

    /** 病历文字的分段标题 → 门诊病历字段 */
    private static final Map<String, String> SECTIONS = new LinkedHashMap<>();

    static {
        // Keys are the titles recognised in free text, and values are the keys
        // generateMedicalRecord reads back from its sections map. Adding a title here extends
        // SECTION_TITLE automatically, but the new field is only written if generateMedicalRecord
        // also reads that key. The diagnosis key goes to saveDiagnosis instead of the record
        // content.
        SECTIONS.put("主诉", "chiefComplaint");
        SECTIONS.put("现病史", "presentIllness");
        SECTIONS.put("既往史", "pastHistory");
        SECTIONS.put("过敏史", "allergyHistory");
        SECTIONS.put("体格检查", "physicalExamination");
        SECTIONS.put("辅助检查", "auxiliaryExamination");
        SECTIONS.put("诊断", "diagnosis");
        SECTIONS.put("处理意见", "handlingOpinion");
        SECTIONS.put("医嘱", "medicalAdvice");
    }

    /**
     * Captures a title in group 1 when it is followed by optional whitespace and an ASCII or
     * full-width colon, so a title word without a colon inside a sentence is not a section
     * boundary. The titles are joined without escaping, so they must stay free of regex
     * metacharacters.
     */
    private static final Pattern SECTION_TITLE = Pattern.compile("(" + String.join("|", SECTIONS.keySet()) + ")\\s*[:：]");

    @Resource
    private OutMedicalRecordMapper outMedicalRecordMapper;

    @Resource
    private AdmissionMapper admissionMapper;

    @Resource
    private PatientMapper patientMapper;

    @Resource
    private OutPrescriptionMapper outPrescriptionMapper;

    @Resource
    private OutPrescriptionDrugMapper outPrescriptionDrugMapper;

    @Resource
    private OutMedicalRecordDiagnosisService outMedicalRecordDiagnosisService;

    @Resource
    private OutMedicalRecordDiagnosisMapper outMedicalRecordDiagnosisMapper;

    /**
     * Used here only for requireAdmission, through admission().
     */
    @Resource
    private OrderFeeItems orderFeeItems;

    /**
     * Supplies the current tenant for queryOutpatientMedicalByOutpatientNo, the one entry point
     * that receives no tenant in its arguments.
     */
    @Resource
    private CommonRequest commonRequest;

    @Override
    public void updateSourceHospital(UpdateSourceHospitalDto dto) {
        // Creates the record first if the visit has none, so the source hospital can be set before
        // any other content exists. The value is written as given, including null or blank, unlike
        // updateOutpatientInformation, which ignores a blank one.
        OutMedicalRecord record = getOrCreateRecord(dto.getTenantId(), dto.getOutpatientNo(), dto.getOperatorId(), dto.getOperatorName());
        record.setSourceHospital(dto.getSourceHospital());
        touch(record, dto.getOperatorId(), dto.getOperatorName());
        outMedicalRecordMapper.updateById(record);
    }

    @Override
    public CheckDrugTypeVo checkDrugType(CheckDrugTypeDto dto) {
        // Plain lookup: unlike the other entry points it neither validates the outpatient number
        // nor creates a record, so a missing record just leaves the source hospital null.
        OutMedicalRecord record = findRecord(dto.getTenantId(), dto.getOutpatientNo());
        CheckDrugTypeVo vo = new CheckDrugTypeVo();
        // True only when the supplied drug type codes contain EXECUTE_DRUG_TYPE; a null list
        // counts as containing none.
        vo.setHasExecuteDrug(dto.getDrugTypes() != null && dto.getDrugTypes().contains(EXECUTE_DRUG_TYPE));
        vo.setSourceHospital(record == null ? null : record.getSourceHospital());
        // A source hospital is demanded only for that drug type and only while none is stored. For
        // example, types ["1","4"] with a blank stored hospital give true, while ["1"] gives false
        // whatever is stored.
        vo.setNeedSourceHospital(vo.getHasExecuteDrug() && StringUtil.isBlank(vo.getSourceHospital()));
        return vo;
    }

    @Override
    public ResponseData<QueryOutpatientInfomationVo> queryOutpatientInformation(OutpatientInfomationDto dto) {
        // The admission is fetched once and reused both to seed a missing record and to fill visit
        // fields such as phone and visit time in the response.
        AdmissionEntity admission = admission(dto.getTenantId(), dto.getOutpatientNo());
        OutMedicalRecord record = getOrCreateRecord(admission, dto.getOperatorId(), dto.getOperatorName());
        return ResponseData.success(information(record, admission));
    }

    @Override
    public ResponseData<QueryOutpatientInfomationVo> updateOutpatientInformation(UpdateOutpatientInfomationDto dto) {
        AdmissionEntity admission = admission(dto.getTenantId(), dto.getOutpatientNo());
        OutMedicalRecord record = getOrCreateRecord(admission, dto.getOperatorId(), dto.getOperatorName());
        // Each field is overwritten only when supplied: ids when non-null, names and source
        // hospital when not blank. A partial request therefore leaves the other fields untouched,
        // and a blank value can never clear one.
        if (dto.getDeptId() != null) {
            record.setDeptId(dto.getDeptId());
        }
        if (StringUtil.isNotBlank(dto.getDeptName())) {
            record.setDeptName(dto.getDeptName());
        }
        if (dto.getDoctorId() != null) {
            record.setDoctorId(dto.getDoctorId());
        }
        if (StringUtil.isNotBlank(dto.getDoctorName())) {
            record.setDoctorName(dto.getDoctorName());
        }
        if (StringUtil.isNotBlank(dto.getSourceHospital())) {
            record.setSourceHospital(dto.getSourceHospital());
        }
        touch(record, dto.getOperatorId(), dto.getOperatorName());
        outMedicalRecordMapper.updateById(record);
        return ResponseData.success(information(record, admission));
    }

    @Override
    public ResponseData<QueryOutpatientMedicalRecordsVo> queryOutpatientMedicalRecords(OutpatientInfomationDto dto) {
        // Reading can insert a record on first access, because getOrCreateRecord is used rather
        // than findRecord.
        OutMedicalRecord record = getOrCreateRecord(dto.getTenantId(), dto.getOutpatientNo(), dto.getOperatorId(), dto.getOperatorName());
        return ResponseData.success(medicalRecord(record));
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public ResponseData updateOutpatientMedicalRecords(UpdateOutpatientMedicalRecords dto) {
        // The transaction makes a record created here, the content update and the diagnosis save
        // roll back together if saveDiagnosis throws, for example on a blank diagnosis name or a
        // record without a patient.
        OutMedicalRecord record = getOrCreateRecord(dto.getTenantId(), dto.getOutpatientNo(), dto.getOperatorId(), dto.getOperatorName());
        OutMedicalRecord content = new OutMedicalRecord();
        // Copying into a fresh entity lets copyContent pick out only the content fields the
        // request set. Other properties that BeanUtils copies from the DTO, such as ids or tenant,
        // never reach the stored record.
        BeanUtils.copyProperties(dto, content);
        copyContent(content, record);
        touch(record, dto.getOperatorId(), dto.getOperatorName());
        outMedicalRecordMapper.updateById(record);
        // Diagnoses are saved after the record row is updated. A null or empty list leaves
        // existing diagnoses as they are, because saveDiagnosis returns early.
        saveDiagnosis(record, dto.getDiagnosisList());
        log.info("门诊病历更新-门诊号:{}", record.getOutpatientNo());
        return ResponseData.success("门诊病历保存成功");
    }

    @Override
    public ResponseData<QueryDiagnosisRecordsVo> queryDiagnosisTreatmentRecords(QueryPatientMedicalDto dto) {
        // Page number defaults to 1 and page size to 10 when omitted.
        int current = dto.getCurrent() == null ? 1 : dto.getCurrent();
        int size = dto.getSize() == null ? 10 : dto.getSize();
        // PageHelper pages only the next query run on this thread, so startPage must stay directly
        // before the admission select. The lookups made later in treatmentRecord run unpaged.
        PageHelper.startPage(current, size);
        // Newest visits come first, with id as a tie-breaker so visits sharing a visit time keep a
        // stable order across pages.
        List<AdmissionEntity> admissions = admissionMapper.selectList(Wrappers.<AdmissionEntity>lambdaQuery()
                .eq(AdmissionEntity::getTenantId, dto.getTenantId())
                .eq(AdmissionEntity::getPatientId, dto.getPatientId())
                .orderByDesc(AdmissionEntity::getVisitTime).orderByDesc(AdmissionEntity::getId));
        // PageInfo reads the total that PageHelper attached to the returned list, so it must wrap
        // that same list.
        PageInfo<AdmissionEntity> pageInfo = new PageInfo<>(admissions);
        QueryDiagnosisRecordsVo vo = new QueryDiagnosisRecordsVo();
        vo.setPatientId(dto.getPatientId());
        vo.setTotal((int) pageInfo.getTotal());
        vo.setCurrent(current);
        vo.setSize(size);
        // Each admission on the page costs two more queries in treatmentRecord (record lookup and
        // diagnosis text), so the page size bounds this work.
        vo.setRecords(admissions.stream().map(this::treatmentRecord).collect(Collectors.toList()));
        return ResponseData.success(vo);
    }

    @Override
    public ResponseData<List<QueryHistoricalDiagnosisVo>> queryHistoricalDiagnosis(QueryPatientHealthRecordDto dto) {
        return ResponseData.success(outMedicalRecordDiagnosisService.queryHistoricalDiagnosis(dto.getTenantId(), dto.getPatientId(), dto.getDiagnosticType()));
    }

    @Override
    public ResponseData<List<QueryDiseaseCourserecordsVo>> queryDiseaseCourserecords(QueryDiseaseCourserecordsDto dto) {
        // Matches by patient rather than outpatient number, so disease-course entries from every
        // visit appear, newest first. Only rows whose status equals the NORMAL string value are
        // returned.
        List<OutMedicalRecord> records = outMedicalRecordMapper.selectList(Wrappers.<OutMedicalRecord>lambdaQuery()
                .eq(OutMedicalRecord::getTenantId, dto.getTenantId())
                .eq(OutMedicalRecord::getPatientId, dto.getPatientId())
                .eq(OutMedicalRecord::getType, OutMedicalRecordTypeEnum.DISEASE_COURSE.getValue())
                .eq(OutMedicalRecord::getStatus, OutpatientDataStatusEnum.NORMAL.getStringValue())
                .orderByDesc(OutMedicalRecord::getCreateTime).orderByDesc(OutMedicalRecord::getId));
        return ResponseData.success(records.stream().map(r -> {
            QueryDiseaseCourserecordsVo vo = new QueryDiseaseCourserecordsVo();
            BeanUtils.copyProperties(r, vo);
            return vo;
        }).collect(Collectors.toList()));
    }

    @Override
    public ResponseData<String> addDiseaseCourseRecords(AddDiseaseCourseRecordsDto dto) {
        // The patient must exist, and if it carries a tenant id, that id must equal the request's.
        // A patient with no tenant id is accepted for any tenant.
        PatientEntity patient = patientMapper.selectById(dto.getPatientId());
        if (patient == null || (patient.getTenantId() != null && !patient.getTenantId().equals(dto.getTenantId()))) {
            throw new BusinessException("患者不存在！");
        }
        // Disease-course entries are rows in the same table as the outpatient record, told apart
        // by type. Patient details are copied from the patient entity, and the outpatient number
        // is stored without being checked against an admission.
        OutMedicalRecord record = new OutMedicalRecord();
        record.setTenantId(dto.getTenantId());
        record.setOutpatientNo(dto.getOutpatientNo());
        record.setPatientId(patient.getId());
        record.setPatientName(patient.getName());
        record.setPatientCardNo(patient.getCardNo());
        record.setMedicalRecordNo(patient.getMedicalRecordNo());
        record.setType(OutMedicalRecordTypeEnum.DISEASE_COURSE.getValue());
        record.setRecordType(dto.getRecordType());
        record.setRecordContent(dto.getRecordContent());
        record.setStatus(OutpatientDataStatusEnum.NORMAL.getStringValue());
        record.setCreateId(dto.getOperatorId());
        record.setCreateName(dto.getOperatorName());
        record.setCreateTime(new Date());
        outMedicalRecordMapper.insert(record);
        // Returns the generated id as text; this relies on insert filling the id back into the
        // entity.
        return ResponseData.success(String.valueOf(record.getId()));
    }

    @Override
    public ResponseData<Boolean> invalidCourseOfIllness(InvalidCourseOfIllnessDto dto) {
        if (dto.getId() == null) {
            throw new BusinessException("病程记录ID不能为空！");
        }
        // Restricting to the caller's tenant and to the disease-course type means an
        // outpatient-record id, or another tenant's id, is reported as not found.
        OutMedicalRecord record = outMedicalRecordMapper.selectOne(Wrappers.<OutMedicalRecord>lambdaQuery()
                .eq(OutMedicalRecord::getId, dto.getId())
                .eq(OutMedicalRecord::getTenantId, dto.getTenantId())
                .eq(OutMedicalRecord::getType, OutMedicalRecordTypeEnum.DISEASE_COURSE.getValue()));
        if (record == null) {
            throw new BusinessException("病程记录不存在！");
        }
        // Voiding twice is rejected rather than reported as success.
        if (STATUS_INVALID.equals(record.getStatus())) {
            throw new BusinessException("病程记录已作废！");
        }
        // The row is kept and only its status changes.
        record.setStatus(STATUS_INVALID);
        touch(record, dto.getOperatorId(), dto.getOperatorName());
        // Reports true only when exactly one row was updated.
        return ResponseData.success(outMedicalRecordMapper.updateById(record) == 1);
    }

    @Override
    public ResponseData<QueryVisitInformationVo> queryVisitInformation(OutpatientInfomationDto dto) {
        // Builds the response from the admission and patient alone and, unlike
        // queryOutpatientInformation, never creates a medical record.
        AdmissionEntity admission = admission(dto.getTenantId(), dto.getOutpatientNo());
        // The patient is loaded only to supply sex and age; without a patient id both come from
        // the admission's card number alone.
        PatientEntity patient = admission.getPatientId() == null ? null : patientMapper.selectById(admission.getPatientId());
        QueryVisitInformationVo vo = new QueryVisitInformationVo();
        vo.setOutpatientNo(admission.getOutpatientNo());
        vo.setPatientId(admission.getPatientId());
        vo.setPatientName(admission.getPatientName());
        vo.setPhone(admission.getPhone());
        vo.setMedicalRecordNo(admission.getMedicalRecordNo());
        vo.setDeptName(admission.getDeptName());
        vo.setDoctorName(admission.getDoctorName());
        vo.setVisitTime(admission.getVisitTime());
        vo.setPatientSex(sex(patient, admission.getPatientCardNo()));
        vo.setPatientAge(age(patient, admission.getPatientCardNo()));
        vo.setDiagnosis(outMedicalRecordDiagnosisMapper.diagnosisText(dto.getTenantId(), admission.getOutpatientNo()));
        return ResponseData.success(vo);
    }

    @Override
    public ResponseData<QueryOutpatientPrintingDataVo> queryOutpatientPrintingData(OutpatientInfomationDto dto) {
        AdmissionEntity admission = admission(dto.getTenantId(), dto.getOutpatientNo());
        // Printing also creates the record if it is missing, so the printout always carries a
        // record id.
        OutMedicalRecord record = getOrCreateRecord(admission, dto.getOperatorId(), dto.getOperatorName());
        QueryOutpatientPrintingDataVo vo = new QueryOutpatientPrintingDataVo();
        vo.setInformation(information(record, admission));
        vo.setMedicalRecord(medicalRecord(record));
        // Only prescriptions in normal or filed status contribute, and their numbers drive the
        // drug query.
        List<String> prescriptionNos = outPrescriptionMapper.selectList(Wrappers.<OutPrescription>lambdaQuery()
                        .eq(OutPrescription::getTenantId, dto.getTenantId())
                        .eq(OutPrescription::getOutpatientNo, dto.getOutpatientNo())
                        .in(OutPrescription::getPrescriptionStatus, PrescriptionStatusEnum.STATUS_NORMAL.getValue(), PrescriptionStatusEnum.STATUS_FILE.getValue()))
                .stream().map(OutPrescription::getPrescriptionNo).collect(Collectors.toList());
        // When no prescription qualifies, the drug query is skipped and an empty list is returned.
        // Otherwise normal-status drugs of those prescriptions are listed in id order.
        vo.setDrugList(prescriptionNos.isEmpty() ? Collections.emptyList()
                : outPrescriptionDrugMapper.selectList(Wrappers.<OutPrescriptionDrug>lambdaQuery()
                .eq(OutPrescriptionDrug::getTenantId, dto.getTenantId())
                .in(OutPrescriptionDrug::getPrescriptionNo, prescriptionNos)
                .eq(OutPrescriptionDrug::getStatus, OutpatientDataStatusEnum.NORMAL.getValue())
                .orderByAsc(OutPrescriptionDrug::getId)));
        return ResponseData.success(vo);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public ResponseData generateMedicalRecord(GenerateMedicalRecordsDto dto) {
        // Each title match closes the previous section, whose value is the trimmed text between
        // the end of the last title and the start of this one. For example, "主诉: cough 2 days 诊断:
        // cold; fever" gives chiefComplaint "cough 2 days" and diagnosis "cold; fever".
        Map<String, String> sections = new LinkedHashMap<>();
        Matcher matcher = SECTION_TITLE.matcher(dto.getContent());
        String field = null;
        int from = 0;
        while (matcher.find()) {
            // Nothing is stored before the first title is seen, so any text ahead of it is
            // discarded.
            if (field != null) {
                sections.put(field, dto.getContent().substring(from, matcher.start()).trim());
            }
            // A repeated title maps to the same field, and its later text replaces the earlier
            // value in the map.
            field = SECTIONS.get(matcher.group(1));
            from = matcher.end();
        }
        // If no title followed by a colon is found, the request is rejected before any record is
        // created or changed.
        if (field == null) {
            throw new BusinessException("未识别到病历信息！");
        }
        // Closes the last section, which runs to the end of the text.
        sections.put(field, dto.getContent().substring(from).trim());

        OutMedicalRecord record = getOrCreateRecord(dto.getTenantId(), dto.getOutpatientNo(), dto.getOperatorId(), dto.getOperatorName());
        // Only sections found in the text are non-null, so copyContent keeps every field whose
        // title was absent. A title followed by nothing yields an empty string after trim, and
        // that does overwrite the stored field.
        OutMedicalRecord content = new OutMedicalRecord();
        content.setChiefComplaint(sections.get("chiefComplaint"));
        content.setPresentIllness(sections.get("presentIllness"));
        content.setPastHistory(sections.get("pastHistory"));
        content.setAllergyHistory(sections.get("allergyHistory"));
        content.setPhysicalExamination(sections.get("physicalExamination"));
        content.setAuxiliaryExamination(sections.get("auxiliaryExamination"));
        content.setHandlingOpinion(sections.get("handlingOpinion"));
        content.setMedicalAdvice(sections.get("medicalAdvice"));
        copyContent(content, record);
        touch(record, dto.getOperatorId(), dto.getOperatorName());
        outMedicalRecordMapper.updateById(record);
        // A missing or blank diagnosis section leaves stored diagnoses alone. Otherwise the text
        // is split on ASCII and full-width commas, the enumeration comma, ASCII and full-width
        // semicolons and newlines, and blank pieces are dropped. For example, "cold, ;fever"
        // yields two diagnoses, cold and fever.
        if (StringUtil.isNotBlank(sections.get("diagnosis"))) {
            List<OutMedicalRecordDiagnosis> diagnosisList = Arrays.stream(sections.get("diagnosis").split("[,，、;；\\n]"))
                    .map(String::trim).filter(StringUtil::isNotBlank).map(name -> {
                        OutMedicalRecordDiagnosis diagnosis = new OutMedicalRecordDiagnosis();
                        diagnosis.setDiagnosis(name);
                        // Every diagnosis parsed from text gets diagnostic type 2.
                        diagnosis.setDiagnosticType(2);
                        return diagnosis;
                    }).collect(Collectors.toList());
            saveDiagnosis(record, diagnosisList);
        }
        // Returns the merged record with diagnoses read back from storage, so fields not mentioned
        // in the text appear with their stored values.
        return ResponseData.success(medicalRecord(record));
    }

    @Override
    public ResponseData<QueryDiagnosisTreatmentRecordsVo> queryOutpatientMedicalByOutpatientNo(String outpatientNo) {
        if (StringUtil.isBlank(outpatientNo)) {
            throw new BusinessException("门诊号不能为空！");
        }
        // LIMIT 1 takes a single row if several admissions share the number within the tenant.
        AdmissionEntity admission = admissionMapper.selectOne(Wrappers.<AdmissionEntity>lambdaQuery()
                .eq(AdmissionEntity::getTenantId, commonRequest.getTenant())
                .eq(AdmissionEntity::getOutpatientNo, outpatientNo).last("LIMIT 1"));
        if (admission == null) {
            throw new BusinessException("未查询到对应门诊挂号记录！");
        }
        // No record is created here; if none exists, treatmentRecord fills the response from the
        // admission alone.
        return ResponseData.success(treatmentRecord(admission));
    }

    // ------------------------------------------------------------------ 内部

    private AdmissionEntity admission(Integer tenantId, String outpatientNo) {
        // Every path through getOrCreateRecord passes here, so a blank number is rejected before
        // any query runs.
        if (StringUtil.isBlank(outpatientNo)) {
            throw new BusinessException("门诊号不能为空！");
        }
        return orderFeeItems.requireAdmission(tenantId, outpatientNo);
    }

    private OutMedicalRecord findRecord(Integer tenantId, String outpatientNo) {
        // Only outpatient-type rows match, so disease-course rows that share the outpatient number
        // are never returned. A null tenant drops the tenant condition, and LIMIT 1 picks one row
        // if several exist.
        LambdaQueryWrapper<OutMedicalRecord> query = Wrappers.<OutMedicalRecord>lambdaQuery()
                .eq(tenantId != null, OutMedicalRecord::getTenantId, tenantId)
                .eq(OutMedicalRecord::getOutpatientNo, outpatientNo)
                .eq(OutMedicalRecord::getType, OutMedicalRecordTypeEnum.OUTPATIENT.getValue())
                .last("LIMIT 1");
        return outMedicalRecordMapper.selectOne(query);
    }

    /**
     * 门诊号的门诊病历；尚无时按挂号信息新增
     */
    private OutMedicalRecord getOrCreateRecord(Integer tenantId, String outpatientNo, Integer operatorId, String operatorName) {
        return getOrCreateRecord(admission(tenantId, outpatientNo), operatorId, operatorName);
    }

    /**
     * Tenant and outpatient number are read from the admission, not from the request, so a created
     * record always matches the admission that seeded it.
     */
    private OutMedicalRecord getOrCreateRecord(AdmissionEntity admission, Integer operatorId, String operatorName) {
        Integer tenantId = admission.getTenantId();
        String outpatientNo = admission.getOutpatientNo();
        OutMedicalRecord record = findRecord(tenantId, outpatientNo);
        if (record != null) {
            return record;
        }
        // Patient, department and doctor are seeded from the admission, and the content fields
        // stay null until an update writes them.
        record = new OutMedicalRecord();
        record.setTenantId(tenantId);
        record.setOutpatientNo(outpatientNo);
        record.setPatientId(admission.getPatientId());
        record.setPatientName(admission.getPatientName());
        record.setPatientCardNo(admission.getPatientCardNo());
        record.setMedicalRecordNo(admission.getMedicalRecordNo());
        record.setDeptId(admission.getDeptId());
        record.setDeptName(admission.getDeptName());
        record.setDoctorId(admission.getDoctorId());
        record.setDoctorName(admission.getDoctorName());
        record.setType(OutMedicalRecordTypeEnum.OUTPATIENT.getValue());
        record.setStatus(OutpatientDataStatusEnum.NORMAL.getStringValue());
        record.setCreateId(operatorId);
        record.setCreateName(operatorName);
        record.setCreateTime(new Date());
        outMedicalRecordMapper.insert(record);
        log.info("按挂号信息新增门诊病历-门诊号:{}", outpatientNo);
        return record;
    }

    /**
     * Sets the update audit fields in memory only; callers must still call updateById for them to
     * be stored.
     */
    private static void touch(OutMedicalRecord record, Integer operatorId, String operatorName) {
        record.setUpdateId(operatorId);
        record.setUpdateName(operatorName);
        record.setUpdateTime(new Date());
    }

    /** 病历内容：不为空的字段写入 */
    private static void copyContent(OutMedicalRecord from, OutMedicalRecord to) {
        // A null field keeps the stored value, while an empty string replaces it. Diagnosis and
        // source hospital are not handled here; they go through saveDiagnosis and the
        // source-hospital update paths.
        if (from.getChiefComplaint() != null) {
            to.setChiefComplaint(from.getChiefComplaint());
        }
        if (from.getPresentIllness() != null) {
            to.setPresentIllness(from.getPresentIllness());
        }
        if (from.getPastHistory() != null) {
            to.setPastHistory(from.getPastHistory());
        }
        if (from.getAllergyHistory() != null) {
            to.setAllergyHistory(from.getAllergyHistory());
        }
        if (from.getPhysicalExamination() != null) {
            to.setPhysicalExamination(from.getPhysicalExamination());
        }
        if (from.getAuxiliaryExamination() != null) {
            to.setAuxiliaryExamination(from.getAuxiliaryExamination());
        }
        if (from.getHandlingOpinion() != null) {
            to.setHandlingOpinion(from.getHandlingOpinion());
        }
        if (from.getMedicalAdvice() != null) {
            to.setMedicalAdvice(from.getMedicalAdvice());
        }
    }

    private void saveDiagnosis(OutMedicalRecord record, List<OutMedicalRecordDiagnosis> diagnosisList) {
        // A null or empty list is a no-op, so existing diagnoses are kept rather than cleared.
        if (diagnosisList == null || diagnosisList.isEmpty()) {
            return;
        }
        // Checked only when there is something to save, so a record seeded from an admission
        // without a patient can still hold content but no diagnoses.
        if (record.getPatientId() == null) {
            throw new BusinessException("挂号记录无患者，不能保存诊断！");
        }
        for (OutMedicalRecordDiagnosis diagnosis : diagnosisList) {
            // A single blank name rejects the whole list before anything is written. In a
            // transactional caller this also rolls back the record update made earlier.
            if (StringUtil.isBlank(diagnosis.getDiagnosis())) {
                throw new BusinessException("诊断名称不能为空！");
            }
            // Ids are cleared and owner fields are overwritten from the record, so each diagnosis
            // is tied to this visit whatever id, tenant or patient the caller sent.
            diagnosis.setId(null);
            diagnosis.setTenantId(record.getTenantId());
            diagnosis.setPatientId(record.getPatientId());
            diagnosis.setOutpatientNo(record.getOutpatientNo());
        }
        outMedicalRecordDiagnosisService.updateMedicalRecordDiagnosis(record.getTenantId(), record.getPatientId(), record.getOutpatientNo(), diagnosisList);
    }

    private QueryOutpatientInfomationVo information(OutMedicalRecord record, AdmissionEntity admission) {
        PatientEntity patient = record.getPatientId() == null ? null : patientMapper.selectById(record.getPatientId());
        QueryOutpatientInfomationVo vo = new QueryOutpatientInfomationVo();
        vo.setMedicalRecordId(record.getId());
        vo.setOutpatientNo(record.getOutpatientNo());
        vo.setPatientId(record.getPatientId());
        vo.setPatientName(record.getPatientName());
        vo.setPatientCardNo(record.getPatientCardNo());
        vo.setMedicalRecordNo(record.getMedicalRecordNo());
        vo.setDeptId(record.getDeptId());
        vo.setDeptName(record.getDeptName());
        vo.setDoctorId(record.getDoctorId());
        vo.setDoctorName(record.getDoctorName());
        vo.setSourceHospital(record.getSourceHospital());
        // Phone prefers the patient's own non-blank phone and falls back to the admission's.
        vo.setPhone(patient != null && StringUtil.isNotBlank(patient.getPhone()) ? patient.getPhone() : admission.getPhone());
        vo.setOutpatientTypeName(admission.getOutpatientTypeName());
        vo.setVisitTime(admission.getVisitTime());
        // Sex and age use the record's card number whenever the patient has no usable value of its
        // own.
        vo.setPatientSex(sex(patient, record.getPatientCardNo()));
        vo.setPatientAge(age(patient, record.getPatientCardNo()));
        return vo;
    }

    private QueryOutpatientMedicalRecordsVo medicalRecord(OutMedicalRecord record) {
        QueryOutpatientMedicalRecordsVo vo = new QueryOutpatientMedicalRecordsVo();
        BeanUtils.copyProperties(record, vo);
        // Diagnoses are read again by outpatient number rather than taken from any request, so the
        // response shows what is stored.
        vo.setDiagnosisList(outMedicalRecordDiagnosisService.queryMedicalRecordDiagnosisByOutpatientNo(record.getTenantId(), record.getOutpatientNo()));
        return vo;
    }

    private QueryDiagnosisTreatmentRecordsVo treatmentRecord(AdmissionEntity admission) {
        QueryDiagnosisTreatmentRecordsVo vo = new QueryDiagnosisTreatmentRecordsVo();
        // A missing record is allowed; the response is then built from the admission alone.
        OutMedicalRecord record = findRecord(admission.getTenantId(), admission.getOutpatientNo());
        if (record != null) {
            // Record properties are copied first, so the admission values set below override any
            // property of the same name.
            BeanUtils.copyProperties(record, vo);
        }
        vo.setOutpatientNo(admission.getOutpatientNo());
        vo.setPatientId(admission.getPatientId());
        vo.setPatientName(admission.getPatientName());
        vo.setVisitTime(admission.getVisitTime());
        // Department and doctor prefer the record's edited values and fall back to the admission
        // when the record is missing or the field is null.
        vo.setDeptName(record != null && record.getDeptName() != null ? record.getDeptName() : admission.getDeptName());
        vo.setDoctorName(record != null && record.getDoctorName() != null ? record.getDoctorName() : admission.getDoctorName());
        vo.setOutpatientTypeName(admission.getOutpatientTypeName());
        vo.setDiagnosis(outMedicalRecordDiagnosisMapper.diagnosisText(admission.getTenantId(), admission.getOutpatientNo()));
        return vo;
    }

    private static String sex(PatientEntity patient, String cardNo) {
        // The patient's non-blank sex wins. Otherwise the sex code derived from the card number by
        // StringUtil.getBirAgeSex is used, and a blank code becomes null.
        if (patient != null && StringUtil.isNotBlank(patient.getSex())) {
            return patient.getSex();
        }
        String sexCode = StringUtil.getBirAgeSex(cardNo).get("sexCode");
        return StringUtil.isBlank(sexCode) ? null : sexCode;
    }

    private static Integer age(PatientEntity patient, String cardNo) {
        // Precedence is the reverse of sex: an age derived from the card number wins, and the
        // patient's stored age is used only when none can be derived.
        String age = StringUtil.getBirAgeSex(cardNo).get("age");
        if (StringUtil.isNotBlank(age)) {
            return Integer.valueOf(age);
        }
        return patient == null ? null : patient.getAge();
    }
}
