/*
 * Empty Lombok @Data class that declares no fields.
 */
package com.eltavel.outpatient.api.dto.medicalRecord;

import lombok.Data;

@Data
public class QueryWesternMedicinePrescriptionDto {
}
