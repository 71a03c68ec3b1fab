/*
 * Connects the outpatient system to the expert studio platform: it refers patients (回流), edits
 * their info and dossiers, and uploads tags, family-bed records and lab indicators. Referral
 * results are kept locally in the OutEtube patient info and dossier tables. Each platform call
 * goes through post, which sends JSON to studioUrl plus a path and unwraps the nested body, and
 * then through answer, which turns code "200" into success and anything else into an error. Batch
 * jobs pick patients from local dossiers that carry a patient code and a studio code. A patient
 * must therefore be referred through pushStudioPatient, whose saveLocal stores both codes, before
 * anything else can be pushed for them.
 */
package com.eltavel.outpatient.web.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.eltavel.outpatient.api.dto.DataInput;
import com.eltavel.outpatient.api.dto.Group;
import com.eltavel.outpatient.api.dto.Indicator;
import com.eltavel.outpatient.api.dto.RequestDto;
import com.eltavel.outpatient.api.enums.OutpatientDataStatusEnum;
import com.eltavel.outpatient.api.enums.PrescriptionStatusEnum;
import com.eltavel.outpatient.api.model.OutEtubePatientDossierEntity;
import com.eltavel.outpatient.api.model.OutEtubePatientInfoEntity;
import com.eltavel.outpatient.api.model.OutEtubeStudioDoctorEntity;
import com.eltavel.outpatient.api.model.OutExpertStudioRecordEntity;
import com.eltavel.outpatient.api.model.admission.AdmissionEntity;
import com.eltavel.outpatient.api.model.lisResult.OutLisResultDetailEntity;
import com.eltavel.outpatient.api.model.lisResult.OutLisResultEntity;
import com.eltavel.outpatient.api.model.medicalRecord.OutMedicalRecordDiagnosis;
import com.eltavel.outpatient.api.model.patient.PatientEntity;
import com.eltavel.outpatient.api.model.prescription.OutPrescription;
import com.eltavel.outpatient.api.model.prescription.OutPrescriptionDrug;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.util.RestTemplateUtils;
import com.eltavel.outpatient.api.util.StringUtil;
import com.eltavel.outpatient.data.repository.AdmissionMapper;
import com.eltavel.outpatient.data.repository.OutEtubePatientDossierMapper;
import com.eltavel.outpatient.data.repository.OutEtubePatientInfoMapper;
import com.eltavel.outpatient.data.repository.OutEtubeStudioDoctorMapper;
import com.eltavel.outpatient.data.repository.OutLisResultDetailMapper;
import com.eltavel.outpatient.data.repository.OutLisResultMapper;
import com.eltavel.outpatient.data.repository.OutMedicalRecordDiagnosisMapper;
import com.eltavel.outpatient.data.repository.OutPrescriptionDrugMapper;
import com.eltavel.outpatient.data.repository.OutPrescriptionMapper;
import com.eltavel.outpatient.data.repository.PatientMapper;
import com.eltavel.outpatient.web.constant.ExpertStudioConstant;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.service.ExpertStudioService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 专家工作室（E+ 平台）：患者回流、档案、标签与指标上传，接口路径见 {@link ExpertStudioConstant}
 */
@Service
public class ExpertStudioServiceImpl implements ExpertStudioService {

    private static final Logger log = LoggerFactory.getLogger(ExpertStudioServiceImpl.class);

    /**
     * Source types that pushTag accepts; the same string is sent on as sourceType to the tag
     * endpoint.
     */
    private static final String PATIENT_ONLINE_TAG = "PATIENT_ONLINE_TAG";
    private static final String OPERATION_TAG = "OPERATION_TAG";
    /**
     * Source type that pushTagInfo sends with drug-name tags.
     */
    private static final String DRUG_TAG = "DRUG_TAG";
    /**
     * Matched with LIKE against the admission's outpatient type name, so any type name that
     * contains this text counts as a family bed visit.
     */
    private static final String FAMILY_BED = "家庭病床";

    /** 专家工作室平台地址 */
    @Value("${expert-studio.url}")
    private String studioUrl;

    /**
     * Supplies the current tenant when a request carries none.
     */
    @Autowired
    private CommonRequest commonRequest;
    @Resource
    private PatientMapper patientMapper;
    @Resource
    private OutEtubePatientInfoMapper outEtubePatientInfoMapper;
    @Resource
    private OutEtubePatientDossierMapper outEtubePatientDossierMapper;
    @Resource
    private OutEtubeStudioDoctorMapper outEtubeStudioDoctorMapper;
    @Resource
    private OutLisResultMapper outLisResultMapper;
    @Resource
    private OutLisResultDetailMapper outLisResultDetailMapper;
    @Resource
    private OutMedicalRecordDiagnosisMapper outMedicalRecordDiagnosisMapper;
    @Resource
    private OutPrescriptionMapper outPrescriptionMapper;
    @Resource
    private OutPrescriptionDrugMapper outPrescriptionDrugMapper;
    @Resource
    private AdmissionMapper admissionMapper;

