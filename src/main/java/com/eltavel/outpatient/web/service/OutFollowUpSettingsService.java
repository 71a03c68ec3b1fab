/*
 * Declares operations over OutFollowUpSettingsEntity whose select returns one entity, not a list.
 * Select and update declare the checked ParseException, so callers must catch or rethrow it.
 */
package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.model.OutFollowUpSettingsEntity;

import java.text.ParseException;

/**
 * 随访设置
 */
public interface OutFollowUpSettingsService {

    void outFollowUpSettingsSave(OutFollowUpSettingsEntity outFollowUpSettingsEntity);

    OutFollowUpSettingsEntity outFollowUpSettingsSelect(OutFollowUpSettingsEntity outFollowUpSettingsEntity) throws ParseException;

    void outFollowUpSettingsUpdate(OutFollowUpSettingsEntity outFollowUpSettingsEntity) throws ParseException;

    void outFollowUpSettingsDelete(OutFollowUpSettingsEntity outFollowUpSettingsEntity);

}
