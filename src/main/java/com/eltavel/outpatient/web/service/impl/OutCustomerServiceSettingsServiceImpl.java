/*
 * Keeps track of which customer-service user looks after which patients in a tenant, and moves
 * each patient's open follow-up tasks (status 1) to the assigned user. Saving replaces matching
 * settings by delete then insert, and moves tasks only when something was deleted. Updating moves
 * either the listed patients or every patient of an old user. Listing is paged through PageHelper,
 * and deleting touches settings only.
 */
package com.eltavel.outpatient.web.service.impl;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.eltavel.outpatient.api.model.OutCustomerServiceSettingsEntity;
import com.eltavel.outpatient.api.model.OutFollowUpTasksEntity;
import com.eltavel.outpatient.data.repository.OutCustomerServiceSettingsMapper;
import com.eltavel.outpatient.data.repository.OutFollowUpTasksMapper;
import com.eltavel.outpatient.web.service.OutCustomerServiceSettingsService;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.io.Serializable;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OutCustomerServiceSettingsServiceImpl implements OutCustomerServiceSettingsService {
    @Resource
    private OutCustomerServiceSettingsMapper outCustomerServiceSettingsMapper;

    /**
     * Used only to change the assigned user on open follow-up tasks.
     */
    @Autowired
    private OutFollowUpTasksMapper tasksMapper;

    /**
     * Deletes settings matching the entity first; only if a row was removed are the listed
     * patients' open tasks moved to the entity's user, and the new settings are inserted in every
     * case. A first-time assignment therefore leaves tasks unchanged.
     */
    @Override
    public void outCustomerServiceSettingsSave(OutCustomerServiceSettingsEntity entity) {
        int i = outCustomerServiceSettingsMapper.outCustomerServiceSettingsDelete(entity);
        if (i > 0) {
            OutFollowUpTasksEntity tasksEntity = new OutFollowUpTasksEntity();
            tasksEntity.setUserId(entity.getUserId());
            List<Integer> patientIds = entity.getPatientIds();
            if (patientIds != null && patientIds.size() > 0) {
                // Patient ids are matched as text, so 12 becomes "12".
                List<String> collect = patientIds.stream().map(p -> p + "").collect(Collectors.toList());
                // Only userId is set on the update entity, so under MyBatis-Plus's default
                // not-null field strategy only that column changes.
                tasksMapper.update(tasksEntity, Wrappers.<OutFollowUpTasksEntity>lambdaUpdate()
                        .in(OutFollowUpTasksEntity::getPatientId, collect).eq(OutFollowUpTasksEntity::getTenantId, entity.getTenantId()).eq(OutFollowUpTasksEntity::getStatus, 1));
            }
        }
        outCustomerServiceSettingsMapper.outCustomerServiceSettingsSave(entity);
    }

    @Override
    public PageInfo<OutCustomerServiceSettingsEntity> outCustomerServiceSettingsSelect(OutCustomerServiceSettingsEntity entity) {
        // The page settings apply to queryPatientByUserId, the query that follows.
        PageHelper.startPage(entity.getCurrent(), entity.getSize());
        List<OutCustomerServiceSettingsEntity> list = outCustomerServiceSettingsMapper.queryPatientByUserId(entity);
        return new PageInfo<OutCustomerServiceSettingsEntity>(list);
    }

    /**
     * With patient ids given, their open tasks go to userId. Without them, every patient held by
     * oldUserId in the tenant is found, and their open tasks go to newUserId.
     */
    @Override
    public void outCustomerServiceSettingsUpdate(OutCustomerServiceSettingsEntity entity) {
        OutFollowUpTasksEntity tasksEntity = new OutFollowUpTasksEntity();
        tasksEntity.setUserId(entity.getUserId());
        List<Integer> patientIds = entity.getPatientIds();
        if (patientIds == null || patientIds.size() == 0) {
            Integer oldUserId = entity.getOldUserId();
            tasksEntity.setUserId(entity.getNewUserId());
            List<OutCustomerServiceSettingsEntity> list = outCustomerServiceSettingsMapper.selectList(Wrappers.<OutCustomerServiceSettingsEntity>lambdaQuery()
                    .eq(OutCustomerServiceSettingsEntity::getUserId, oldUserId).eq(OutCustomerServiceSettingsEntity::getTenantId, entity.getTenantId()));
            // This lookup runs before the settings update below, so it still finds the rows under
            // the old user.
            patientIds = list.stream().map(item -> item.getPatientId()).collect(Collectors.toList());
        }
        List<String> collect = patientIds.stream().map(p -> p + "").collect(Collectors.toList());
        outCustomerServiceSettingsMapper.outCustomerServiceSettingsUpdate(entity);
        // An empty patient list skips the task update altogether.
        if (!collect.isEmpty()) {
            tasksMapper.update(tasksEntity, Wrappers.<OutFollowUpTasksEntity>lambdaUpdate()
                    .in(OutFollowUpTasksEntity::getPatientId, collect).eq(OutFollowUpTasksEntity::getTenantId, entity.getTenantId()).eq(OutFollowUpTasksEntity::getStatus, 1));
        }
    }

    /**
     * Removes settings only; follow-up tasks keep the user they were last given.
     */
    @Override
    public void outCustomerServiceSettingsDelete(OutCustomerServiceSettingsEntity entity) {
        outCustomerServiceSettingsMapper.outCustomerServiceSettingsDelete(entity);
    }
}