    /**
     * 批量上传近一个自然年的检验指标：租户下已回流患者的检验结果按工作室指标字典匹配后上传
     */
    @Override
    public ResponseData batchPush(Integer orgId) {
        // The window starts at the same moment one year back, so only results tested at or after
        // that instant are read.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -1);
        // SimpleDateFormat is not thread-safe, so each call builds its own instance.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Indicator lists are fetched once per studio code and reused, because studioIndicators
        // makes one platform call per group.
        Map<String, List<JSONObject>> indicatorCache = new HashMap<>();
        int patients = 0;
        int uploads = 0;
        // orgId serves as the tenant filter; null takes dossiers from every tenant.
        for (OutEtubePatientDossierEntity dossier : studioPatients(orgId, null)) {
            List<OutLisResultEntity> results = outLisResultMapper.selectList(Wrappers.<OutLisResultEntity>lambdaQuery()
                    .eq(OutLisResultEntity::getPatientId, dossier.getPatientId())
                    .ge(OutLisResultEntity::getTestTime, calendar.getTime())
                    .orderByAsc(OutLisResultEntity::getTestTime));
            // Patients with no results in the window are neither counted nor sent.
            if (results.isEmpty()) {
                continue;
            }
            // patients counts patients with at least one result in the window, even when none of
            // their results matches an indicator.
            patients++;
            List<JSONObject> indicators = indicatorCache.computeIfAbsent(dossier.getStudioCode(), this::studioIndicators);
            for (OutLisResultEntity result : results) {
                List<OutLisResultDetailEntity> details = outLisResultDetailMapper.selectList(Wrappers.<OutLisResultDetailEntity>lambdaQuery()
                        .eq(OutLisResultDetailEntity::getLisResultId, result.getId()));
                // A missing test time falls back to now, so the groups still get an upload time.
                String uploadTime = result.getTestTime() == null ? format.format(new Date()) : format.format(result.getTestTime());
                List<Group> groups = matchGroups(indicators, details, uploadTime);
                // A result that matches no indicator is skipped without a platform call.
                if (groups.isEmpty()) {
                    continue;
                }
                RequestDto dto = toRequest(dossier);
                // The uploader is the dossier's doctor code, not the caller.
                dto.setCreateBy(dossier.getDoctorCode());
                dto.setGroupList(groups);
                // One upload is made per lab result, and uploads counts only the accepted ones.
                // For example, a patient with three results, one matching nothing and two
                // accepted, gives patients 1 and uploads 2.
                if (insertPatientIndicatorUpload(dto).isSuccess()) {
                    uploads++;
                }
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("patients", patients);
        data.put("uploads", uploads);
        return ResponseData.success(data);
    }

    /**
     * 慢病风险预测：取各工作室的患者及其标签，带标签（慢病、诊断、用药）的患者列为风险患者
     */
    @Override
    public ResponseData test(RequestDto requestDto) {
        // Lists every studio; an error from that call is returned as it is.
        JSONObject studiosRsp = post(ExpertStudioConstant.QUERY_STUDIO_INFO_LIST, new JSONObject());
        ResponseData studios = answer(studiosRsp);
        if (studios.isError()) {
            return studios;
        }
        List<Map<String, Object>> risks = new ArrayList<>();
        for (Object item : toArray(studios.getData())) {
            String studioCode = ((JSONObject) item).getString("studioCode");
            // A non-blank studio code in the request limits the scan to that studio; otherwise
            // every studio is scanned.
            if (StringUtil.isNotBlank(requestDto.getStudioCode()) && !requestDto.getStudioCode().equals(studioCode)) {
                continue;
            }
            // studioPatientRecords pages through all of the studio's patients, 200 at a time.
            for (Object record : studioPatientRecords(studioCode)) {
                JSONObject patient = (JSONObject) record;
                JSONArray tags = patient.getJSONArray("tags");
                // Any patient with a non-empty tags array is listed as a risk, whatever those tags
                // are; patients without tags are left out.
                if (tags == null || tags.isEmpty()) {
                    continue;
                }
                Map<String, Object> risk = new LinkedHashMap<>();
                risk.put("studioCode", studioCode);
                risk.put("patientCode", patient.getString("patientCode"));
                risk.put("userName", patient.getString("userName"));
                // The platform's tags array is passed on unchanged.
                risk.put("riskTags", tags);
                risks.add(risk);
            }
        }
        return ResponseData.success(risks);
    }

    /**
     * 药剂标签上传：已回流患者的正常处方中的药品名称
     */
    @Override
    public ResponseData pushTagInfo(RequestDto requestDto) {
        // A tenant in the request is used first; otherwise the current tenant comes from
        // commonRequest.
        Integer tenantId = requestDto.getTenantId() != null ? requestDto.getTenantId() : commonRequest.getTenant();
        int pushed = 0;
        for (OutEtubePatientDossierEntity dossier : studioPatients(tenantId, requestDto.getStudioCode())) {
            // Only prescriptions in normal status count, and null prescription numbers are dropped
            // so that the IN list below holds only real numbers.
            List<String> prescriptionNos = outPrescriptionMapper.selectList(Wrappers.<OutPrescription>lambdaQuery()
                    .eq(OutPrescription::getPatientId, dossier.getPatientId())
                    .eq(OutPrescription::getPrescriptionStatus, PrescriptionStatusEnum.STATUS_NORMAL.getValue()))
                    .stream().map(OutPrescription::getPrescriptionNo).filter(Objects::nonNull).collect(Collectors.toList());
            // A patient with no such prescriptions is skipped before the IN query is built.
            if (prescriptionNos.isEmpty()) {
                continue;
            }
            // The LinkedHashSet drops drug names repeated across prescriptions and keeps
            // first-seen order; a drug on two prescriptions is sent once.
            Set<String> drugs = outPrescriptionDrugMapper.selectList(Wrappers.<OutPrescriptionDrug>lambdaQuery()
                    .in(OutPrescriptionDrug::getPrescriptionNo, prescriptionNos)
                    .eq(OutPrescriptionDrug::getStatus, OutpatientDataStatusEnum.NORMAL.getValue()))
                    .stream().map(OutPrescriptionDrug::getDrugName).filter(StringUtil::isNotBlank)
                    .collect(Collectors.toCollection(LinkedHashSet::new));
            // pushed counts patients whose tags were accepted; a patient with no drug names gets
            // false and is not counted.
            if (pushTagNames(DRUG_TAG, dossier, drugs, requestDto.getCreateBy())) {
                pushed++;
            }
        }
        return ResponseData.success(pushed);
    }

    /**
     * 社区家庭病床患者上传：已回流患者中挂家庭病床号别的就诊
     */
    @Override
    public ResponseData pushTagNetwork(RequestDto requestDto) {
        Integer tenantId = requestDto.getTenantId() != null ? requestDto.getTenantId() : commonRequest.getTenant();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        int pushed = 0;
        for (OutEtubePatientDossierEntity dossier : studioPatients(tenantId, requestDto.getStudioCode())) {
            // Each matching admission is sent on its own, oldest visit first.
            List<AdmissionEntity> admissions = admissionMapper.selectList(Wrappers.<AdmissionEntity>lambdaQuery()
                    .eq(AdmissionEntity::getPatientId, dossier.getPatientId())
                    .like(AdmissionEntity::getOutpatientTypeName, FAMILY_BED)
                    .orderByAsc(AdmissionEntity::getVisitTime));
            for (AdmissionEntity admission : admissions) {
                JSONObject body = new JSONObject();
                body.put("studioCode", dossier.getStudioCode());
                body.put("patientCode", dossier.getPatientCode());
                body.put("networkName", "社区家庭病床");
                body.put("outpatientNo", admission.getOutpatientNo());
                // Only the date part of the visit time is sent; a missing visit time sends null.
                body.put("startDate", admission.getVisitTime() == null ? null : format.format(admission.getVisitTime()));
                // createBy is the dossier's doctor code every time; the request's createBy is not
                // used here.
                body.put("createBy", dossier.getDoctorCode());
                // pushed counts admissions, not patients: a patient with two family bed visits
                // adds 2.
                if (answer(post(ExpertStudioConstant.INSET_TAG_NETWORK, body)).isSuccess()) {
                    pushed++;
                }
            }
        }
        return ResponseData.success(pushed);
    }

    /**
     * 回流记录验证推送：本租户已回流的患者在平台上查不到时重新回流
     */
    @Override
    public ResponseData pushRecord() {
        // The tenant comes only from commonRequest; a null tenant checks the info rows of every
        // tenant.
        Integer tenantId = commonRequest.getTenant();
        int checked = 0;
        int pushed = 0;
        for (OutEtubePatientInfoEntity info : localPatients(tenantId)) {
            checked++;
            // Patients the platform still finds are left alone; any error, a failed call included,
            // leads to a new push.
            if (remotePatient(info.getPatientCode()).isSuccess()) {
                continue;
            }
            // The newest dossier by id supplies the invite code, doctor code and medical record
            // number for the new push.
            OutEtubePatientDossierEntity dossier = outEtubePatientDossierMapper.selectList(Wrappers.<OutEtubePatientDossierEntity>lambdaQuery()
                    .eq(OutEtubePatientDossierEntity::getPatientId, info.getPatientId())
                    .eq(tenantId != null, OutEtubePatientDossierEntity::getTenantId, tenantId)
                    .orderByDesc(OutEtubePatientDossierEntity::getId))
                    .stream().findFirst().orElse(null);
            // Without a local dossier the patient is only counted as checked and is not pushed.
            if (dossier == null) {
                continue;
            }
            // The local id, tenant and old patient code are removed, so only patient fields are
            // sent; the code in the reply then replaces the stored one through saveLocal.
            JSONObject body = (JSONObject) JSON.toJSON(info);
            body.remove("id");
            body.remove("tenantId");
            body.remove("patientCode");
            body.put("inviteCode", dossier.getInviteCode());
            body.put("doctorCode", dossier.getDoctorCode());
            body.put("medicalRecordNo", dossier.getMedicalRecordNo());
            ResponseData rsp = answer(post(ExpertStudioConstant.INSERT_STUDIO, body));
            if (rsp.isSuccess()) {
                // saveLocal updates the info row for this tenant and patient, and the dossier for
                // the studio in the reply, or inserts them when absent.
                saveLocal(info.getTenantId(), info.getPatientId(), info, dossier, (JSONObject) rsp.getData());
                pushed++;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("checked", checked);
        data.put("pushed", pushed);
        return ResponseData.success(data);
    }

    /**
     * 回流记录验证审核：本租户已回流的患者与平台上的基本信息逐项比对，列出不一致的记录
     */
    @Override
    public ResponseData checkRecord() {
        Integer tenantId = commonRequest.getTenant();
        List<Map<String, Object>> problems = new ArrayList<>();
        for (OutEtubePatientInfoEntity info : localPatients(tenantId)) {
            ResponseData rsp = remotePatient(info.getPatientCode());
            String reason = null;
            // Any error, a failed call included, is reported as the patient missing from the
            // platform.
            if (rsp.isError()) {
                reason = "平台无此患者";
            } else {
                OutEtubePatientInfoEntity remote = (OutEtubePatientInfoEntity) rsp.getData();
                List<String> diff = new ArrayList<>();
                // Objects.equals treats two nulls as equal and a null against a value as a
                // mismatch.
                if (!Objects.equals(info.getUserName(), remote.getUserName())) {
                    diff.add("姓名");
                }
                if (!Objects.equals(info.getMobilePhone(), remote.getMobilePhone())) {
                    diff.add("手机号");
                }
                if (!Objects.equals(info.getIdCard(), remote.getIdCard())) {
                    diff.add("身份证号");
                }
                if (!diff.isEmpty()) {
                    // Mismatched fields are joined with 、; for example, differing name and phone
                    // give 姓名、手机号不一致.
                    reason = String.join("、", diff) + "不一致";
                }
            }
            // Only patients with a reason are listed; patients that match are left out.
            if (reason != null) {
                Map<String, Object> problem = new LinkedHashMap<>();
                problem.put("patientId", info.getPatientId());
                problem.put("patientCode", info.getPatientCode());
                problem.put("reason", reason);
                problems.add(problem);
            }
        }
        return ResponseData.success(problems);
    }

    /**
     * 患者信息回流：按医生的邀请码把患者建到医生的工作室，记下平台返回的患者编码与工作室
     */
    @Override
    public ResponseData pushStudioPatient(OutExpertStudioRecordEntity entity) {
        PatientEntity patient = patientMapper.selectById(entity.getPatientId());
        // A tenant in the request must equal the patient's tenant; a null request tenant skips
        // that check.
        if (patient == null || (entity.getTenantId() != null && !entity.getTenantId().equals(patient.getTenantId()))) {
            return ResponseData.error("患者不存在");
        }
        // The caller's doctor id is matched against the studio doctor's user id within the
        // patient's tenant, and the first match is used; a null doctor id fails as not published.
        OutEtubeStudioDoctorEntity doctor = entity.getDoctorId() == null ? null
                : outEtubeStudioDoctorMapper.selectList(Wrappers.<OutEtubeStudioDoctorEntity>lambdaQuery()
                .eq(OutEtubeStudioDoctorEntity::getTenantId, patient.getTenantId())
                .eq(OutEtubeStudioDoctorEntity::getUserId, entity.getDoctorId()))
                .stream().findFirst().orElse(null);
        if (doctor == null) {
            return ResponseData.error("医生未发布到专家工作室");
        }
        OutEtubePatientInfoEntity info = new OutEtubePatientInfoEntity();
        info.setUserName(patient.getName());
        info.setMobilePhone(patient.getPhone());
        info.setIdCard(patient.getCardNo());
        // toStudioSex maps "1" to 1 and "2" to 0; any other value sends null.
        info.setSex(toStudioSex(patient.getSex()));
        info.setAge(patient.getAge());
        info.setBirthday(patient.getBirthday());
        OutEtubePatientDossierEntity dossier = new OutEtubePatientDossierEntity();
        dossier.setDoctorCode(doctor.getDoctorCode());
        dossier.setInviteCode(doctor.getInviteCode());
        dossier.setMedicalRecordNo(patient.getMedicalRecordNo());
        // The contact address is preferred as the family address; a blank one falls back to the
        // patient's address.
        dossier.setFamilyAddress(StringUtil.isNotBlank(patient.getContactsAddress()) ? patient.getContactsAddress() : patient.getAddress());
        dossier.setCompanyAddress(patient.getWorkAddress());
        dossier.setPatientRemark(patient.getRemark());

        JSONObject body = (JSONObject) JSON.toJSON(info);
        // Dossier fields are merged into the same flat body, and a dossier key with the same name
        // as an info key overwrites it.
        body.putAll((JSONObject) JSON.toJSON(dossier));
        // The hospital code comes from the studio doctor record.
        body.put("hospitalCode", doctor.getHospitalCode());
        ResponseData rsp = answer(post(ExpertStudioConstant.INSERT_STUDIO, body));
        if (rsp.isError()) {
            return rsp;
        }
        // saveLocal reads patientCode and studioCode from this reply data.
        JSONObject data = (JSONObject) rsp.getData();
        // Local rows are written only after the platform accepts the patient.
        saveLocal(patient.getTenantId(), patient.getId(), info, dossier, data);
        return ResponseData.success(data);
    }

    /**
     * 多个患者回流：逐个回流，答成功数与失败明细
     */
    @Override
    public ResponseData pushStudioPatients(OutExpertStudioRecordEntity entity) {
        int success = 0;
        List<Map<String, Object>> failList = new ArrayList<>();
        // Each patient is pushed alone with the shared tenant and doctor, so one failure does not
        // stop the rest; five ids with one unknown patient give success 4 and one failList entry.
        for (Integer patientId : entity.getPatientIds()) {
            OutExpertStudioRecordEntity one = new OutExpertStudioRecordEntity();
            one.setTenantId(entity.getTenantId());
            one.setDoctorId(entity.getDoctorId());
            one.setPatientId(patientId);
            ResponseData rsp = pushStudioPatient(one);
            if (rsp.isSuccess()) {
                success++;
            } else {
                Map<String, Object> fail = new LinkedHashMap<>();
                fail.put("patientId", patientId);
                // msg is either the platform's message or the error text from pushStudioPatient.
                fail.put("msg", rsp.getMsg());
                failList.add(fail);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("success", success);
        data.put("failList", failList);
        return ResponseData.success(data);
    }

    /**
     * 按患者系统编码查询平台上的患者基本信息
     */
    @Override
    public ResponseData queryPatient(OutEtubePatientInfoEntity studioPatientEntity) {
        ResponseData rsp = remotePatient(studioPatientEntity.getPatientCode());
        if (rsp.isError()) {
            return rsp;
        }
        OutEtubePatientInfoEntity remote = (OutEtubePatientInfoEntity) rsp.getData();
        // The local referral row is matched by patient code, and by tenant when one is given; the
        // first match wins.
        OutEtubePatientInfoEntity local = outEtubePatientInfoMapper.selectList(Wrappers.<OutEtubePatientInfoEntity>lambdaQuery()
                .eq(OutEtubePatientInfoEntity::getPatientCode, studioPatientEntity.getPatientCode())
                .eq(studioPatientEntity.getTenantId() != null, OutEtubePatientInfoEntity::getTenantId, studioPatientEntity.getTenantId()))
                .stream().findFirst().orElse(null);
        // Local keys are laid over the platform data. With no local row, id and patientId stay
        // null and the request's tenant is used.
        remote.setId(local == null ? null : local.getId());
        remote.setTenantId(local == null ? studioPatientEntity.getTenantId() : local.getTenantId());
        remote.setPatientId(local == null ? null : local.getPatientId());
        return ResponseData.success(remote);
    }

    /** 平台上的患者基本信息（不含本地回流记录的 id、租户、患者 id） */
    private ResponseData remotePatient(String patientCode) {
        JSONObject body = new JSONObject();
        body.put("patientCode", patientCode);
        ResponseData rsp = answer(post(ExpertStudioConstant.QUERY_PATIENT, body));
        // Success data is converted to OutEtubePatientInfoEntity, so callers can cast getData() to
        // that type.
        return rsp.isError() ? rsp : ResponseData.success(((JSONObject) rsp.getData()).toJavaObject(OutEtubePatientInfoEntity.class));
    }

    /**
     * 修改平台上的患者基本信息（无患者编码时按患者 id 取本地回流记录的编码），成功后同步本地记录
     */
    @Override
    public ResponseData updatePatient(OutEtubePatientInfoEntity studioPatientEntity) {
        String patientCode = studioPatientEntity.getPatientCode();
        // Without a code, the first local row for the patient id that has a code supplies it, from
        // any tenant.
        if (StringUtil.isBlank(patientCode) && studioPatientEntity.getPatientId() != null) {
            patientCode = outEtubePatientInfoMapper.selectList(Wrappers.<OutEtubePatientInfoEntity>lambdaQuery()
                    .eq(OutEtubePatientInfoEntity::getPatientId, studioPatientEntity.getPatientId())
                    .isNotNull(OutEtubePatientInfoEntity::getPatientCode))
                    .stream().map(OutEtubePatientInfoEntity::getPatientCode).findFirst().orElse(null);
        }
        // A patient never referred has no code and is rejected before any platform call.
        if (StringUtil.isBlank(patientCode)) {
            return ResponseData.error("患者未回流到专家工作室");
        }
        // The whole entity is sent minus its local-only keys, so any other field the caller set
        // reaches the platform.
        JSONObject body = (JSONObject) JSON.toJSON(studioPatientEntity);
        body.remove("id");
        body.remove("tenantId");
        body.remove("patientId");
        body.put("patientCode", patientCode);
        ResponseData rsp = answer(post(ExpertStudioConstant.UPDATE_PATIENT, body));
        if (rsp.isError()) {
            return rsp;
        }
        // The update entity holds only the six synced fields; MyBatis-Plus skips null properties
        // by default, so fields left unset keep their stored values.
        OutEtubePatientInfoEntity update = new OutEtubePatientInfoEntity();
        update.setUserName(studioPatientEntity.getUserName());
        update.setMobilePhone(studioPatientEntity.getMobilePhone());
        update.setIdCard(studioPatientEntity.getIdCard());
        update.setSex(studioPatientEntity.getSex());
        update.setAge(studioPatientEntity.getAge());
        update.setBirthday(studioPatientEntity.getBirthday());
        // Every local row with this code is updated, limited to the tenant when one is given.
        outEtubePatientInfoMapper.update(update, Wrappers.<OutEtubePatientInfoEntity>lambdaUpdate()
                .eq(OutEtubePatientInfoEntity::getPatientCode, patientCode)
                .eq(studioPatientEntity.getTenantId() != null, OutEtubePatientInfoEntity::getTenantId, studioPatientEntity.getTenantId()));
        // Returns the platform's answer, not the local update count.
        return rsp;
    }

    /**
     * Fetches one patient's dossier in a studio from the platform and passes the answer through
     * unchanged.
     */
    @Override
    public ResponseData queryPatientDossier(OutEtubePatientDossierEntity studioPatientDossierEntity) {
        JSONObject body = new JSONObject();
        body.put("patientCode", studioPatientDossierEntity.getPatientCode());
        body.put("studioCode", studioPatientDossierEntity.getStudioCode());
        return answer(post(ExpertStudioConstant.QUERY_PATIENT_DOSSIER, body));
    }

    /**
     * 修改平台上的患者档案，成功后同步本地档案
     */
    @Override
    public ResponseData updatePatientDossier(OutEtubePatientDossierEntity studioPatientDossierEntity) {
        // Both codes are required because they identify the dossier both on the platform and
        // locally.
        if (StringUtil.isBlank(studioPatientDossierEntity.getPatientCode()) || StringUtil.isBlank(studioPatientDossierEntity.getStudioCode())) {
            return ResponseData.error("参数为空");
        }
        JSONObject body = (JSONObject) JSON.toJSON(studioPatientDossierEntity);
        body.remove("id");
        body.remove("tenantId");
        body.remove("patientId");
        ResponseData rsp = answer(post(ExpertStudioConstant.UPDATE_PATIENT_DOSSIER, body));
        if (rsp.isError()) {
            return rsp;
        }
        // Only these six dossier fields are synced locally; null ones keep their stored values.
        OutEtubePatientDossierEntity update = new OutEtubePatientDossierEntity();
        update.setDoctorCode(studioPatientDossierEntity.getDoctorCode());
        update.setInviteCode(studioPatientDossierEntity.getInviteCode());
        update.setMedicalRecordNo(studioPatientDossierEntity.getMedicalRecordNo());
        update.setFamilyAddress(studioPatientDossierEntity.getFamilyAddress());
        update.setCompanyAddress(studioPatientDossierEntity.getCompanyAddress());
        update.setPatientRemark(studioPatientDossierEntity.getPatientRemark());
        // The local dossier is matched by patient code and studio code, plus tenant when one is
        // given.
        outEtubePatientDossierMapper.update(update, Wrappers.<OutEtubePatientDossierEntity>lambdaUpdate()
                .eq(OutEtubePatientDossierEntity::getPatientCode, studioPatientDossierEntity.getPatientCode())
                .eq(OutEtubePatientDossierEntity::getStudioCode, studioPatientDossierEntity.getStudioCode())
                .eq(studioPatientDossierEntity.getTenantId() != null, OutEtubePatientDossierEntity::getTenantId, studioPatientDossierEntity.getTenantId()));
        return rsp;
    }

    /**
     * 患者所在的工作室（最近一次回流的档案）；未回流时各字段为空
     */
    @Override
    public RequestDto getByPatientId(Integer patientId) {
        // Dossiers without a studio code are ignored and the highest id wins; with none, an empty
        // RequestDto comes back rather than null.
        return outEtubePatientDossierMapper.selectList(Wrappers.<OutEtubePatientDossierEntity>lambdaQuery()
                .eq(OutEtubePatientDossierEntity::getPatientId, patientId)
                .isNotNull(OutEtubePatientDossierEntity::getStudioCode)
                .orderByDesc(OutEtubePatientDossierEntity::getId))
                .stream().findFirst().map(this::toRequest).orElseGet(RequestDto::new);
    }

    /**
     * 患者标签上传：PATIENT_ONLINE_TAG 为患者慢病，OPERATION_TAG 为患者门诊诊断
     */
    @Override
    public ResponseData pushTag(RequestDto requestDto) {
        int pushed = 0;
        Integer tenantId = requestDto.getTenantId() != null ? requestDto.getTenantId() : commonRequest.getTenant();
        for (OutEtubePatientDossierEntity dossier : studioPatients(tenantId, requestDto.getStudioCode())) {
            Set<String> tagNames = new LinkedHashSet<>();
            // Tag names depend on the source type, and the set drops duplicates.
            if (PATIENT_ONLINE_TAG.equals(requestDto.getSourceType())) {
                PatientEntity patient = patientMapper.selectById(dossier.getPatientId());
                if (patient != null && StringUtil.isNotBlank(patient.getChronicDisease())) {
                    // The chronic diseases are a comma-separated string; for example "A, B,,"
                    // yields the tags A and B.
                    Arrays.stream(patient.getChronicDisease().split(",")).map(String::trim)
                            .filter(StringUtil::isNotBlank).forEach(tagNames::add);
                }
            } else if (OPERATION_TAG.equals(requestDto.getSourceType())) {
                // Every diagnosis recorded for the patient, across all visits, becomes a tag.
                outMedicalRecordDiagnosisMapper.selectList(Wrappers.<OutMedicalRecordDiagnosis>lambdaQuery()
                        .eq(OutMedicalRecordDiagnosis::getPatientId, dossier.getPatientId()))
                        .stream().map(OutMedicalRecordDiagnosis::getDiagnosis).filter(StringUtil::isNotBlank).forEach(tagNames::add);
            } else {
                // The type is checked per dossier, so with no dossiers an unknown type still
                // returns success with 0.
                return ResponseData.error("标签来源类型不正确");
            }
            // pushed counts patients whose tags were accepted; patients with no tag names are not
            // sent.
            if (pushTagNames(requestDto.getSourceType(), dossier, tagNames, requestDto.getCreateBy())) {
                pushed++;
            }
        }
        return ResponseData.success(pushed);
    }

    /**
     * Lists a studio's indicator groups as seen by createBy; studioIndicators reads groupCode from
     * each returned item.
     */
    @Override
    public ResponseData queryIndicatorGroup(RequestDto requestDto) {
        JSONObject body = new JSONObject();
        body.put("studioCode", requestDto.getStudioCode());
        body.put("createBy", requestDto.getCreateBy());
        return answer(post(ExpertStudioConstant.QUERY_INDICATOR_GROUP, body));
    }

    /**
     * Returns the studio's tag tree from the platform unchanged.
     */
    @Override
    public ResponseData queryTagTree(RequestDto requestDto) {
        JSONObject body = new JSONObject();
        body.put("studioCode", requestDto.getStudioCode());
        return answer(post(ExpertStudioConstant.QUERY_TAG_TREE, body));
    }

    /**
     * Attaches one tag code to a patient; patientTag checks the input and sends it.
     */
    @Override
    public ResponseData insertPatientTagInfo(RequestDto requestDto) {
        return patientTag(ExpertStudioConstant.INSERT_PATIENT_TAG, requestDto);
    }

    /**
     * Removes one tag code from a patient, with the same checks as insert.
     */
    @Override
    public ResponseData deletePatientTagInfo(RequestDto requestDto) {
        return patientTag(ExpertStudioConstant.DELETE_PATIENT_TAG, requestDto);
    }

    /**
     * Lists the indicators of one group; studioIndicators calls this once per group.
     */
    @Override
    public ResponseData queryIndicatorInfo(RequestDto requestDto) {
        JSONObject body = new JSONObject();
        body.put("studioCode", requestDto.getStudioCode());
        body.put("groupCode", requestDto.getGroupCode());
        return answer(post(ExpertStudioConstant.QUERY_INDICATOR, body));
    }

    /**
     * Uploads grouped indicator values for one patient; batchPush builds the groups with
     * matchGroups.
     */
    @Override
    public ResponseData insertPatientIndicatorUpload(RequestDto requestDto) {
        // A failed check returns an error without a platform call, and batchPush counts it as a
        // failed upload.
        if (StringUtil.isBlank(requestDto.getStudioCode()) || StringUtil.isBlank(requestDto.getPatientCode())) {
            return ResponseData.error("参数为空");
        }
        if (requestDto.getGroupList() == null || requestDto.getGroupList().isEmpty()) {
            return ResponseData.error("指标数据为空");
        }
        JSONObject body = new JSONObject();
        body.put("studioCode", requestDto.getStudioCode());
        body.put("patientCode", requestDto.getPatientCode());
        body.put("doctorCode", requestDto.getDoctorCode());
        body.put("createBy", requestDto.getCreateBy());
        // The groups are converted to JSON so that the body nests indicatorList and dataInput as
        // objects.
        body.put("groupList", JSON.toJSON(requestDto.getGroupList()));
        return answer(post(ExpertStudioConstant.INSERT_PATIENT_INDICATOR_UPLOAD, body));
    }

    /**
     * Shared by tag insert and delete: it requires the studio, patient and tag codes, then posts
     * them to the given path.
     */
    private ResponseData patientTag(String path, RequestDto requestDto) {
        if (StringUtil.isBlank(requestDto.getStudioCode()) || StringUtil.isBlank(requestDto.getPatientCode())
                || StringUtil.isBlank(requestDto.getTagCode())) {
            return ResponseData.error("参数为空");
        }
        JSONObject body = new JSONObject();
        body.put("studioCode", requestDto.getStudioCode());
        body.put("patientCode", requestDto.getPatientCode());
        body.put("tagCode", requestDto.getTagCode());
        body.put("createBy", requestDto.getCreateBy());
        return answer(post(path, body));
    }

    /** 工作室的全部患者（逐页取） */
    private List<Object> studioPatientRecords(String studioCode) {
        List<Object> records = new ArrayList<>();
        // Pages hold 200 records, and current starts at 1.
        int size = 200;
        for (int current = 1; ; current++) {
            JSONObject query = new JSONObject();
            query.put("studioCode", studioCode);
            query.put("current", current);
            query.put("size", size);
            ResponseData page = answer(post(ExpertStudioConstant.QUERY_STUDIO_PATIENT_INFO_PAGE, query));
            // An error on any page ends the loop and returns what was gathered so far, which may
            // be empty.
            if (page.isError() || page.getData() == null) {
                return records;
            }
            JSONArray pageRecords = toArray(((JSONObject) page.getData()).get("records"));
            records.addAll(pageRecords);
            // A short page ends the loop; 450 patients take pages of 200, 200 and 50. A total that
            // is an exact multiple of 200 costs one more request, which returns an empty page.
            if (pageRecords.size() < size) {
                return records;
            }
        }
    }

    /** 上传一位患者某来源的标签名称，没有标签时不上传 */
    private boolean pushTagNames(String sourceType, OutEtubePatientDossierEntity dossier, Set<String> tagNames, String createBy) {
        if (tagNames.isEmpty()) {
            return false;
        }
        JSONObject body = new JSONObject();
        body.put("sourceType", sourceType);
        body.put("studioCode", dossier.getStudioCode());
        body.put("patientCode", dossier.getPatientCode());
        // The set is copied to a list so it is sent as a JSON array in insertion order.
        body.put("tagNames", new ArrayList<>(tagNames));
        // A blank createBy falls back to the dossier's doctor code.
        body.put("createBy", StringUtil.isNotBlank(createBy) ? createBy : dossier.getDoctorCode());
        return answer(post(ExpertStudioConstant.INSET_TAG_INFO, body)).isSuccess();
    }

    /** 工作室全部分组的指标（每项带 groupCode） */
    private List<JSONObject> studioIndicators(String studioCode) {
        RequestDto dto = new RequestDto();
        dto.setStudioCode(studioCode);
        // An error on the group list yields an empty list; batchPush then uploads nothing for that
        // studio and keeps the empty result in its cache for the rest of the run.
        ResponseData groups = queryIndicatorGroup(dto);
        if (groups.isError()) {
            return Collections.emptyList();
        }
        List<JSONObject> indicators = new ArrayList<>();
        for (Object group : toArray(groups.getData())) {
            // dto is reused, and setting groupCode before each call picks the group queried.
            dto.setGroupCode(((JSONObject) group).getString("groupCode"));
            ResponseData info = queryIndicatorInfo(dto);
            // A group that fails is skipped; the other groups still contribute.
            if (info.isSuccess()) {
                for (Object indicator : toArray(info.getData())) {
                    JSONObject item = (JSONObject) indicator;
                    // Each indicator is stamped with its groupCode so that matchGroups can group
                    // them later.
                    item.put("groupCode", dto.getGroupCode());
                    indicators.add(item);
                }
            }
        }
        return indicators;
    }

    /** 检验明细按指标名称匹配工作室指标（选项型指标取同名选项的编码），按分组归并 */
    private List<Group> matchGroups(List<JSONObject> indicators, List<OutLisResultDetailEntity> details, String uploadTime) {
        // The LinkedHashMap keeps groups in the order their first matching indicator appears.
        Map<String, Group> groups = new LinkedHashMap<>();
        for (JSONObject indicatorInfo : indicators) {
            // The item name must equal indicatorName exactly, and only the first detail with that
            // name is used.
            OutLisResultDetailEntity detail = details.stream()
                    .filter(d -> Objects.equals(d.getItemName(), indicatorInfo.getString("indicatorName")))
                    .findFirst().orElse(null);
            if (detail == null) {
                continue;
            }
            DataInput dataInput = new DataInput();
            dataInput.setName(detail.getItemName());
            dataInput.setValue(detail.getResult());
            // Indicators with inputType "3" are treated as option lists: the result text must
            // equal an option name, and that option's code is sent. A result "A" against the
            // option name "A" with code "c1" sends valueCode c1.
            if ("3".equals(indicatorInfo.getString("inputType"))) {
                JSONArray options = Optional.ofNullable(indicatorInfo.getJSONObject("optionsRule"))
                        .map(rule -> rule.getJSONArray("inputOptions")).orElse(new JSONArray());
                String optionsCode = options.stream().map(o -> (JSONObject) o)
                        .filter(o -> Objects.equals(o.getString("optionsName"), detail.getResult()))
                        .map(o -> o.getString("optionsCode")).findFirst().orElse(null);
                // A result that matches no option drops the indicator instead of sending free
                // text.
                if (optionsCode == null) {
                    continue;
                }
                dataInput.setValueCode(optionsCode);
            }
            Indicator indicator = new Indicator();
            indicator.setIndicatorCode(indicatorInfo.getString("indicatorCode"));
            indicator.setIndicatorType(indicatorInfo.getString("indicatorType"));
            indicator.setDataInput(Collections.singletonList(dataInput));
            // Every group created for one lab result gets that result's upload time.
            Group group = groups.computeIfAbsent(indicatorInfo.getString("groupCode"), code -> {
                Group g = new Group();
                g.setGroupCode(code);
                g.setUploadTime(uploadTime);
                g.setIndicatorList(new ArrayList<>());
                return g;
            });
            group.getIndicatorList().add(indicator);
        }
        // Empty when nothing matched; batchPush skips the upload in that case.
        return new ArrayList<>(groups.values());
    }

    /** 租户下已回流到工作室的患者档案（可限定工作室） */
    private List<OutEtubePatientDossierEntity> studioPatients(Integer tenantId, String studioCode) {
        // The tenant and studio filters apply only when given; rows lacking a patient code or
        // studio code are excluded, and the oldest ids come first.
        return outEtubePatientDossierMapper.selectList(Wrappers.<OutEtubePatientDossierEntity>lambdaQuery()
                .eq(tenantId != null, OutEtubePatientDossierEntity::getTenantId, tenantId)
                .eq(StringUtil.isNotBlank(studioCode), OutEtubePatientDossierEntity::getStudioCode, studioCode)
                .isNotNull(OutEtubePatientDossierEntity::getPatientCode)
                .isNotNull(OutEtubePatientDossierEntity::getStudioCode)
                .orderByAsc(OutEtubePatientDossierEntity::getId));
    }

    /**
     * Local referral info rows that have a patient code, for one tenant or for all when tenantId
     * is null, oldest first.
     */
    private List<OutEtubePatientInfoEntity> localPatients(Integer tenantId) {
        return outEtubePatientInfoMapper.selectList(Wrappers.<OutEtubePatientInfoEntity>lambdaQuery()
                .eq(tenantId != null, OutEtubePatientInfoEntity::getTenantId, tenantId)
                .isNotNull(OutEtubePatientInfoEntity::getPatientCode)
                .orderByAsc(OutEtubePatientInfoEntity::getId));
    }

    /** 记下回流结果：本地患者信息一人一条，档案按工作室一条 */
    private void saveLocal(Integer tenantId, Integer patientId, OutEtubePatientInfoEntity info,
                           OutEtubePatientDossierEntity dossier, JSONObject data) {
        String patientCode = data.getString("patientCode");
        String studioCode = data.getString("studioCode");
        // The id is cleared so that an insert gets a new key and an update uses the found row's
        // id, never an id carried in from the caller.
        info.setId(null);
        info.setTenantId(tenantId);
        info.setPatientId(patientId);
        info.setPatientCode(patientCode);
        // Info is keyed by tenant and patient, and the first match is updated, so a new push
        // overwrites the stored patient code.
        OutEtubePatientInfoEntity oldInfo = outEtubePatientInfoMapper.selectList(Wrappers.<OutEtubePatientInfoEntity>lambdaQuery()
                .eq(OutEtubePatientInfoEntity::getTenantId, tenantId)
                .eq(OutEtubePatientInfoEntity::getPatientId, patientId))
                .stream().findFirst().orElse(null);
        if (oldInfo == null) {
            outEtubePatientInfoMapper.insert(info);
        } else {
            info.setId(oldInfo.getId());
            outEtubePatientInfoMapper.updateById(info);
        }
        dossier.setId(null);
        dossier.setTenantId(tenantId);
        dossier.setPatientId(patientId);
        dossier.setPatientCode(patientCode);
        dossier.setStudioCode(studioCode);
        // A dossier is keyed by tenant, patient and studio, so one patient can have one dossier
        // per studio.
        OutEtubePatientDossierEntity oldDossier = outEtubePatientDossierMapper.selectList(Wrappers.<OutEtubePatientDossierEntity>lambdaQuery()
                .eq(OutEtubePatientDossierEntity::getTenantId, tenantId)
                .eq(OutEtubePatientDossierEntity::getPatientId, patientId)
                .eq(OutEtubePatientDossierEntity::getStudioCode, studioCode))
                .stream().findFirst().orElse(null);
        if (oldDossier == null) {
            outEtubePatientDossierMapper.insert(dossier);
        } else {
            dossier.setId(oldDossier.getId());
            outEtubePatientDossierMapper.updateById(dossier);
        }
        log.info("患者回流专家工作室 patientId:{} patientCode:{} studioCode:{}", patientId, patientCode, studioCode);
    }

    /**
     * Copies the dossier's tenant, studio code, doctor code and patient code into a fresh
     * RequestDto; batchPush and getByPatientId both use it.
     */
    private RequestDto toRequest(OutEtubePatientDossierEntity dossier) {
        RequestDto dto = new RequestDto();
        dto.setTenantId(dossier.getTenantId());
        dto.setStudioCode(dossier.getStudioCode());
        dto.setDoctorCode(dossier.getDoctorCode());
        dto.setPatientCode(dossier.getPatientCode());
        return dto;
    }

    /** 患者性别（1 男，2 女）转平台性别（1 男，0 女） */
    private Integer toStudioSex(String sex) {
        if ("1".equals(sex)) {
            return 1;
        }
        if ("2".equals(sex)) {
            return 0;
        }
        return null;
    }

    /**
     * Turns platform data into a JSONArray: null gives an empty array, a JSONArray is returned as
     * it is, and anything else goes through JSON text, which parses only if it serializes as an
     * array.
     */
    private static JSONArray toArray(Object data) {
        if (data instanceof JSONArray) {
            return (JSONArray) data;
        }
        return data == null ? new JSONArray() : JSON.parseArray(JSON.toJSONString(data));
    }

    /** 调用平台接口，返回平台的应答体（code、msg、data）；调用失败为 null */
    private JSONObject post(String path, JSONObject body) {
        // studioUrl and path are joined directly, so one of them must carry the separating slash.
        String responseStr = RestTemplateUtils.submitPost(body, studioUrl + path);
        // The reply wraps a body field that holds JSON text, so it is parsed twice to reach code,
        // msg and data; a missing reply or body gives null.
        return Optional.ofNullable(responseStr).map(JSON::parseObject).map(response -> response.getString("body"))
                .map(JSON::parseObject).orElse(null);
    }

    private ResponseData answer(JSONObject rsp) {
        // Null means post got no reply or no body.
        if (rsp == null) {
            return ResponseData.error("调用专家工作室接口失败");
        }
        // Only the string code "200" counts as success, and the data passed on may be null.
        if ("200".equals(rsp.getString("code"))) {
            return ResponseData.success(rsp.get("data"));
        }
        // Any other code becomes an error that carries the platform's msg.
        return ResponseData.error(rsp.getString("msg"));
    }
}
