/*
 * Provides create, read, update and delete for E+ patient user records through a single mapper.
 * The query adds a filter only for each field that is filled in, matches the user name anywhere
 * within the stored name, and lists the newest id first. Update and delete both refuse an entity
 * without an id by throwing a business exception.
 */
package com.eltavel.outpatient.web.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.eltavel.outpatient.api.exception.BusinessException;
import com.eltavel.outpatient.api.model.OutEtubePatientInfoEntity;
import com.eltavel.outpatient.data.repository.OutEtubePatientInfoMapper;
import com.eltavel.outpatient.web.service.OutEtubePatientInfoService;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * E+ 患者用户信息
 */
@Service
public class OutEtubePatientInfoServiceImpl implements OutEtubePatientInfoService {

    @Resource
    private OutEtubePatientInfoMapper outEtubePatientInfoMapper;

    @Override
    public void outEtubePatientInfoSave(OutEtubePatientInfoEntity entity) {
        // The entity is inserted as given, with no field check and no duplicate check.
        outEtubePatientInfoMapper.insert(entity);
    }

    @Override
    public List<OutEtubePatientInfoEntity> outEtubePatientInfoSelect(OutEtubePatientInfoEntity entity) {
        LambdaQueryWrapper<OutEtubePatientInfoEntity> qw = Wrappers.lambdaQuery();
        // Each condition is added only when its field is present, so an entity with every filter
        // field empty returns all rows.
        qw.eq(entity.getId() != null, OutEtubePatientInfoEntity::getId, entity.getId());
        qw.eq(entity.getTenantId() != null, OutEtubePatientInfoEntity::getTenantId, entity.getTenantId());
        qw.eq(entity.getPatientId() != null, OutEtubePatientInfoEntity::getPatientId, entity.getPatientId());
        qw.eq(StringUtils.isNotEmpty(entity.getPatientCode()), OutEtubePatientInfoEntity::getPatientCode, entity.getPatientCode());
        // like matches the given text anywhere inside the stored user name.
        qw.like(StringUtils.isNotEmpty(entity.getUserName()), OutEtubePatientInfoEntity::getUserName, entity.getUserName());
        qw.eq(StringUtils.isNotEmpty(entity.getMobilePhone()), OutEtubePatientInfoEntity::getMobilePhone, entity.getMobilePhone());
        qw.orderByDesc(OutEtubePatientInfoEntity::getId);
        return outEtubePatientInfoMapper.selectList(qw);
    }

    @Override
    public void outEtubePatientInfoUpdate(OutEtubePatientInfoEntity entity) {
        if (entity.getId() == null) {
            throw new BusinessException("id不能为空");
        }
        outEtubePatientInfoMapper.updateById(entity);
    }

    @Override
    public void outEtubePatientInfoDelete(OutEtubePatientInfoEntity entity) {
        if (entity.getId() == null) {
            throw new BusinessException("id不能为空");
        }
        // Only the id is used for deletion. The other fields on the entity are ignored.
        outEtubePatientInfoMapper.deleteById(entity.getId());
    }
}
