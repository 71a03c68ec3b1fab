/*
 * Maintains exception records with plain MyBatis-Plus calls. Saving copies a DTO into a new entity
 * and stamps the server time. Listing filters on whichever DTO fields are set. Update and delete
 * address a row by its id alone.
 */
package com.eltavel.outpatient.web.service.impl;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.eltavel.outpatient.api.dto.outException.OutExceptionDto;
import com.eltavel.outpatient.api.dto.outException.OutExceptionSaveDto;
import com.eltavel.outpatient.api.model.OutExceptionEntity;
import com.eltavel.outpatient.data.repository.OutExceptionMapper;
import com.eltavel.outpatient.web.service.OutExceptionService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
public class OutExceptionServiceImpl implements OutExceptionService {

    @Resource
    private OutExceptionMapper outExceptionMapper;

    @Override
    public void outExceptionSave(OutExceptionSaveDto dto) {
        OutExceptionEntity entity = new OutExceptionEntity();
        // copyProperties copies same-named properties from the DTO. The create time set next
        // replaces any copied value.
        BeanUtils.copyProperties(dto, entity);
        entity.setCreateTime(new Date());
        outExceptionMapper.insert(entity);
    }

    @Override
    public List<OutExceptionEntity> outExceptionSelect(OutExceptionDto dto) {
        LambdaQueryWrapper<OutExceptionEntity> qw = Wrappers.lambdaQuery();
        // Every filter is optional, so an empty DTO lists all rows. The url is a substring match,
        // and rows come back newest id first.
        qw.eq(dto.getTenantId() != null, OutExceptionEntity::getTenantId, dto.getTenantId());
        qw.eq(StrUtil.isNotEmpty(dto.getCode()), OutExceptionEntity::getCode, dto.getCode());
        qw.like(StrUtil.isNotEmpty(dto.getUrl()), OutExceptionEntity::getUrl, dto.getUrl());
        qw.orderByDesc(OutExceptionEntity::getId);
        return outExceptionMapper.selectList(qw);
    }

    @Override
    public void outExceptionUpdate(OutExceptionEntity entity) {
        // The row is chosen by the entity's id only. No tenant condition is added here.
        outExceptionMapper.updateById(entity);
    }

    @Override
    public void outExceptionDelete(OutExceptionEntity entity) {
        outExceptionMapper.deleteById(entity.getId());
    }
}
