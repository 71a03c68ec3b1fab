/*
 * Lombok @Data class with no fields; any two instances compare equal.
 */
package com.eltavel.outpatient.api.dto.order;

import lombok.Data;

@Data
public class HsPreparePayDto {
}
