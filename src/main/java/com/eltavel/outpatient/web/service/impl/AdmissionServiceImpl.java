/*
 * Implements the registration side of the outpatient flow: registering a visit and creating or
 * updating the patient record along the way, direct reception, archiving one visit or many by
 * date, lookups of a visit by outpatient number or id, and list, statistics and Excel export
 * queries that mostly pass straight to AdmissionMapper. register is the shared path for
 * registration and quickTreatement: it validates the outpatient type, calls createPatient, inserts
 * the admission, marks a linked reservation as visited and, when the visit is received at once,
 * schedules automatic archiving with a delayed RabbitMQ message. A visit moves from TO_BE_RECEIVED
 * to RECEIVED to ARCHIVED, and each transition checks the current status first.
 */
package com.eltavel.outpatient.web.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import cn.hutool.core.date.DateUtil;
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
import com.eltavel.outpatient.api.enums.AdmissionStatusEnum;
import com.eltavel.outpatient.api.enums.ReservationStatusEnum;
import com.eltavel.outpatient.api.exception.BusinessException;
import com.eltavel.outpatient.api.model.admission.AdmissionEntity;
import com.eltavel.outpatient.api.model.outpatienType.OutpatientTypeEntity;
import com.eltavel.outpatient.api.model.patient.PatientEntity;
import com.eltavel.outpatient.api.model.reservation.ReservationEntity;
import com.eltavel.outpatient.api.util.DateUtils;
import com.eltavel.outpatient.api.util.EasyExcelUtil;
import com.eltavel.outpatient.api.util.PageResult;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.util.StringPinyinUtil;
import com.eltavel.outpatient.api.util.UUIDUtils;
import com.eltavel.outpatient.api.vo.admission.AdmissionDetailVo;
import com.eltavel.outpatient.api.vo.admission.AdmissionPatientVo;
import com.eltavel.outpatient.api.vo.admission.OutVisitAllRecordVo;
import com.eltavel.outpatient.api.vo.admission.OutVisitRecordVo;
import com.eltavel.outpatient.api.vo.admission.OutpatientWorkloadVo;
import com.eltavel.outpatient.api.vo.admission.QueryReadyVisitVo;
import com.eltavel.outpatient.api.vo.admission.QueryRevenueVo;
import com.eltavel.outpatient.api.vo.admission.RegFormDataVo;
import com.eltavel.outpatient.data.repository.AdmissionMapper;
import com.eltavel.outpatient.data.repository.OutpatientTypeMapper;
import com.eltavel.outpatient.data.repository.PatientMapper;
import com.eltavel.outpatient.data.repository.ReservationMapper;
import com.eltavel.outpatient.web.mvc.config.RabbitMqConfig;
import com.eltavel.outpatient.web.mvc.utils.RabbitMqUtils;
import com.eltavel.outpatient.web.service.AdmissionService;
import com.github.pagehelper.PageHelper;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 挂号管理：挂号登记、接诊、归档，及门诊日志、工作量、收入统计
 */
@Service
public class AdmissionServiceImpl implements AdmissionService {

    private static final Logger logger = LoggerFactory.getLogger(AdmissionServiceImpl.class);

    /** 接诊后自动归档的时间：24 小时 */
    private static final long ARCHIVING_DELAY = 24L * 60 * 60 * 1000;

    @Resource
    private AdmissionMapper admissionMapper;

    @Resource
    private PatientMapper patientMapper;

    @Resource
    private OutpatientTypeMapper outpatientTypeMapper;

    @Resource
    private ReservationMapper reservationMapper;

    /**
     * Used only by sendArchivingTimeout to publish the delayed archiving message.
     */
    @Resource
    private RabbitTemplate rabbitTemplate;

    @Override
    public void exportPatientHistoryDiag(HttpServletResponse response, OutVisitAllRecordDto dto) {
        // With MyBatis-Plus pagination, a negative page size means no limit, so new Page<>(1, -1)
        // exports every matching record on one page.
        List<OutVisitAllRecordVo> list = admissionMapper.selectAllList(new Page<>(1, -1), dto).getRecords();
        EasyExcelUtil.exportExcel(response, "患者历史诊断", "患者历史诊断", list, OutVisitAllRecordVo.class);
    }

