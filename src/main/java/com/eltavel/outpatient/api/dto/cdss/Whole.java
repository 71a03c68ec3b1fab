/*
 * Empty Lombok @Data class that declares no fields, so it carries no data.
 */
package com.eltavel.outpatient.api.dto.cdss;

import lombok.Data;

@Data
public class Whole {
}
