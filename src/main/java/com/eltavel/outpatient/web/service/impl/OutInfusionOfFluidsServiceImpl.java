/*
 * Runs outpatient infusion records through a fixed life cycle. A record is created in status 0,
 * and each operation type n (dispense, check, start, end) moves it from status n-1 to n and stamps
 * that step's operator and time. Only records flagged NORMAL are visible. Deleting just sets the
 * flag to DELETED, and like editing it is allowed only while the status is still 0. List, print
 * and page results all pass through toVo, and the list and print views take their patient header
 * from the visit's admission through fillPatient.
 */
package com.eltavel.outpatient.web.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.eltavel.outpatient.api.dto.infusionOfFluids.GetInfusionListDto;
import com.eltavel.outpatient.api.dto.infusionOfFluids.GetInfusionPageDto;
import com.eltavel.outpatient.api.dto.infusionOfFluids.OperateInfusionDto;
import com.eltavel.outpatient.api.dto.infusionOfFluids.SaveInfusionOfFluidsDto;
import com.eltavel.outpatient.api.exception.BusinessException;
import com.eltavel.outpatient.api.model.OutInfusionOfFluidsEntity;
import com.eltavel.outpatient.api.model.admission.AdmissionEntity;
import com.eltavel.outpatient.api.model.patient.PatientEntity;
import com.eltavel.outpatient.api.util.StringUtil;
import com.eltavel.outpatient.api.vo.inFusionOfFluids.GetInfsuionVo;
import com.eltavel.outpatient.api.vo.inFusionOfFluids.GetInfusionPageVo;
import com.eltavel.outpatient.api.vo.inFusionOfFluids.GetInfusionPrintVo;
import com.eltavel.outpatient.data.repository.OutInfusionOfFluidsMapper;
import com.eltavel.outpatient.data.repository.OutMedicalRecordDiagnosisMapper;
import com.eltavel.outpatient.data.repository.PatientMapper;
import com.eltavel.outpatient.web.service.OutInfusionOfFluidsService;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * @Description: 门诊输液单：记录维护，配药、核对、开始输液、结束输液，执行单打印
 */
@Service
public class OutInfusionOfFluidsServiceImpl implements OutInfusionOfFluidsService {

    /** 输液状态名称，下标为状态值；操作 n 把状态 n-1 变为 n */
    private static final List<String> STATUS_NAMES = Arrays.asList("待配药", "已配药", "已核对", "输液中", "已结束");

    /** 操作名称，下标为操作类型 */
    private static final List<String> OPERATIONS = Arrays.asList(null, "配药", "核对", "开始输液", "结束输液");

    /**
     * Values of the record-level status column. This is separate from the infusion status, which
     * tracks progress.
     */
    private static final int NORMAL = 1;

    private static final int DELETED = 0;

    @Resource
    private OutInfusionOfFluidsMapper outInfusionOfFluidsMapper;

    @Resource
    private OrderFeeItems orderFeeItems;

    @Resource
    private PatientMapper patientMapper;

    @Resource
    private OutMedicalRecordDiagnosisMapper outMedicalRecordDiagnosisMapper;

    /**
     * Builds the print sheet from three parts: the admission header, the visit's NORMAL records
     * (optionally limited to dto ids), and the diagnosis text. An empty record list is rejected
     * with an error.
     */
    @Override
    public GetInfusionPrintVo selectPrintData(GetInfusionListDto dto) {
        GetInfusionPrintVo vo = new GetInfusionPrintVo();
        AdmissionEntity admission = orderFeeItems.requireAdmission(dto.getTenantId(), dto.getOutpatientNo());
        // GetInfusionPrintVo is passed where fillPatient takes GetInfsuionVo, so it is a subtype
        // of it.
        fillPatient(admission, vo);
        List<GetInfusionPageVo> list = records(dto);
        if (list.isEmpty()) {
            throw new BusinessException("没有可打印的输液单记录！");
        }
        vo.setList(list);
        vo.setPrintTime(new Date());
        vo.setDiagnosis(outMedicalRecordDiagnosisMapper.diagnosisText(dto.getTenantId(), dto.getOutpatientNo()));
        return vo;
    }