    @Override
    public void exportRevenue(HttpServletResponse response, QueryRevenueDto dto) {
        // A statType of 2 names the sheet for department income; any other value, null included,
        // names it for doctor income. The rows come from the same selectRevenueList either way.
        String sheetName = Integer.valueOf(2).equals(dto.getStatType()) ? "科室收入" : "医生收入";
        EasyExcelUtil.exportExcel(response, "收入统计", sheetName, selectRevenueList(dto), QueryRevenueVo.class);
    }

    @Override
    public BigDecimal getYearTotalRevenue(Integer orgId) {
        // A null from the mapper is returned as BigDecimal.ZERO, so callers never receive null.
        BigDecimal total = admissionMapper.getYearTotalRevenue(orgId);
        return total == null ? BigDecimal.ZERO : total;
    }

    @Override
    public List<QueryRevenueVo> selectRevenueList(QueryRevenueDto dto) {
        return admissionMapper.selectRevenueList(dto);
    }

    @Override
    public List<QueryReadyVisitVo> selectReadyVisitList(QueryReadyVisitDto dto) {
        return admissionMapper.selectReadyVisitList(dto);
    }

    @Override
    public void exportOutpatientWorkload(HttpServletResponse response, OutpatientWorkloadDto dto) {
        List<OutpatientWorkloadVo> list = selectOutpatientWorkload(dto);
        // The last list names the OutpatientWorkloadVo fields to write, in sheet column order.
        EasyExcelUtil.exportExcelSheet(response, "门诊工作量", "门诊工作量", new OutpatientWorkloadVo(), list,
                Arrays.asList("visitDate", "visitCount", "firstVisitCount", "returnVisitCount", "totalAmount"));
    }

    @Override
    public List<OutpatientWorkloadVo> selectOutpatientWorkload(OutpatientWorkloadDto dto) {
        return admissionMapper.selectOutpatientWorkload(dto);
    }

    @Override
    public Page<OutVisitAllRecordVo> selectAllList(OutVisitAllRecordDto dto) {
        // Page number and size come from the DTO, and MyBatis-Plus fills the records and total of
        // the returned Page.
        return admissionMapper.selectAllList(new Page<>(dto.getCurrent(), dto.getSize()), dto);
    }

    @Override
    public void exportOutVisitCount(HttpServletResponse response, OutVisitRecordDto dto) {
        // OutpatientWorkloadVo is reused for per-doctor counts, and only the doctor, department
        // and visit-count columns named below are written.
        List<OutpatientWorkloadVo> list = admissionMapper.selectOutVisitCount(dto);
        EasyExcelUtil.exportExcelSheet(response, "门诊医生接诊次数统计", "接诊次数", new OutpatientWorkloadVo(), list,
                Arrays.asList("doctorName", "deptName", "visitCount", "firstVisitCount", "returnVisitCount"));
    }

    @Override
    public void exportNewPatientInfo(HttpServletResponse response, OutVisitRecordDto dto) {
        // This sets firstVisitOnly on the caller's own DTO before the query and leaves it set
        // afterwards. The page size of -1 then exports every matching row.
        dto.setFirstVisitOnly(Boolean.TRUE);
        List<OutVisitRecordVo> list = admissionMapper.selectOutVisitRecordList(new Page<>(1, -1), dto).getRecords();
        EasyExcelUtil.exportExcelSheet(response, "新患者信息", "新患者", new OutVisitRecordVo(), list,
                Arrays.asList("visitTime", "patientName", "sex", "age", "patientCardNo", "phone", "address", "deptName",
                        "doctorName", "diagnosis"));
    }

    @Override
    public Page<OutVisitRecordVo> selectOutVisitRecordList(OutVisitRecordDto dto) {
        return admissionMapper.selectOutVisitRecordList(new Page<>(dto.getCurrent(), dto.getSize()), dto);
    }

    @Override
    public ResponseData deleteById(int id) {
        // deleteById returns the number of rows removed; zero means no row has this id, and that
        // is reported as an error.
        if (admissionMapper.deleteById(id) > 0) {
            return ResponseData.success();
        } else {
            return ResponseData.error("删除失败，请检查参数！");
        }
    }

