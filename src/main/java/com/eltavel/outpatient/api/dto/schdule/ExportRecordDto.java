/*
 * Lombok @Data class with no fields; instances hold no export criteria.
 */
package com.eltavel.outpatient.api.dto.schdule;

import lombok.Data;

@Data
public class ExportRecordDto {
}