    /**
     * Applies one operation to a batch inside a transaction. A failed check on any record rolls
     * back the updates already made to earlier records.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public String operateInfusion(OperateInfusionDto dto) {
        Integer type = dto.getOperateType();
        // Valid types are 1 to 4. Index 0 of OPERATIONS is null because no operation leads into
        // status 0.
        if (type < 1 || type >= OPERATIONS.size()) {
            throw new BusinessException("操作类型不存在！");
        }
        String operation = OPERATIONS.get(type);
        List<OutInfusionOfFluidsEntity> records = outInfusionOfFluidsMapper.selectList(Wrappers.<OutInfusionOfFluidsEntity>lambdaQuery()
                .eq(OutInfusionOfFluidsEntity::getTenantId, dto.getTenantId())
                .eq(OutInfusionOfFluidsEntity::getStatus, NORMAL)
                .in(OutInfusionOfFluidsEntity::getId, dto.getIds()));
        // The check compares against the distinct id count, so repeated ids don't cause a
        // mismatch: ids [5, 5, 7] expect two rows. An id that is missing, deleted or under another
        // tenant fails the whole batch before anything is written.
        if (records.size() != dto.getIds().stream().distinct().count()) {
            throw new BusinessException("输液单记录不存在！");
        }
        Date now = new Date();
        for (OutInfusionOfFluidsEntity record : records) {
            // Each record must be exactly one step before the target. Type 3 (start infusion)
            // accepts only status 2. A record already at 3 is reported as "输液中" and the batch
            // stops.
            if (record.getInfusionStatus() != type - 1) {
                throw new BusinessException("输液单记录" + record.getId() + "当前" + STATUS_NAMES.get(record.getInfusionStatus())
                        + "，不能" + operation + "！");
            }
            record.setInfusionStatus(type);
            // The default branch handles only type 4, because the range check leaves no other
            // value.
            switch (type) {
                case 1:
                    record.setDispenserId(dto.getOperatorId());
                    record.setDispenserName(dto.getOperatorName());
                    record.setDispenseTime(now);
                    break;
                case 2:
                    record.setCheckerId(dto.getOperatorId());
                    record.setCheckerName(dto.getOperatorName());
                    record.setCheckTime(now);
                    break;
                case 3:
                    record.setStartId(dto.getOperatorId());
                    record.setStartName(dto.getOperatorName());
                    record.setStartTime(now);
                    break;
                default:
                    record.setEndId(dto.getOperatorId());
                    record.setEndName(dto.getOperatorName());
                    record.setEndTime(now);
                    break;
            }
            record.setUpdateId(dto.getOperatorId());
            record.setUpdateName(dto.getOperatorName());
            record.setUpdateTime(now);
            outInfusionOfFluidsMapper.updateById(record);
        }
        // The operation name is returned, e.g. "配药" for type 1.
        return operation;
    }

    /**
     * Same header and records as the print view, but an empty list is returned instead of
     * rejected.
     */
    @Override
    public GetInfsuionVo selectListByOutpatientNo(GetInfusionListDto dto) {
        GetInfsuionVo vo = new GetInfsuionVo();
        AdmissionEntity admission = orderFeeItems.requireAdmission(dto.getTenantId(), dto.getOutpatientNo());
        fillPatient(admission, vo);
        vo.setList(records(dto));
        return vo;
    }

