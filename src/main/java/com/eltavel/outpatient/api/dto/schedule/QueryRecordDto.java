/*
 * Lombok @Data class that declares no fields or query criteria.
 */
package com.eltavel.outpatient.api.dto.schedule;

import lombok.Data;

@Data
public class QueryRecordDto {
}
