/*
 * Declares save, paged select, update and delete for settings, each taking an
 * OutCustomerServiceSettingsEntity.
 */
package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.model.OutCustomerServiceSettingsEntity;
import com.github.pagehelper.PageInfo;

public interface OutCustomerServiceSettingsService {

    void outCustomerServiceSettingsSave(OutCustomerServiceSettingsEntity outCustomerServiceSettingsEntity);

    /**
     * The select returns a PageHelper PageInfo, and the other three return void.
     */
    PageInfo<OutCustomerServiceSettingsEntity> outCustomerServiceSettingsSelect(OutCustomerServiceSettingsEntity outCustomerServiceSettingsEntity);

    void outCustomerServiceSettingsUpdate(OutCustomerServiceSettingsEntity outCustomerServiceSettingsEntity);

    void outCustomerServiceSettingsDelete(OutCustomerServiceSettingsEntity outCustomerServiceSettingsEntity);
}
