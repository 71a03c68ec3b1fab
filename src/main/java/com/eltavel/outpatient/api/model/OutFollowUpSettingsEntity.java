package com.eltavel.outpatient.api.model;

import lombok.Data;

/**
 * 随访设置
 */
@Data
public class OutFollowUpSettingsEntity {
}
