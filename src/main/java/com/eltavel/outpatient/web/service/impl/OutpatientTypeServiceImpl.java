/*
 * Manages outpatient types, whose status is a string code: "0" deleted, "1" normal, "2" disabled.
 * Deletion is only a status change made through updateStatus; no row is removed. updateById
 * changes every field except status, so the two update paths never overlap. Type codes must be
 * unique within a tenant among rows that are not deleted, checked by existsType on insert and on
 * update. Lists for selection return only normal rows, while the paged query hides only deleted
 * rows unless a status filter is given.
 */
package com.eltavel.outpatient.web.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.eltavel.outpatient.api.dto.QueryOutpatientTypeDto;
import com.eltavel.outpatient.api.model.outpatienType.OutpatientTypeEntity;
import com.eltavel.outpatient.api.util.PageResult;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.data.repository.OutpatientTypeMapper;
import com.eltavel.outpatient.web.service.OutpatientTypeService;
import com.github.pagehelper.PageHelper;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 门诊类型表 服务实现类（状态 0:删除，1：正常，2:停用）
 * </p>
 */
@Service
public class OutpatientTypeServiceImpl implements OutpatientTypeService {

    private static final String STATUS_DELETE = "0";
    private static final String STATUS_NORMAL = "1";
    /**
     * The only values updateStatus accepts; "3", for example, is rejected.
     */
    private static final List<String> STATUS_LIST = Arrays.asList("0", "1", "2");

    @Resource
    private OutpatientTypeMapper outpatientTypeMapper;

    /**
     * 科室下正常状态的门诊类型
     */
    @Override
    public List<OutpatientTypeEntity> selectListByDeptId(QueryOutpatientTypeDto dto) {
        // The tenant and department filters are added only when the values are non-null; the
        // status filter always applies.
        return outpatientTypeMapper.selectList(Wrappers.<OutpatientTypeEntity>lambdaQuery()
                .eq(dto.getTenantId() != null, OutpatientTypeEntity::getTenantId, dto.getTenantId())
                .eq(dto.getDeptId() != null, OutpatientTypeEntity::getDeptId, dto.getDeptId())
                .eq(OutpatientTypeEntity::getStatus, STATUS_NORMAL)
                .orderByAsc(OutpatientTypeEntity::getId));
    }

    @Override
    public ResponseData insert(OutpatientTypeEntity entity) {
        if (StringUtils.isBlank(entity.getOutpatientType()) || StringUtils.isBlank(entity.getOutpatientTypeName())) {
            return ResponseData.error("门诊类型编码和名称不能为空");
        }
        // A null excludeId checks every non-deleted row with this code in the tenant.
        if (existsType(entity.getTenantId(), entity.getOutpatientType(), null)) {
            return ResponseData.error("门诊类型编码已存在");
        }
        // The id is cleared so the database assigns one, and every new type starts in normal
        // status.
        entity.setId(null);
        entity.setStatus(STATUS_NORMAL);
        outpatientTypeMapper.insert(entity);
        return ResponseData.success(entity).save();
    }

    @Override
    public ResponseData updateById(OutpatientTypeEntity entity) {
        if (entity.getId() == null) {
            return ResponseData.error("id不能为空");
        }
        OutpatientTypeEntity old = outpatientTypeMapper.selectById(entity.getId());
        // A deleted row is treated the same as a missing one.
        if (old == null || STATUS_DELETE.equals(old.getStatus())) {
            return ResponseData.error("门诊类型不存在");
        }
        // Uniqueness uses the stored tenant, skips the row itself and runs only when a new code is
        // supplied.
        if (StringUtils.isNotBlank(entity.getOutpatientType()) && existsType(old.getTenantId(), entity.getOutpatientType(), old.getId())) {
            return ResponseData.error("门诊类型编码已存在");
        }
        // 状态只由 updateStatus 修改
        entity.setStatus(null);
        // MyBatis-Plus by default leaves null fields out of updateById, so the cleared status
        // column keeps its stored value.
        outpatientTypeMapper.updateById(entity);
        return ResponseData.success().update();
    }

    @Override
    public ResponseData<OutpatientTypeEntity> queryById(Integer id) {
        // No status filter is applied, so a deleted type is still returned here.
        OutpatientTypeEntity entity = outpatientTypeMapper.selectById(id);
        if (entity == null) {
            return ResponseData.error("门诊类型不存在");
        }
        return ResponseData.success(entity);
    }

