/*
 * Serves doctor-to-outpatient-type bindings through MyBatis-Plus's ServiceImpl, using its
 * baseMapper for paged search, single lookup, batch removal and per-doctor listing. Every read is
 * scoped to the caller's tenant, and pageList and queryList also keep only rows whose delete flag
 * is "0".
 */
package com.eltavel.outpatient.web.service.impl;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.eltavel.outpatient.api.dto.binding.DoctorTypeDto;
import com.eltavel.outpatient.api.dto.binding.OutDoctorTypeDTO;
import com.eltavel.outpatient.api.exception.BusinessException;
import com.eltavel.outpatient.api.model.binding.OutDoctorTypeEntity;
import com.eltavel.outpatient.data.repository.OutDoctorTypeMapper;
import com.eltavel.outpatient.web.service.OutDoctorTypeService;

import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;

@Service
public class OutDoctorTypeServiceImpl
        extends ServiceImpl<OutDoctorTypeMapper, OutDoctorTypeEntity> implements OutDoctorTypeService {


    @Override
    public IPage<OutDoctorTypeEntity> pageList(Page page, OutDoctorTypeDTO dto) {
        LambdaQueryWrapper<OutDoctorTypeEntity> qw = Wrappers.lambdaQuery();
        qw.eq(OutDoctorTypeEntity::getTenantId, dto.getTenantId());
        // Only rows with delete flag "0" are listed; details does not apply this filter.
        qw.eq(OutDoctorTypeEntity::getDelFlag, "0");
        //医生名称或者门诊类型名称
        if (StrUtil.isNotEmpty(dto.getSearch())){
            // The search goes inside and() so its OR stays bracketed: tenant AND flag AND (doctor
            // name LIKE search OR type name LIKE search); without it the OR would bypass the
            // tenant and flag conditions.
            qw.and(wrapper -> {
                wrapper.like(OutDoctorTypeEntity::getDoctorName,dto.getSearch()).
                        or().like(OutDoctorTypeEntity::getOutpatientTypeName,dto.getSearch());
            });
        }
        //类型
        if (StrUtil.isNotEmpty(dto.getRegType())){
            // Each optional filter is added only for a non-empty value, so a null or empty regType
            // or outpatientType leaves that column unfiltered.
            qw.eq(OutDoctorTypeEntity::getRegType,dto.getRegType());
        }
        //门诊类型
        if (StrUtil.isNotEmpty(dto.getOutpatientType())){
            qw.eq(OutDoctorTypeEntity::getOutpatientType,dto.getOutpatientType());
        }


        return baseMapper.selectPage(page, qw);
    }

    @Override
    public OutDoctorTypeEntity details(OutDoctorTypeEntity entity) {
        LambdaQueryWrapper<OutDoctorTypeEntity> qw = Wrappers.lambdaQuery();
        qw.eq(OutDoctorTypeEntity::getTenantId,entity.getTenantId());
        qw.eq(OutDoctorTypeEntity::getId,entity.getId());
        // Returns null when no row matches both tenant and id.
        return baseMapper.selectOne(qw);
    }

    @Override
    public Boolean removeDoctorType(String[] ids) {

        // ObjectUtils.isEmpty is true for both a null array and a zero-length one, so either is
        // rejected before the mapper is called.
        if (ObjectUtils.isEmpty(ids)){
            throw new BusinessException("医生绑定门诊类型表批量删除id不能为空！");
        }
        return baseMapper.removeDoctorType(ids);
    }

    @Override
    public List<OutDoctorTypeEntity> queryList(DoctorTypeDto dto) {
        LambdaQueryWrapper<OutDoctorTypeEntity> qw = Wrappers.lambdaQuery();
        qw.eq(OutDoctorTypeEntity::getTenantId,dto.getTenantId());
        qw.eq(OutDoctorTypeEntity::getDelFlag,"0");
        // doctorId is a String here; null or empty is rejected, which keeps the query from
        // returning every binding of the tenant.
        if (StrUtil.isEmpty(dto.getDoctorId())){
            throw new BusinessException("医生id不能为空！"+dto.getDoctorId());
        }
        qw.eq(OutDoctorTypeEntity::getDoctorId,dto.getDoctorId());
        return baseMapper.selectList(qw);
    }
}
