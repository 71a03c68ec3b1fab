/*
 * Manages customer service settings with named save, update and delete statements that return
 * affected rows and a list query, each taking an entity whose properties the statement reads by
 * name.
 */
package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.model.OutCustomerServiceSettingsEntity;

import org.apache.ibatis.annotations.Mapper;

import java.util.List;

@Mapper
public interface OutCustomerServiceSettingsMapper extends BaseMapper<OutCustomerServiceSettingsEntity> {

    int outCustomerServiceSettingsSave(OutCustomerServiceSettingsEntity entity);

    int outCustomerServiceSettingsUpdate(OutCustomerServiceSettingsEntity entity);

    int outCustomerServiceSettingsDelete(OutCustomerServiceSettingsEntity entity);

    List<OutCustomerServiceSettingsEntity> queryPatientByUserId(OutCustomerServiceSettingsEntity entity);
}
