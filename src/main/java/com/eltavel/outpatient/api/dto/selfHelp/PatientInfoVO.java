/*
 * Lombok @Data class with no fields, so it holds no patient data.
 */
package com.eltavel.outpatient.api.dto.selfHelp;

import lombok.Data;

@Data
public class PatientInfoVO {
}
