/*
 * Declares a type with no fields yet, so @Data adds little beyond equals, hashCode and toString.
 */
package com.eltavel.outpatient.api.vo.pay;

import lombok.Data;

@Data
public class FeeBillCreationVo {
}
