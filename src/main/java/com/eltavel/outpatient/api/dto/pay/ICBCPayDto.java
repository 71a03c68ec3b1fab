/*
 * Lombok @Data class that declares no fields and carries no payment data.
 */
package com.eltavel.outpatient.api.dto.pay;

import lombok.Data;

@Data
public class ICBCPayDto {
}