    @Override
    public Page<GetInfusionPageVo> selectPageList(GetInfusionPageDto dto) {
        // Paging defaults to page 1 with 10 rows.
        Page<OutInfusionOfFluidsEntity> page = new Page<>(dto.getCurrent() == null ? 1 : dto.getCurrent(), dto.getSize() == null ? 10 : dto.getSize());
        // The start date is inclusive. The end date D is compared against the day after it, so
        // records created at any hour of D are kept. The search OR is wrapped in its own group, so
        // it cannot bypass the tenant and status filters.
        LambdaQueryWrapper<OutInfusionOfFluidsEntity> query = Wrappers.<OutInfusionOfFluidsEntity>lambdaQuery()
                .eq(OutInfusionOfFluidsEntity::getTenantId, dto.getTenantId())
                .eq(OutInfusionOfFluidsEntity::getStatus, NORMAL)
                .eq(dto.getInfusionStatus() != null, OutInfusionOfFluidsEntity::getInfusionStatus, dto.getInfusionStatus())
                .ge(StringUtil.isNotBlank(dto.getStartDate()), OutInfusionOfFluidsEntity::getCreateTime, dto.getStartDate())
                .apply(StringUtil.isNotBlank(dto.getEndDate()), "create_time < DATE_ADD({0}, INTERVAL 1 DAY)", dto.getEndDate())
                .and(StringUtil.isNotBlank(dto.getSearch()), w -> w.like(OutInfusionOfFluidsEntity::getPatientName, dto.getSearch())
                        .or().like(OutInfusionOfFluidsEntity::getOutpatientNo, dto.getSearch()))
                .orderByDesc(OutInfusionOfFluidsEntity::getId);
        outInfusionOfFluidsMapper.selectPage(page, query);
        // The result copies current, size and total from the filled entity page and maps its
        // records to views.
        Page<GetInfusionPageVo> result = new Page<>(page.getCurrent(), page.getSize(), page.getTotal());
        result.setRecords(page.getRecords().stream().map(OutInfusionOfFluidsServiceImpl::toVo).collect(Collectors.toList()));
        return result;
    }

    /**
     * A null id creates a record. Otherwise the id names an existing record to edit or
     * soft-delete.
     */
    @Override
    public void operateInfusionOfFluids(SaveInfusionOfFluidsDto dto) {
        Date now = new Date();
        if (dto.getId() == null) {
            if (StringUtil.isBlank(dto.getDrugContent())) {
                throw new BusinessException("输液药品不能为空！");
            }
            // After copyProperties, the admission's patient id and name and the forced status 0,
            // NORMAL flag and creator fields replace anything copied from the DTO.
            AdmissionEntity admission = orderFeeItems.requireAdmission(dto.getTenantId(), dto.getOutpatientNo());
            OutInfusionOfFluidsEntity record = new OutInfusionOfFluidsEntity();
            BeanUtils.copyProperties(dto, record);
            record.setPatientId(admission.getPatientId());
            record.setPatientName(admission.getPatientName());
            record.setInfusionStatus(0);
            record.setStatus(NORMAL);
            record.setCreateId(dto.getOperatorId());
            record.setCreateName(dto.getOperatorName());
            record.setCreateTime(now);
            outInfusionOfFluidsMapper.insert(record);
            return;
        }
        OutInfusionOfFluidsEntity record = outInfusionOfFluidsMapper.selectOne(Wrappers.<OutInfusionOfFluidsEntity>lambdaQuery()
                .eq(OutInfusionOfFluidsEntity::getId, dto.getId())
                .eq(OutInfusionOfFluidsEntity::getTenantId, dto.getTenantId())
                .eq(OutInfusionOfFluidsEntity::getOutpatientNo, dto.getOutpatientNo())
                .eq(OutInfusionOfFluidsEntity::getStatus, NORMAL));
        if (record == null) {
            throw new BusinessException("输液单记录不存在！");
        }
        // Only status 0 may change. Since OPERATIONS[n] names the step that produced status n, a
        // record at status 2 gives "输液单已核对，不能修改！".
        if (record.getInfusionStatus() != 0) {
            throw new BusinessException("输液单已" + OPERATIONS.get(record.getInfusionStatus()) + "，不能修改！");
        }
        // With a true delete flag the row is only marked DELETED, and the other DTO values are
        // ignored.
        if (Boolean.TRUE.equals(dto.getDeleteFlag())) {
            record.setStatus(DELETED);
        } else {
            // Partial edit: a null field, or a blank drug content, keeps the stored value, so
            // fields cannot be cleared through this path.
            if (dto.getPrescriptionNo() != null) {
                record.setPrescriptionNo(dto.getPrescriptionNo());
            }
            if (dto.getGroupNo() != null) {
                record.setGroupNo(dto.getGroupNo());
            }
            if (StringUtil.isNotBlank(dto.getDrugContent())) {
                record.setDrugContent(dto.getDrugContent());
            }
            if (dto.getDrugUsage() != null) {
                record.setDrugUsage(dto.getDrugUsage());
            }
            if (dto.getFrequency() != null) {
                record.setFrequency(dto.getFrequency());
            }
            if (dto.getDripSpeed() != null) {
                record.setDripSpeed(dto.getDripSpeed());
            }
            if (dto.getRemark() != null) {
                record.setRemark(dto.getRemark());
            }
        }
        record.setUpdateId(dto.getOperatorId());
        record.setUpdateName(dto.getOperatorName());
        record.setUpdateTime(now);
        outInfusionOfFluidsMapper.updateById(record);
    }

