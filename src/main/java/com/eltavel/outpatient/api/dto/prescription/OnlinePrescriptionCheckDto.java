/*
 * Lombok @Data class with no fields, so it carries no check data.
 */
package com.eltavel.outpatient.api.dto.prescription;

import lombok.Data;

@Data
public class OnlinePrescriptionCheckDto {
}
