/*
 * Manages doctors published to E+. Save refuses a second record with the same tenant and userId
 * and reports this as an error response. Select filters on whichever fields are filled in and
 * returns one page through PageHelper. Update requires an id. Delete removes rows matching any
 * combination of id, tenant and userId, and needs at least an id or a userId to go ahead.
 */
package com.eltavel.outpatient.web.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.eltavel.outpatient.api.exception.BusinessException;
import com.eltavel.outpatient.api.model.OutEtubeStudioDoctorEntity;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.data.repository.OutEtubeStudioDoctorMapper;
import com.eltavel.outpatient.web.service.OutEtubeStudioDoctorService;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * 发布到 E+ 互联网医院的医生
 */
@Service
public class OutEtubeStudioDoctorServiceImpl implements OutEtubeStudioDoctorService {

    @Resource
    private OutEtubeStudioDoctorMapper outEtubeStudioDoctorMapper;

    /**
     * 发布医生：同一租户下一个医生只发布一次
     */
    @Override
    public ResponseData outEtubeStudioDoctorSave(OutEtubeStudioDoctorEntity entity) {
        // The duplicate check counts existing rows with the same tenant and userId. Any count
        // above zero rejects the save with an error response instead of throwing.
        Integer count = outEtubeStudioDoctorMapper.selectCount(Wrappers.<OutEtubeStudioDoctorEntity>lambdaQuery()
                .eq(OutEtubeStudioDoctorEntity::getTenantId, entity.getTenantId())
                .eq(OutEtubeStudioDoctorEntity::getUserId, entity.getUserId()));
        if (count > 0) {
            return ResponseData.error("该医生已发布");
        }
        outEtubeStudioDoctorMapper.insert(entity);
        return ResponseData.success().save();
    }

    @Override
    public PageInfo<OutEtubeStudioDoctorEntity> outEtubeStudioDoctorSelect(OutEtubeStudioDoctorEntity entity) {
        // A missing page number defaults to 1 and a missing page size defaults to 10.
        int current = entity.getCurrent() == null ? 1 : entity.getCurrent();
        int size = entity.getSize() == null ? 10 : entity.getSize();
        LambdaQueryWrapper<OutEtubeStudioDoctorEntity> qw = Wrappers.lambdaQuery();
        qw.eq(entity.getTenantId() != null, OutEtubeStudioDoctorEntity::getTenantId, entity.getTenantId());
        qw.eq(entity.getUserId() != null, OutEtubeStudioDoctorEntity::getUserId, entity.getUserId());
        qw.eq(StringUtils.isNotEmpty(entity.getHospitalCode()), OutEtubeStudioDoctorEntity::getHospitalCode, entity.getHospitalCode());
        qw.like(StringUtils.isNotEmpty(entity.getUserName()), OutEtubeStudioDoctorEntity::getUserName, entity.getUserName());
        qw.orderByDesc(OutEtubeStudioDoctorEntity::getId);
        // PageHelper applies the page only to the next query on the current thread, so startPage
        // must come directly before selectList. PageInfo then reads the total count and page data
        // from the list that comes back.
        PageHelper.startPage(current, size);
        List<OutEtubeStudioDoctorEntity> list = outEtubeStudioDoctorMapper.selectList(qw);
        return new PageInfo<>(list);
    }

    @Override
    public void outEtubeStudioDoctorUpdate(OutEtubeStudioDoctorEntity entity) {
        // The id must be present, because updateById uses it to find the row to update.
        if (entity.getId() == null) {
            throw new BusinessException("id不能为空");
        }
        outEtubeStudioDoctorMapper.updateById(entity);
    }

    /**
     * 取消发布：按 id，或按（租户、）医生 userId；控制器会连调两次，所以记录已不在时也答成功
     */
    @Override
    public ResponseData outEtubeStudioDoctorDelete(OutEtubeStudioDoctorEntity entity) {
        // At least an id or a userId is required. Without one, only the tenant condition would be
        // left, and the delete would remove every row for that tenant, or every row if no tenant
        // is given either.
        if (entity.getId() == null && entity.getUserId() == null) {
            return ResponseData.error("参数为空");
        }
        // Each condition is added only when its value is present. The number of deleted rows is
        // not checked, so deleting nothing still returns success.
        outEtubeStudioDoctorMapper.delete(Wrappers.<OutEtubeStudioDoctorEntity>lambdaQuery()
                .eq(entity.getId() != null, OutEtubeStudioDoctorEntity::getId, entity.getId())
                .eq(entity.getTenantId() != null, OutEtubeStudioDoctorEntity::getTenantId, entity.getTenantId())
                .eq(entity.getUserId() != null, OutEtubeStudioDoctorEntity::getUserId, entity.getUserId()));
        return ResponseData.success().delete();
    }
}