    /**
     * Shared by the list and print views. The ids filter applies only to a non-empty list. Sorting
     * by group number then id keeps records of the same group adjacent.
     */
    private List<GetInfusionPageVo> records(GetInfusionListDto dto) {
        return outInfusionOfFluidsMapper.selectList(Wrappers.<OutInfusionOfFluidsEntity>lambdaQuery()
                        .eq(OutInfusionOfFluidsEntity::getTenantId, dto.getTenantId())
                        .eq(OutInfusionOfFluidsEntity::getOutpatientNo, dto.getOutpatientNo())
                        .eq(OutInfusionOfFluidsEntity::getStatus, NORMAL)
                        .in(dto.getIds() != null && !dto.getIds().isEmpty(), OutInfusionOfFluidsEntity::getId, dto.getIds())
                        .orderByAsc(OutInfusionOfFluidsEntity::getGroupNo).orderByAsc(OutInfusionOfFluidsEntity::getId))
                .stream().map(OutInfusionOfFluidsServiceImpl::toVo).collect(Collectors.toList());
    }

    /**
     * Sex comes from the patient's stored value, falling back to the sexCode parsed from the
     * admission's card number. Age works the other way: the parsed age is used first, then the
     * stored one. Without a patient id, only card-derived values are available.
     */
    private void fillPatient(AdmissionEntity admission, GetInfsuionVo vo) {
        BeanUtils.copyProperties(admission, vo);
        PatientEntity patient = admission.getPatientId() == null ? null : patientMapper.selectById(admission.getPatientId());
        Map<String, String> birAgeSex = StringUtil.getBirAgeSex(admission.getPatientCardNo());
        vo.setPatientSex(patient != null && StringUtil.isNotBlank(patient.getSex()) ? patient.getSex() : birAgeSex.get("sexCode"));
        String age = birAgeSex.get("age");
        vo.setPatientAge(StringUtil.isNotBlank(age) ? Integer.valueOf(age) : (patient == null ? null : patient.getAge()));
    }

    /**
     * The infusion status indexes STATUS_NAMES directly, so valid statuses are 0 to 4.
     */
    private static GetInfusionPageVo toVo(OutInfusionOfFluidsEntity record) {
        GetInfusionPageVo vo = new GetInfusionPageVo();
        BeanUtils.copyProperties(record, vo);
        vo.setInfusionStatusName(STATUS_NAMES.get(record.getInfusionStatus()));
        return vo;
    }
}
