/*
 * Has no fields; @Data then only supplies equals, hashCode and toString.
 */
package com.eltavel.outpatient.api.sysModel.request;

import lombok.Data;

@Data
public class SysDrugEntity {
}