    @Override
    public ResponseData updateById(AdmissionEntity admissionEntity) {
        // updateById matches on the primary key, so a missing id is refused before the database is
        // touched.
        if (admissionEntity.getId() == null) {
            return ResponseData.error("挂号id不能为空");
        }
        // MyBatis-Plus updateById skips null fields by default, so only the fields set on the
        // incoming entity change, together with this timestamp.
        admissionEntity.setUpdateTime(new Date());
        if (admissionMapper.updateById(admissionEntity) > 0) {
            return ResponseData.success();
        } else {
            return ResponseData.error("修改失败，请检查参数！");
        }
    }

    @Override
    public ResponseData<AdmissionDetailVo> queryById(int id) {
        AdmissionEntity admission = admissionMapper.selectById(id);
        if (admission == null) {
            return ResponseData.error("挂号记录不存在");
        }
        // toDetail adds the patient's demographic fields to a copy of the admission.
        return ResponseData.success(toDetail(admission));
    }

    @Override
    public ResponseData<PageResult<AdmissionPatientVo>> queryAdmission(QueryAdmissionDto queryAdmissionDto) {
        return ResponseData.success(pageAdmissionPatient(queryAdmissionDto));
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public ResponseData registration(QuickTreatementDto quickTreatementDto) {
        // false leaves the new visit waiting for reception, with no doctor assigned from the
        // operator and no archiving message sent. The method's transaction rolls back the patient,
        // the admission and the reservation change together if anything throws.
        AdmissionEntity admission = register(quickTreatementDto, false);
        return ResponseData.success(admission);
    }

    @Override
    public PatientEntity createPatient(QuickTreatementDto dto) {
        PatientEntity patient = null;
        // An explicit patientId takes priority. Without one, the patient is matched by card number
        // within the tenant, so both a name and a card number are required.
        if (dto.getPatientId() != null) {
            patient = patientMapper.selectById(dto.getPatientId());
            // A patientId that no longer exists is an error; it does not start a new record.
            if (patient == null) {
                throw new BusinessException("患者不存在");
            }
        } else {
            if (StringUtils.isBlank(dto.getPatientName())) {
                throw new BusinessException("患者姓名不能为空");
            }
            if (StringUtils.isBlank(dto.getPatientCardNo())) {
                throw new BusinessException("证件号码不能为空");
            }
            // A single-result lookup by card number and tenant; no match means a new patient
            // record is created below.
            patient = patientMapper.queryPatientByCardNoAndTenantId(dto.getPatientCardNo(), dto.getTenantId());
        }
        boolean isNew = patient == null;
        if (isNew) {
            patient = new PatientEntity();
            patient.setTenantId(dto.getTenantId());
            // Only a new record takes tenant and card number from the DTO; when an existing
            // patient is loaded, its card number is never changed here.
            patient.setCardNo(dto.getPatientCardNo());
        }
        // 本次登记带来的信息覆盖档案
        if (StringUtils.isNotBlank(dto.getPatientName())) {
            patient.setName(dto.getPatientName());
            // The pinyin initials are recomputed whenever the name changes, so namePinyin stays in
            // step with name.
            patient.setNamePinyin(StringPinyinUtil.toFirstChar(dto.getPatientName()));
        }
        // A null field leaves the stored value as it is, but an empty string for phone or address
        // does overwrite it, unlike the blank check applied to the name.
        if (dto.getSex() != null) {
            patient.setSex(dto.getSex());
        }
        if (dto.getAge() != null) {
            patient.setAge(dto.getAge());
        }
        if (dto.getBirthday() != null) {
            patient.setBirthday(dto.getBirthday());
        }
        if (dto.getPatientCardType() != null) {
            patient.setCardType(dto.getPatientCardType());
        }
        if (dto.getPhone() != null) {
            patient.setPhone(dto.getPhone());
        }
        if (dto.getAddress() != null) {
            patient.setAddress(dto.getAddress());
        }
        if (dto.getAddressDetail() != null) {
            patient.setAddressDetail(dto.getAddressDetail());
        }
        if (isNew) {
            // Only new records get a medical record number, built from the tenant's current
            // maximum; see generateMedicalRecordNo for the format.
            patient.setMedicalRecordNo(generateMedicalRecordNo(patient.getTenantId(), patientMapper.queryMaxMedicalNo(patient.getTenantId())));
            // insert fills the generated id into patient, and register copies it onto the
            // admission.
            patientMapper.insert(patient);
        } else {
            // Writes the non-null fields of the loaded record, including any changes applied
            // above.
            patientMapper.updateById(patient);
        }
        return patient;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public ResponseData<AdmissionPatientVo> quickTreatement(QuickTreatementDto quickTreatementDto) {
        // true makes the operator the doctor when the DTO names none, starts the visit as RECEIVED
        // and schedules automatic archiving. The result is returned with the patient details
        // added.
        AdmissionEntity admission = register(quickTreatementDto, true);
        return ResponseData.success(toDetail(admission));
    }

    @Override
    public ResponseData queryTodayAdmissionPatient(QueryAdmissionPatientDto dto) {
        QueryAdmissionDto query = new QueryAdmissionDto();
        // Copies the same-named properties from the patient query into a full admission query.
        BeanUtils.copyProperties(dto, query);
        // Both start and end are fixed to today as yyyy-MM-dd, overriding any range the caller
        // sent.
        String today = DateUtils.getCurrentDate("yyyy-MM-dd");
        query.setStartDate(today);
        query.setEndDate(today);
        // The list is returned without paging, unlike queryAdmission and the history query, which
        // go through PageHelper.
        return ResponseData.success(admissionMapper.queryAdmissionPatient(query));
    }

    @Override
    public ResponseData<PageResult<AdmissionPatientVo>> queryHistoryAdmissionPatient(QueryAdmissionDto dto) {
        // 历史：今天以前的挂号
        String yesterday = LocalDate.now().minusDays(1).toString();
        // A blank end date, or one later than yesterday, becomes yesterday; an earlier one is
        // kept. The comparison is on strings, so it orders like dates only when the caller also
        // uses yyyy-MM-dd.
        if (StringUtils.isBlank(dto.getEndDate()) || dto.getEndDate().compareTo(yesterday) > 0) {
            dto.setEndDate(yesterday);
        }
        return ResponseData.success(pageAdmissionPatient(dto));
    }

    @Override
    public ResponseData<String> directReception(DirectReceptionDto reception) {
        // The lookup is by outpatient number within the request's tenant.
        AdmissionEntity admission = admissionMapper.queryAdmissionByOutpatientNo(reception.getOutpatientNo(), reception.getTenantId());
        if (admission == null) {
            return ResponseData.error("挂号记录不存在");
        }
        // Only a visit waiting for reception can be received, so a second reception of the same
        // visit is refused here.
        if (!AdmissionStatusEnum.TO_BE_RECEIVED.getValue().equals(admission.getStatus())) {
            return ResponseData.error("当前挂号不是待接诊状态，无法接诊");
        }
        admission.setStatus(AdmissionStatusEnum.RECEIVED.getValue());
        // The operator becomes the attending doctor and replaces any doctor chosen at
        // registration.
        admission.setDoctorId(reception.getOperatorId());
        admission.setDoctorName(reception.getOperatorName());
        admission.setVisitTime(new Date());
        admission.setUpdateId(reception.getOperatorId());
        admission.setUpdateName(reception.getOperatorName());
        admission.setUpdateTime(new Date());
        admissionMapper.updateById(admission);
        // Automatic archiving is scheduled for 24 hours after this reception.
        sendArchivingTimeout(admission);
        return ResponseData.success(admission.getOutpatientNo());
    }

    @Override
    public ResponseData<String> archiving(OutpatientInfomationDto dto) {
        AdmissionEntity admission = admissionMapper.queryAdmissionByOutpatientNo(dto.getOutpatientNo(), dto.getTenantId());
        if (admission == null) {
            return ResponseData.error("挂号记录不存在");
        }
        // Only a received visit can be archived, so archiving twice, or before reception, is
        // refused.
        if (!AdmissionStatusEnum.RECEIVED.getValue().equals(admission.getStatus())) {
            return ResponseData.error("状态异常，无法执行归档操作");
        }
        admission.setStatus(AdmissionStatusEnum.ARCHIVED.getValue());
        admission.setUpdateId(dto.getOperatorId());
        admission.setUpdateName(dto.getOperatorName());
        admission.setUpdateTime(new Date());
        admissionMapper.updateById(admission);
        return ResponseData.success("归档成功");
    }

    @Override
    public ResponseData<String> archivingByDate(Date date) {
        // 集中归档：date 当天以前接诊、仍未归档的挂号
        Date dayStart = DateUtil.beginOfDay(date);
        LambdaUpdateWrapper<AdmissionEntity> update = Wrappers.lambdaUpdate();
        // A single bulk UPDATE limited to RECEIVED visits whose visitTime is before the cutoff;
        // updateId 1 and a fixed updateName mark the change as automatic.
        update.eq(AdmissionEntity::getStatus, AdmissionStatusEnum.RECEIVED.getValue())
                .lt(AdmissionEntity::getVisitTime, dayStart)
                .set(AdmissionEntity::getStatus, AdmissionStatusEnum.ARCHIVED.getValue())
                .set(AdmissionEntity::getUpdateId, 1)
                .set(AdmissionEntity::getUpdateName, "病历自动归档")
                .set(AdmissionEntity::getUpdateTime, new Date());
        // With a null entity only the wrapper's set clauses are written, and the return is the
        // number of rows archived.
        int count = admissionMapper.update(null, update);
        logger.info("病历集中归档 {} 条", count);
        return ResponseData.success("归档" + count + "条");
    }

    @Override
    public ResponseData<RegFormDataVo> regFormData(String outpatientNo, Integer type) {
        if (StringUtils.isBlank(outpatientNo)) {
            return ResponseData.error("挂号id或门诊号不能为空");
        }
        // type is used as the tenant id here: it fills the mapper's second argument and is
        // compared with tenantId below.
        AdmissionEntity admission = admissionMapper.queryAdmissionByOutpatientNo(outpatientNo, type);
        // Fallback for a numeric value shorter than ten digits, treated as a primary key. For
        // example, "123" tries id 123. Nine digits at most always fit in an Integer, and a
        // 14-digit number never reaches Integer.valueOf.
        if (admission == null && StringUtils.isNumeric(outpatientNo) && outpatientNo.length() < 10) {
            admission = admissionMapper.selectById(Integer.valueOf(outpatientNo));
            // A record found by id is dropped when it belongs to another tenant; with a null type,
            // a record of any tenant is returned.
            if (admission != null && type != null && !type.equals(admission.getTenantId())) {
                admission = null;
            }
        }
        if (admission == null) {
            return ResponseData.error("挂号记录不存在");
        }
        AdmissionDetailVo detail = toDetail(admission);
        RegFormDataVo vo = new RegFormDataVo();
        // Copies the detail, which already includes the patient's demographic fields, onto the
        // form view.
        BeanUtils.copyProperties(detail, vo);
        vo.setRegTime(admission.getCreateTime());
        // 当日候诊序号：同科室当天在本号之前（含）挂的号数
        Date createTime = admission.getCreateTime() == null ? new Date() : admission.getCreateTime();
        Date dayStart = DateUtil.beginOfDay(createTime);
        LambdaQueryWrapper<AdmissionEntity> query = Wrappers.lambdaQuery();
        // Counts the tenant's admissions created since the start of that day with an id up to this
        // one's, limited to the same department when deptId is set. For example, the third
        // registration of the day in a department gets queue number 3. Every status is counted,
        // and the count relies on ids growing in creation order.
        query.eq(AdmissionEntity::getTenantId, admission.getTenantId())
                .eq(admission.getDeptId() != null, AdmissionEntity::getDeptId, admission.getDeptId())
                .ge(AdmissionEntity::getCreateTime, dayStart)
                .le(AdmissionEntity::getId, admission.getId());
        // selectCount returns a Long, and intValue is enough for a count within one day.
        vo.setQueueNo(admissionMapper.selectCount(query).intValue());
        return ResponseData.success(vo);
    }

    @Override
    public ResponseData<AdmissionDetailVo> queryByOutpatientNo(String outpatientNo, Integer type) {
        // Delegates to the public lookup, which passes type as the mapper's second argument.
        AdmissionEntity admission = queryAdmissionByOutpatientNo(outpatientNo, type);
        if (admission == null) {
            return ResponseData.error("挂号记录不存在");
        }
        return ResponseData.success(toDetail(admission));
    }

    @Override
    public AdmissionEntity queryAdmissionByOutpatientNo(String outpatientNo, Integer type) {
        return admissionMapper.queryAdmissionByOutpatientNo(outpatientNo, type);
    }

    @Override
    public ResponseData queryRegFee(String outpatientNo, Integer type) {
        // outpatientNo is passed as the outpatient-type code and type as the second lookup
        // argument. A missing type is an error, and a null fee is reported as zero.
        OutpatientTypeEntity outpatientType = outpatientTypeMapper.queryOutpatientTypeByType(outpatientNo, type);
        if (outpatientType == null) {
            return ResponseData.error("门诊类型不存在");
        }
        return ResponseData.success(outpatientType.getRegFee() == null ? BigDecimal.ZERO : outpatientType.getRegFee());
    }

    @Override
    public Integer cancelRegist(AdmissionEntity admission) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Integer cancelRegistration(AdmissionEntity admissionEntity) {
        throw new UnsupportedOperationException();
    }

    /**
     * 挂号：建档（或取已有档案），按门诊类型登记挂号；receive 为 true 时由操作医生直接接诊（快速接诊）
     */
    private AdmissionEntity register(QuickTreatementDto dto, boolean receive) {
        // The outpatient type code is required before anything is written.
        if (StringUtils.isBlank(dto.getOutpatientType())) {
            throw new BusinessException("门诊类型不能为空");
        }
        OutpatientTypeEntity outpatientType = outpatientTypeMapper.queryOutpatientTypeByType(dto.getOutpatientType(), dto.getTenantId());
        // Status "1" is required; any other value, null included, is refused as missing or
        // disabled.
        if (outpatientType == null || !"1".equals(outpatientType.getStatus())) {
            throw new BusinessException("门诊类型不存在或已停用");
        }
        // This runs inside the caller's transaction, so a later failure also undoes a patient
        // created or updated here.
        PatientEntity patient = createPatient(dto);

        AdmissionEntity admission = new AdmissionEntity();
        admission.setTenantId(dto.getTenantId());
        // The outpatient number is MZ, then a timestamp to the second, then four characters from
        // UUIDUtils.getRandom(4, true), so two registrations in the same second differ only in
        // that random part.
        admission.setOutpatientNo("MZ" + DateUtils.getCurrentDate("yyyyMMddHHmmss") + UUIDUtils.getRandom(4, true));
        admission.setPatientId(patient.getId());
        admission.setPatientName(patient.getName());
        admission.setPatientCardNo(patient.getCardNo());
        admission.setPhone(patient.getPhone());
        admission.setMedicalRecordNo(patient.getMedicalRecordNo());
        // The department falls back to the outpatient type's department, but deptName comes only
        // from the DTO, so it can be null while deptId is set.
        admission.setDeptId(dto.getDeptId() != null ? dto.getDeptId() : outpatientType.getDeptId());
        admission.setDeptName(dto.getDeptName());
        admission.setDoctorId(dto.getDoctorId());
        admission.setDoctorName(dto.getDoctorName());
        admission.setOutpatientType(outpatientType.getOutpatientType());
        admission.setOutpatientTypeName(outpatientType.getOutpatientTypeName());
        // The fee is copied from the outpatient type when the visit is registered, so later
        // changes to the type do not alter this admission.
        admission.setRegFee(outpatientType.getRegFee());
        admission.setInsuplcAdmdvs(dto.getInsuplcAdmdvs());
        admission.setCreateTime(new Date());
        admission.setStatus(AdmissionStatusEnum.TO_BE_RECEIVED.getValue());
        if (receive) {
            // A doctor chosen in the DTO is kept; otherwise the operator takes the visit.
            if (admission.getDoctorId() == null) {
                admission.setDoctorId(dto.getOperatorId());
                admission.setDoctorName(dto.getOperatorName());
            }
            admission.setStatus(AdmissionStatusEnum.RECEIVED.getValue());
            admission.setVisitTime(new Date());
        }
        admissionMapper.insert(admission);

        // 凭预约挂号：预约变为已就诊
        if (dto.getReservationId() != null) {
            ReservationEntity reservation = reservationMapper.selectById(dto.getReservationId());
            // Only a reservation still in RESERVATION status is moved to VISITED. A missing
            // reservation, or one already in another status, is skipped without an error.
            if (reservation != null && ReservationStatusEnum.RESERVATION.getValue().equals(reservation.getStatus())) {
                reservation.setStatus(ReservationStatusEnum.VISITED.getValue());
                reservationMapper.updateById(reservation);
            }
        }
        if (receive) {
            // Sent after the insert, so the message carries the saved outpatient number and
            // tenant.
            sendArchivingTimeout(admission);
        }
        return admission;
    }

    /**
     * 接诊 24 小时后自动归档（OutpatientArchivingTimeoutListener）
     */
    private void sendArchivingTimeout(AdmissionEntity admission) {
        // The body is a JSON object with exactly two keys, outpatientNo and tenantId.
        JSONObject msg = new JSONObject();
        msg.put("outpatientNo", admission.getOutpatientNo());
        msg.put("tenantId", admission.getTenantId());
        // 86,400,000 ms is already a whole number of seconds, so the hold queue is
        // outpatient.delayed.outpatientArchivingOvertime.queue.hold.86400000.
        RabbitMqUtils.sendDelayed(rabbitTemplate, RabbitMqConfig.OUTPATIENT_ARCHIVING_OVERTIME_QUEUE, msg.toJSONString(), ARCHIVING_DELAY);
    }

    private PageResult<AdmissionPatientVo> pageAdmissionPatient(QueryAdmissionDto dto) {
        // PageHelper pages only the next query on the current thread, so startPage must come right
        // before the mapper call.
        PageHelper.startPage(dto.getCurrent(), dto.getSize());
        // PageResult is built from the paged list together with the requested page number and
        // size.
        return PageResult.of(admissionMapper.queryAdmissionPatient(dto), dto.getCurrent(), dto.getSize());
    }

    private AdmissionDetailVo toDetail(AdmissionEntity admission) {
        AdmissionDetailVo vo = new AdmissionDetailVo();
        // Same-named properties are copied from the admission first, and the patient's values then
        // replace the demographic fields.
        BeanUtils.copyProperties(admission, vo);
        // This costs one extra select per call. With no patient id, or a missing patient, those
        // fields keep their copied values or stay null.
        PatientEntity patient = admission.getPatientId() == null ? null : patientMapper.selectById(admission.getPatientId());
        if (patient != null) {
            vo.setSex(patient.getSex());
            vo.setAge(patient.getAge());
            vo.setBirthday(patient.getBirthday());
            vo.setPatientCardType(patient.getCardType());
            vo.setAddress(patient.getAddress());
            vo.setAddressDetail(patient.getAddressDetail());
        }
        return vo;
    }

    /**
     * 病历号规则：日期（yyMMdd）+（tenantId + 1000000 + 当前最大病历号），同患者档案
     */
    private String generateMedicalRecordNo(Integer tenantId, String no) {
        // A null maximum starts from 0; a maximum that is not a plain integer makes parseInt throw
        // NumberFormatException.
        int endNo = Objects.isNull(no) ? 0 : Integer.parseInt(no);
        // Example: tenant 3 with a maximum of 12 gives 3 + 1000000 + 12 = 1000015, and a null
        // tenant counts as 0.
        int suffix = (tenantId == null ? 0 : tenantId) + 1000000 + endNo;
        // The yyMMdd date of the call is placed in front of the suffix, so the result is six date
        // digits followed by the number.
        return DateUtils.getCurrentDate("yyMMdd") + suffix;
    }
}
