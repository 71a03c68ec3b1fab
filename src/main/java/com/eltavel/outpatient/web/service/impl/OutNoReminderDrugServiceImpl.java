/*
 * Records and clears, per tenant, drugs a patient should not be reminded about on prescriptions.
 * Both methods need a drug id and a patient id, and they return an error response when either is
 * missing rather than throwing.
 */
package com.eltavel.outpatient.web.service.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.eltavel.outpatient.api.model.OutNoReminderDrug;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.data.repository.OutNoReminderDrugMapper;
import com.eltavel.outpatient.web.service.OutNoReminderDrugService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 处方不提醒药品 服务实现类
 * </p>
 *
 */
@Service
public class OutNoReminderDrugServiceImpl implements OutNoReminderDrugService {

    @Autowired
    private OutNoReminderDrugMapper noReminderDrugMapper;

    @Override
    public ResponseData addReminderDrug(OutNoReminderDrug entity) {
        String drugId = entity.getDrugId();
        Integer patientId = entity.getPatientId();
        if (StringUtils.isBlank(drugId) || patientId == null) {
            return ResponseData.error("参数不完整");
        }
        // Existing rows for the same tenant, drug and patient are deleted before the insert, so
        // repeated adds replace the entry instead of stacking duplicates.
        noReminderDrugMapper.delete(Wrappers.<OutNoReminderDrug>lambdaQuery()
                .eq(OutNoReminderDrug::getTenantId,entity.getTenantId())
                .eq(OutNoReminderDrug::getDrugId,drugId)
                .eq(OutNoReminderDrug::getPatientId,patientId));

        noReminderDrugMapper.insert(entity);
        return ResponseData.success();
    }

    @Override
    public ResponseData removeReminderDrug(OutNoReminderDrug entity) {
        String drugId = entity.getDrugId();
        Integer patientId = entity.getPatientId();
        if (StringUtils.isBlank(drugId) || patientId == null) {
            return ResponseData.error("参数不完整");
        }
        // Uses the same three-key filter as the add step and reports success even when no row
        // matched.
        noReminderDrugMapper.delete(Wrappers.<OutNoReminderDrug>lambdaQuery()
                .eq(OutNoReminderDrug::getTenantId,entity.getTenantId())
                .eq(OutNoReminderDrug::getDrugId,drugId)
                .eq(OutNoReminderDrug::getPatientId,patientId));
        return ResponseData.success();
    }
}