    @Override
    public ResponseData updateStatus(Integer id, String status) {
        if (!STATUS_LIST.contains(status)) {
            return ResponseData.error("状态值不正确");
        }
        OutpatientTypeEntity old = outpatientTypeMapper.selectById(id);
        if (old == null || STATUS_DELETE.equals(old.getStatus())) {
            return ResponseData.error("门诊类型不存在");
        }
        // A fresh entity holding only id and status means only the status column is written.
        OutpatientTypeEntity entity = new OutpatientTypeEntity();
        entity.setId(id);
        entity.setStatus(status);
        outpatientTypeMapper.updateById(entity);
        return ResponseData.success().update();
    }

    /**
     * 分页查询（未指定状态时不含已删除）
     */
    @Override
    public ResponseData<PageResult<OutpatientTypeEntity>> queryOutpatientType(QueryOutpatientTypeDto dto) {
        if (dto.getCurrent() == null || dto.getSize() == null) {
            return ResponseData.error("页码不能为空");
        }
        // PageHelper applies paging to the next query only, so startPage must stay directly before
        // selectList.
        PageHelper.startPage(dto.getCurrent(), dto.getSize());
        List<OutpatientTypeEntity> list = outpatientTypeMapper.selectList(Wrappers.<OutpatientTypeEntity>lambdaQuery()
                .eq(OutpatientTypeEntity::getTenantId, dto.getTenantId())
                .eq(dto.getDeptId() != null, OutpatientTypeEntity::getDeptId, dto.getDeptId())
                .eq(StringUtils.isNotBlank(dto.getOutpatientType()), OutpatientTypeEntity::getOutpatientType, dto.getOutpatientType())
                .like(StringUtils.isNotBlank(dto.getOutpatientTypeName()), OutpatientTypeEntity::getOutpatientTypeName, dto.getOutpatientTypeName())
                .eq(StringUtils.isNotBlank(dto.getStatus()), OutpatientTypeEntity::getStatus, dto.getStatus())
                .ne(StringUtils.isBlank(dto.getStatus()), OutpatientTypeEntity::getStatus, STATUS_DELETE)
                .orderByDesc(OutpatientTypeEntity::getId));
        // The page number and size are passed through to PageResult.of together with the list.
        return ResponseData.success(PageResult.of(list, dto.getCurrent(), dto.getSize()));
    }

    /**
     * 按名称模糊查询正常状态的门诊类型
     */
    @Override
    public ResponseData<List<OutpatientTypeEntity>> queryOutpatientTypeByName(QueryOutpatientTypeDto dto) {
        // The tenant filter always applies, even when tenantId is null. The name filter is added
        // only when a name is given.
        List<OutpatientTypeEntity> list = outpatientTypeMapper.selectList(Wrappers.<OutpatientTypeEntity>lambdaQuery()
                .eq(OutpatientTypeEntity::getTenantId, dto.getTenantId())
                .like(StringUtils.isNotBlank(dto.getOutpatientTypeName()), OutpatientTypeEntity::getOutpatientTypeName, dto.getOutpatientTypeName())
                .eq(OutpatientTypeEntity::getStatus, STATUS_NORMAL)
                .orderByAsc(OutpatientTypeEntity::getId));
        return ResponseData.success(list);
    }

    /**
     * 按门诊类型编码查询
     * @param type 门诊类型编码
     * @param id 租户id
     */
    @Override
    public ResponseData<OutpatientTypeEntity> queryOutpatientTypeByType(String type, Integer id) {
        OutpatientTypeEntity entity = outpatientTypeMapper.queryOutpatientTypeByType(type, id);
        if (entity == null) {
            return ResponseData.error("门诊类型不存在");
        }
        return ResponseData.success(entity);
    }

    /**
     * 租户内（未删除的）同编码门诊类型是否已存在
     */
    private boolean existsType(Integer tenantId, String outpatientType, Integer excludeId) {
        // excludeId leaves out the row being updated, so keeping its own code does not count as a
        // clash.
        LambdaQueryWrapper<OutpatientTypeEntity> qw = Wrappers.<OutpatientTypeEntity>lambdaQuery()
                .eq(OutpatientTypeEntity::getTenantId, tenantId)
                .eq(OutpatientTypeEntity::getOutpatientType, outpatientType)
                .ne(OutpatientTypeEntity::getStatus, STATUS_DELETE)
                .ne(excludeId != null, OutpatientTypeEntity::getId, excludeId);
        return outpatientTypeMapper.selectCount(qw) > 0;
    }
}
