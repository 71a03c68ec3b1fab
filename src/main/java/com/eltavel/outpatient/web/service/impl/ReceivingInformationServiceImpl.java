/*
 * Manages patients' delivery addresses: creating, editing, deleting, paged listing and lookup, all
 * scoped by tenant. The transactional save, edit and delete methods keep the isDefault flag
 * consistent. A patient's first address becomes default, choosing a new default first clears the
 * old one through clearDefault, and deleting the default promotes the oldest remaining address.
 * Lookups by id go through getExisting, which hides records of other tenants. Per-patient
 * conditions come from patientQuery, so each default change is limited to one tenant and patient.
 */
package com.eltavel.outpatient.web.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.eltavel.outpatient.api.dto.ReceivingInformationDto;
import com.eltavel.outpatient.api.exception.BusinessException;
import com.eltavel.outpatient.api.model.ReceivingInformationEntity;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.data.repository.ReceivingInformationMapper;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.service.ReceivingInformationService;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 患者收货信息：每位患者可有多个收货地址，其中一个为默认地址（第一个地址自动为默认）
 */
@Service
public class ReceivingInformationServiceImpl implements ReceivingInformationService {

    @Resource
    private ReceivingInformationMapper receivingInformationMapper;

    /**
     * Supplies the current request's tenant id; when it is null, the tenant condition is dropped
     * from the queries below.
     */
    @Autowired
    private CommonRequest commonRequest;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public ResponseData saveReceivingInformation(ReceivingInformationEntity entity) {
        // Validation runs before any database access, so an entity missing its receiver, phone or
        // address is rejected without any change.
        checkAddress(entity);
        // The count of the patient's existing addresses decides the flag. With none, the new
        // address is forced to default whatever the caller sent. A requested default first clears
        // the current one. Anything else, including null, is stored as 0.
        Integer count = receivingInformationMapper.selectCount(patientQuery(entity.getTenantId(), entity.getPatientId()));
        if (count == 0) {
            entity.setIsDefault(1);
        } else if (isDefault(entity)) {
            clearDefault(entity.getTenantId(), entity.getPatientId());
        } else {
            entity.setIsDefault(0);
        }
        // Clearing the id makes the insert always create a new row with a database-assigned key,
        // even if the caller passed an existing id.
        entity.setId(null);
        entity.setCreateTime(new Date());
        receivingInformationMapper.insert(entity);
        return ResponseData.success(entity).save();
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public ResponseData delReceivingInformation(ReceivingInformationEntity entity) {
        // Loading through getExisting makes a missing id or another tenant's record fail before
        // anything is deleted; the stored row, not the request, decides whether the default must
        // move.
        ReceivingInformationEntity old = getExisting(entity.getId());
        receivingInformationMapper.deleteById(old.getId());
        // 删除的是默认地址时，最早的一个剩余地址改为默认
        if (isDefault(old)) {
            LambdaQueryWrapper<ReceivingInformationEntity> qw = patientQuery(old.getTenantId(), old.getPatientId());
            // Ascending id with LIMIT 1 picks the oldest remaining address. For example, deleting
            // default id 3 while ids 5 and 8 remain makes 5 the default. If no address remains,
            // nothing is promoted.
            qw.orderByAsc(ReceivingInformationEntity::getId).last("LIMIT 1");
            ReceivingInformationEntity first = receivingInformationMapper.selectOne(qw);
            if (first != null) {
                first.setIsDefault(1);
                receivingInformationMapper.updateById(first);
            }
        }
        return ResponseData.success().delete();
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public ResponseData editReceivingInformation(ReceivingInformationEntity entity) {
        ReceivingInformationEntity old = getExisting(entity.getId());
        // A request to become default clears the patient's current default first. It uses the
        // stored tenant and patient because the request's own values are nulled below.
        if (isDefault(entity)) {
            clearDefault(old.getTenantId(), old.getPatientId());
        } else if (isDefault(old) && entity.getIsDefault() != null) {
            throw new BusinessException("默认收货地址不能直接取消，请将其他地址设为默认");
        }
        // 租户、患者不可改
        entity.setTenantId(null);
        entity.setPatientId(null);
        // Create time is nulled for the same reason, so a caller-supplied value does not reach the
        // update.
        entity.setCreateTime(null);
        receivingInformationMapper.updateById(entity);
        // The row is re-read so the response shows the stored state after the update rather than
        // the partial request.
        return ResponseData.success(receivingInformationMapper.selectById(old.getId())).update();
    }

    @Override
    public ResponseData<PageInfo<ReceivingInformationEntity>> receivingInformationList(ReceivingInformationDto dto) {
        // A missing page number or size falls back to page 1 with 10 rows.
        int current = dto.getCurrent() == null ? 1 : dto.getCurrent();
        int size = dto.getSize() == null ? 10 : dto.getSize();
        Integer tenantId = commonRequest.getTenant();
        LambdaQueryWrapper<ReceivingInformationEntity> qw = Wrappers.lambdaQuery();
        // Each condition applies only when its value is present; receiver name and phone match by
        // substring.
        qw.eq(tenantId != null, ReceivingInformationEntity::getTenantId, tenantId);
        qw.eq(dto.getPatientId() != null, ReceivingInformationEntity::getPatientId, dto.getPatientId());
        qw.like(StringUtils.isNotEmpty(dto.getReceiverName()), ReceivingInformationEntity::getReceiverName, dto.getReceiverName());
        qw.like(StringUtils.isNotEmpty(dto.getReceiverPhone()), ReceivingInformationEntity::getReceiverPhone, dto.getReceiverPhone());
        qw.orderByDesc(ReceivingInformationEntity::getId);
        // startPage affects only the next query on this thread, so it must stay directly before
        // selectList; PageInfo then reads the totals from the returned list.
        PageHelper.startPage(current, size);
        List<ReceivingInformationEntity> list = receivingInformationMapper.selectList(qw);
        return ResponseData.success(new PageInfo<>(list));
    }

    @Override
    public ResponseData<ReceivingInformationEntity> searchReceivingInformationById(ReceivingInformationEntity entity) {
        return ResponseData.success(getExisting(entity.getId()));
    }

    /**
     * 患者的收货地址，默认地址在前
     */
    @Override
    public ResponseData<List<ReceivingInformationEntity>> searchReceivingInformationByPatientId(ReceivingInformationEntity entity) {
        if (entity.getPatientId() == null) {
            throw new BusinessException("患者id不能为空");
        }
        // The tenant comes from the request, not the entity. Sorting isDefault descending, then id
        // ascending, lists the default first and the rest oldest first.
        LambdaQueryWrapper<ReceivingInformationEntity> qw = patientQuery(commonRequest.getTenant(), entity.getPatientId());
        qw.orderByDesc(ReceivingInformationEntity::getIsDefault).orderByAsc(ReceivingInformationEntity::getId);
        return ResponseData.success(receivingInformationMapper.selectList(qw));
    }

    private void checkAddress(ReceivingInformationEntity entity) {
        if (StringUtils.isBlank(entity.getReceiverName())) {
            throw new BusinessException("收货人不能为空");
        }
        if (StringUtils.isBlank(entity.getReceiverPhone())) {
            throw new BusinessException("收货人电话不能为空");
        }
        if (StringUtils.isBlank(entity.getDetailedAddress())) {
            throw new BusinessException("详细地址不能为空");
        }
    }

    /** 按 id 取本租户的收货信息，id 为空或记录不存在时报错 */
    private ReceivingInformationEntity getExisting(Integer id) {
        if (id == null) {
            throw new BusinessException("收货信息id不能为空");
        }
        Integer tenantId = commonRequest.getTenant();
        ReceivingInformationEntity old = receivingInformationMapper.selectById(id);
        // When the request carries no tenant, any record with the id is returned; otherwise
        // another tenant's record is reported as not existing.
        if (old == null || (tenantId != null && !tenantId.equals(old.getTenantId()))) {
            throw new BusinessException("收货信息不存在");
        }
        return old;
    }

    /**
     * Builds the per-patient filter shared by save, delete, the patient list and clearDefault. A
     * null tenant drops the tenant condition, but the patient condition is always added, even for
     * a null patient id.
     */
    private LambdaQueryWrapper<ReceivingInformationEntity> patientQuery(Integer tenantId, Integer patientId) {
        LambdaQueryWrapper<ReceivingInformationEntity> qw = Wrappers.lambdaQuery();
        qw.eq(tenantId != null, ReceivingInformationEntity::getTenantId, tenantId);
        qw.eq(ReceivingInformationEntity::getPatientId, patientId);
        return qw;
    }

    /**
     * One update sets isDefault to 0 on every current default of the patient, before the caller
     * marks another address as default.
     */
    private void clearDefault(Integer tenantId, Integer patientId) {
        ReceivingInformationEntity update = new ReceivingInformationEntity();
        update.setIsDefault(0);
        receivingInformationMapper.update(update, patientQuery(tenantId, patientId).eq(ReceivingInformationEntity::getIsDefault, 1));
    }

    private static boolean isDefault(ReceivingInformationEntity entity) {
        // Comparing from the constant side treats a null flag as not default instead of failing on
        // unboxing.
        return Integer.valueOf(1).equals(entity.getIsDefault());
    }
}
