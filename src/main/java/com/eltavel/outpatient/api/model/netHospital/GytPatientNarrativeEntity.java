package com.eltavel.outpatient.api.model.netHospital;

import lombok.Data;

/**
 * 互联网医院患者主诉
 */
@Data
public class GytPatientNarrativeEntity {
}
