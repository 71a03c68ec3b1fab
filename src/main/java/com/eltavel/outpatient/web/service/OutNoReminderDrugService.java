/*
 * Declares add and remove operations on OutNoReminderDrug entries, each reporting its outcome
 * through an untyped ResponseData.
 */
package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.model.OutNoReminderDrug;
import com.eltavel.outpatient.api.util.ResponseData;

public interface OutNoReminderDrugService {

    ResponseData addReminderDrug(OutNoReminderDrug reminderDrugEntity);

    ResponseData removeReminderDrug(OutNoReminderDrug reminderDrugEntity);

}
