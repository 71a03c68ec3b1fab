/*
 * Lombok @Data class with no fields, so it carries no registration data.
 */
package com.eltavel.outpatient.api.hsModel.request;

import lombok.Data;

@Data
public class RegistrationRequest {
}
