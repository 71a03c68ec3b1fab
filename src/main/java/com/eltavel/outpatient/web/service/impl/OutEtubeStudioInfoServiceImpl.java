/*
 * Stores internet-hospital settings records per tenant: it inserts them, lists them with optional
 * filters, and updates or deletes one record by id. Select, update and delete all include the
 * tenant id in their condition, so a record is reached only together with its tenant. A missing id
 * makes update throw, while delete reports a missing id or a missing row as an error ResponseData.
 */
package com.eltavel.outpatient.web.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.eltavel.outpatient.api.exception.BusinessException;
import com.eltavel.outpatient.api.model.OutEtubeStudioInfoEntity;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.data.repository.OutEtubeStudioInfoMapper;
import com.eltavel.outpatient.web.service.OutEtubeStudioInfoService;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * E+ 互联网医院设置
 */
@Service
public class OutEtubeStudioInfoServiceImpl implements OutEtubeStudioInfoService {

    @Resource
    private OutEtubeStudioInfoMapper outEtubeStudioInfoMapper;

    @Override
    public void outEtubeStudioInfoSave(OutEtubeStudioInfoEntity entity) {
        outEtubeStudioInfoMapper.insert(entity);
    }

    @Override
    public List<OutEtubeStudioInfoEntity> outEtubeStudioInfoSelect(OutEtubeStudioInfoEntity entity) {
        LambdaQueryWrapper<OutEtubeStudioInfoEntity> qw = Wrappers.lambdaQuery();
        // The tenant condition is always added. A null tenant id becomes a comparison with NULL,
        // which matches no rows.
        qw.eq(OutEtubeStudioInfoEntity::getTenantId, entity.getTenantId());
        // The remaining filters apply only when their field is set. The hospital name is a
        // substring match, so "Ren" finds any name containing it. Rows come back newest id first.
        qw.eq(entity.getId() != null, OutEtubeStudioInfoEntity::getId, entity.getId());
        qw.eq(StringUtils.isNotEmpty(entity.getHospitalCode()), OutEtubeStudioInfoEntity::getHospitalCode, entity.getHospitalCode());
        qw.like(StringUtils.isNotEmpty(entity.getHospitalName()), OutEtubeStudioInfoEntity::getHospitalName, entity.getHospitalName());
        qw.orderByDesc(OutEtubeStudioInfoEntity::getId);
        return outEtubeStudioInfoMapper.selectList(qw);
    }

    @Override
    public void outEtubeStudioInfoUpdate(OutEtubeStudioInfoEntity entity) {
        if (entity.getId() == null) {
            throw new BusinessException("id不能为空");
        }
        // 创建时间不改
        entity.setCreateTime(null);
        // Nulling the create time relies on MyBatis-Plus leaving null fields out of the SET
        // clause. The condition needs both id and tenant to match, so an id under another tenant
        // updates nothing and raises no error.
        outEtubeStudioInfoMapper.update(entity, Wrappers.<OutEtubeStudioInfoEntity>lambdaUpdate()
                .eq(OutEtubeStudioInfoEntity::getId, entity.getId())
                .eq(OutEtubeStudioInfoEntity::getTenantId, entity.getTenantId()));
    }

    @Override
    public ResponseData outEtubeStudioInfoDelete(OutEtubeStudioInfoEntity entity) {
        if (entity.getId() == null) {
            return ResponseData.error("id不能为空");
        }
        int i = outEtubeStudioInfoMapper.delete(Wrappers.<OutEtubeStudioInfoEntity>lambdaQuery()
                .eq(OutEtubeStudioInfoEntity::getId, entity.getId())
                .eq(OutEtubeStudioInfoEntity::getTenantId, entity.getTenantId()));
        // delete returns the number of affected rows. Zero means no row has this id under this
        // tenant.
        if (i == 0) {
            return ResponseData.error("设置不存在");
        }
        return ResponseData.success().delete();
    }
}
