/*
 * Lombok @Data class declaring no fields; any two instances compare equal.
 */
package com.eltavel.outpatient.api.hsModel.respones;

import lombok.Data;

@Data
public class PaymentResponse {
}
