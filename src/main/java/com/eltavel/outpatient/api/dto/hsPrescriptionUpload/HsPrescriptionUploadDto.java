/*
 * Empty Lombok @Data class that declares no fields.
 */
package com.eltavel.outpatient.api.dto.hsPrescriptionUpload;

import lombok.Data;

@Data
public class HsPrescriptionUploadDto {
}
